/*
 * Binds the mixed rows of a square feed, each a TabSquareVo whose type code picks both a
 * registered layout and a branch of bindItem. Content rows carry a ListNewsVo.NewsListBean and
 * share bindNewsCommon. Ad rows carry the same bean's banner and share bindAdvBanner, which hides
 * the hot tag and exposes the delete button as a child click. Banner, marquee, pinned and
 * horizontal-list rows hold other payloads, and the banner and list rows attach click handlers
 * that route through ARouter paths or WebViewActivity. mapNewsTypeToItemType turns a server news
 * type into a content type code; here it picks the destination when a horizontal-list card is
 * tapped.
 */
package com.quarano.app.square_module.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.stx.xhb.xbanner.XBanner;
import com.stx.xhb.xbanner.transformers.Transformer;
import com.quarano.app.base_module.BaseApplication;
import com.quarano.app.base_module.data.BannerLinkVo;
import com.quarano.app.base_module.data.NewsTopicResp;
import com.quarano.app.base_module.data.SpecialVideoVo;
import com.quarano.app.base_module.ui.activity.WebViewActivity;
import com.quarano.app.base_module.widget.MarqueeView;
import com.quarano.app.base_module.widget.MultiImageView;
import com.quarano.app.square_module.R;
import com.quarano.app.square_module.ui.data.pojo.ListNewsVo;
import com.quarano.app.square_module.ui.data.pojo.SquareTopNewsVo;
import com.quarano.app.square_module.ui.data.pojo.TabSquareVo;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.android.arouter.launcher.ARouter;
import unnamed.CountFormatter;
import unnamed.DurationFormatter;
import unnamed.ImageLoader2;

public class TabSquareAdapter extends BaseMultiItemQuickAdapter {

    public TabSquareAdapter(List data) {
        super(data);
        // Several codes share one layout: 2004 and 2016 use the text layout, 2013 and 2017 the
        // image layout, 2014 and 2018 the three-image layout, and 2010 and 2019 the video layout.
        // So the same view ids are filled differently for news and ad rows. Codes 2008, 2010 and
        // 2011 have no case in bindItem, so their layouts are shown without any binding.
        addItemType(2000, R.layout.item_square_type_zd);
        addItemType(2001, R.layout.item_square_type_banner);
        addItemType(2002, R.layout.item_square_type_today_news);
        addItemType(2007, R.layout.item_square_type_column);
        addItemType(2008, R.layout.item_square_type_special);

        addItemType(2011, R.layout.item_square_type_show_more);
        addItemType(2012, R.layout.item_square_type_wx);
        addItemType(2004, R.layout.item_type_text);
        addItemType(2010, R.layout.item_type_video);
        addItemType(2013, R.layout.item_type_img);
        addItemType(2014, R.layout.item_type_img_three);
        addItemType(2009, R.layout.item_type_img_more);

        addItemType(2003, R.layout.item_type_video_big);
        addItemType(2015, R.layout.item_type_img_big);

        addItemType(2016, R.layout.item_type_text);
        addItemType(2017, R.layout.item_type_img);
        addItemType(2018, R.layout.item_type_img_three);
        addItemType(2019, R.layout.item_type_video);

    }

    /**
     * Loads the first asset's path into img_news, or an empty path when the asset list is null or
     * empty. Mode true, used only by 2013 rows, picks the ic_base_loading error and placeholder
     * images; false picks the ic_img_load pair.
     */
    private void loadNewsImage(Context mContext, ListNewsVo.NewsListBean listBean, BaseViewHolder helper, boolean mode) {
        ImageView img = helper.getView(R.id.img_news);
        String imgPath = "";
        if (listBean.getAssetList() != null && !listBean.getAssetList().isEmpty()) {
            imgPath = listBean.getAssetList().get(0).getPath();
        }
        if (mode) {
            ImageLoader2.load(mContext, imgPath, img, R.drawable.ic_base_loading_img_fail, R.drawable.ic_base_loading_img, true);
        } else {
            ImageLoader2.load(mContext, imgPath, img, R.drawable.ic_img_load_error, R.drawable.ic_img_load_place, true);
        }

    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Object item) {
        // Every item must be a TabSquareVo; any other object throws ClassCastException here.
        bindItem(helper, (TabSquareVo) item);
    }

    /**
     * 绑定对应数据
     */
    protected void bindItem(@NonNull BaseViewHolder helper, TabSquareVo item) {
        switch (item.type) {
            case 2001:
                // The banner list is final so both anonymous handlers below can index it by the
                // page position XBanner passes in; they read it rather than the model argument.
                final List<SquareTopNewsVo.BannerBean> banners = (List<SquareTopNewsVo.BannerBean>) item.getItem();
                XBanner bannerView = helper.getView(R.id.banner);

                bannerView.setPageTransformer(Transformer.Default);
                bannerView.setBannerData(R.layout.item_banner, banners);
                bannerView.loadImage(new XBanner.XBannerAdapter() {
                    @Override
                    public void loadBanner(XBanner banner, Object model, View view, int position) {
                        TextView tvBanner = view.findViewById(R.id.tv_banner);
                        tvBanner.setText(banners.get(position).getTitle());

                        ImageView imgBanner = view.findViewById(R.id.image_banner);
                        ImageLoader2.load(mContext, banners.get(position).getXBannerUrl(), imgBanner, R.drawable.ic_img_load_error, R.drawable.ic_img_load_place, true);
                    }
                });
                bannerView.setOnItemClickListener(new XBanner.OnItemClickListener() {
                    @Override
                    public void onItemClick(XBanner banner, Object model, View view, int position) {
                        // Type 1 banners carry a plain URL, handed unparsed to WebViewActivity as
                        // the "link" extra; every other type carries a JSON object in the link.
                        if (banners.get(position).getType() == 1) {
                            Intent intent = new Intent(mContext, WebViewActivity.class);
                            intent.putExtra("link", banners.get(position).getLink());
                            mContext.startActivity(intent);
                        } else {
                            // An empty link or the empty JSON object "{}" means no destination, so
                            // the tap is ignored before any parsing.
                            if (TextUtils.isEmpty(banners.get(position).getLink()) || TextUtils.equals(banners.get(position).getLink(), "{}")) {
                                return;
                            }
                            BannerLinkVo linkVo = JSON.parseObject(banners.get(position).getLink(), BannerLinkVo.class);
                            // Link types 1, 2, 3 and 7 open the text-image page, 4 the video page,
                            // 99 a topic page and 100 a special-video page. Any other type matches
                            // no case and the tap does nothing. Each route passes only the parsed
                            // id.
                            switch (linkVo.getType()) {
                                case 1:
                                case 2:
                                case 3:
                                case 7:
                                    //普通图文
                                    ARouter.getInstance().build("/home/news_text_img_details")
                                            .withInt("newsId", linkVo.getId()).navigation();
                                    break;
                                case 4:
                                    //视频
                                    ARouter.getInstance().build("/home/news_video_details")
                                            .withInt("newsId", linkVo.getId())
                                            .navigation();
                                    break;

                                case 99:

                                    // Only the id is filled in, so the topic page receives an
                                    // otherwise empty NewsTopicResp.
                                    NewsTopicResp topicResp = new NewsTopicResp();
                                    topicResp.setId(linkVo.getId());
                                    ARouter.getInstance().build("/home/new_special_details")
                                            .withSerializable("specialNews", topicResp)
                                            .navigation();
                                    break;
                                case 100:

                                    SpecialVideoVo specialVideoVo = new SpecialVideoVo();
                                    specialVideoVo.setId(linkVo.getId());
                                    // The link carries no counts, so play and news counts are set
                                    // to zero before the object is passed on.
                                    specialVideoVo.setPlayCount(0);
                                    specialVideoVo.setNewsCounts(0);
                                    ARouter.getInstance().build("/video/special_video_details")
                                            .withSerializable("specialVideoVo", specialVideoVo)
                                            .navigation();
                                    break;
                            }
                        }
                    }
                });
                break;
            case 2007:
                TextView txtName = helper.getView(R.id.tv_name);
                // item.getIcon() is a drawable resource id; it is drawn left of the name at its
                // intrinsic size.
                Drawable drawable = mContext.getResources().getDrawable(item.getIcon());

                helper.setText(R.id.tv_name, item.getTitle())
                        .setText(R.id.tv_title_detail, item.getBrief());
                txtName.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                break;


            case 2002:
                List<SquareTopNewsVo.HourBean> hours = (List<SquareTopNewsVo.HourBean>) item.getItem();
                MarqueeView marqueeView = helper.getView(R.id.tv_hour_news_title);

                List<String> rollDatas = new ArrayList<>();
                for (SquareTopNewsVo.HourBean bean : hours) {
                    rollDatas.add(bean.getNewsTitle());
                }
                // The marquee runs two units below the app-wide text size; for example, a setting
                // of 16 gives 14.
                marqueeView.textSize = BaseApplication.getInstance().getTextSize() - 2;
                marqueeView.setTextList(rollDatas);
                break;

            case 2000:
                //置顶
                SquareTopNewsVo.TopBean topBean = (SquareTopNewsVo.TopBean) item.getItem();
                // Pinned rows show the title at the app-wide text size and the comment count as
                // formatted by CountFormatter.
                helper.setText(R.id.tv_news_title, topBean.getNewsTitle())
                        .setText(R.id.tv_zd_number, CountFormatter.format(topBean.getNewsComment()));
                ((TextView) helper.getView(R.id.tv_news_title)).setTextSize(BaseApplication.getInstance().getTextSize());

                break;

            case 2012:
                final List<ListNewsVo.NewsListBean> wxProduces = (List<ListNewsVo.NewsListBean>) item.getItem();
                RecyclerView rvList = helper.getView(R.id.rcy_wx);
                // A fresh adapter and horizontal LinearLayoutManager are made on every bind, so a
                // recycled row replaces the previous list's adapter and click listener.
                final WxProduceAdapter produceAdapter = new WxProduceAdapter();
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                rvList.setLayoutManager(linearLayoutManager);
                rvList.setAdapter(produceAdapter);
                produceAdapter.setNewData(wxProduces);
                produceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // The card's newsType is mapped to a content type code, and every code
                        // mapNewsTypeToItemType can return has a case below, so every tap
                        // navigates. For example, newsType 6 gives 2009 and opens the atlas page,
                        // while 5 or any unknown type gives 2004 and opens the text-image page.
                        int type = mapNewsTypeToItemType(((ListNewsVo.NewsListBean) produceAdapter.getData().get(position)).getNewsType());
                        ListNewsVo.NewsListBean bean = (ListNewsVo.NewsListBean) produceAdapter.getData().get(position);

                        switch (type) {

                            case 2004:
                            case 2013:
                            case 2014:
                                //普通图文
                                ARouter.getInstance().build("/home/news_text_img_details")
                                        .withInt("newsId", bean.getNewsId()).navigation();
                                break;
                            case 2003:
                                //视频
                                String imgPath = "";
                                String videoPath = "";
                                // Asset 0 is the cover image and asset 1 the video. With one asset
                                // the video path stays empty; with none, both stay empty.
                                if (bean.getAssetList() != null && !bean.getAssetList().isEmpty()) {
                                    imgPath = bean.getAssetList().get(0).getPath();
                                    videoPath = bean.getAssetList().size() >= 2 ? bean.getAssetList().get(1).getPath() : "";
                                }
                                ARouter.getInstance().build("/home/news_video_details")
                                        .withInt("newsId", bean.getNewsId())
                                        .withString("newsName", bean.getNewsTitle())
                                        .withString("imgPath", imgPath)
                                        .withString("videoPath", videoPath)
                                        .navigation();
                                break;
                            case 2009:
                                //图集
                                ARouter.getInstance().build("/home/new_atlas")
                                        .withInt("newsId", bean.getNewsId())
                                        .navigation();
                                break;
                        }
                    }
                });
                break;
            case 2004:
                //普通图文
                bindNewsCommon(helper, (ListNewsVo.NewsListBean) item.getItem());
                break;

            case 2003:
                //视频
                ListNewsVo.NewsListBean v1 = (ListNewsVo.NewsListBean) item.getItem();
                // Video rows fill the common fields and load the cover from asset 0 with the
                // ic_img_load placeholders.
                bindNewsCommon(helper, (ListNewsVo.NewsListBean) item.getItem());
                loadNewsImage(mContext, (ListNewsVo.NewsListBean) item.getItem(), helper, false);
                // Asset 1 is the video. As in the click path above, with fewer than two assets the
                // duration is left blank.
                helper.setText(R.id.tv_time, v1.getAssetList() != null && v1.getAssetList().size() >= 2
                        ? DurationFormatter.formatDuration(v1.getAssetList().get(1).getDuration()) : "");
                break;
            case 2013:
                bindNewsCommon(helper, (ListNewsVo.NewsListBean) item.getItem());
                // Single-image news is the only caller that passes mode true, so it gets the
                // ic_base_loading placeholders.
                loadNewsImage(mContext, (ListNewsVo.NewsListBean) item.getItem(), helper, true);
                break;
            case 2014:
                ListNewsVo.NewsListBean newsListBean = (ListNewsVo.NewsListBean) item.getItem();
                bindNewsCommon(helper, (ListNewsVo.NewsListBean) item.getItem());
                List<String> assetList = new ArrayList<>();
                // At most the first three asset paths go to the grid; for example, five assets
                // give three paths and two give two.
                for (int j = 0; j < newsListBean.getAssetList().size(); j++) {
                    if (j >= 3) {
                        break;
                    }
                    assetList.add(newsListBean.getAssetList().get(j).getPath());
                }

                MultiImageView imgMulti = helper.getView(R.id.img_multi);
                imgMulti.setList(assetList);
                break;
            case 2009:
                //图集
                ListNewsVo.NewsListBean imgsBean = (ListNewsVo.NewsListBean) item.getItem();
                bindNewsCommon(helper, (ListNewsVo.NewsListBean) item.getItem());
                loadNewsImage(mContext, (ListNewsVo.NewsListBean) item.getItem(), helper, false);
                // The count covers every asset, not just the cover; for example, seven assets show
                // "7图".
                helper.setText(R.id.tv_img_number, imgsBean.getAssetList().size() + "图");
                break;

            // Ad text rows bind only the banner's title and source, with no image.
            case 2016:
                //普通图文
                bindAdvBanner(helper, (ListNewsVo.NewsListBean) item.getItem());
                break;
            case 2015:
            case 2017:
                //单图文
                ListNewsVo.NewsListBean info = (ListNewsVo.NewsListBean) item.getItem();
                // setGone with false hides the view, so ad rows drop the author row that the
                // shared layout holds for news rows.
                helper.setGone(R.id.rl_home_news_user, false);
                bindAdvBanner(helper, info);
                loadBannerImage(mContext, info, helper);
                break;
            case 2018:
                //多图
                ListNewsVo.NewsListBean adv = (ListNewsVo.NewsListBean) item.getItem();
                MultiImageView adGroup = helper.getView(R.id.img_multi);
                List<String> advList = new ArrayList<>();
                helper.setGone(R.id.rl_home_news_user, false);
                bindAdvBanner(helper, adv);
                // Banner asset lists hold URL strings directly, unlike news assets, which are
                // objects with a path. Only the first three are used.
                for (int i = 0; i < adv.getBanner().getAssetList().size(); i++) {
                    if (i >= 3) {
                        break;
                    }
                    advList.add(adv.getBanner().getAssetList().get(i));
                }
                adGroup.setList(advList);
                break;
            case 2019:
                //视频
                ListNewsVo.NewsListBean video = (ListNewsVo.NewsListBean) item.getItem();
                helper.setGone(R.id.rl_home_news_user, false);
                bindAdvBanner(helper, video);
                loadBannerImage(mContext, video, helper);
                // Ad video rows hide the duration label, which bindItem fills only for 2003 news
                // rows.
                helper.setGone(R.id.tv_time, false);
                break;
            default:
                break;
        }

    }

    /**
     * Fills the fields shared by news rows. The hot tag shows only when getHot() is 1, and both
     * the source and user-name views take the author's sName, or empty text with no author. The
     * comment count gets the "评" suffix and the delete button is hidden. The title is resized to
     * the app-wide text size on every bind.
     */
    private void bindNewsCommon(BaseViewHolder helper, ListNewsVo.NewsListBean info) {
        helper.setText(R.id.tv_news_title, info.getNewsTitle())
                .setGone(R.id.tv_news_type, info.getHot() == 1)
                .setText(R.id.tv_news_work, info.getUserSelf() == null ? "" : info.getUserSelf().getSName())
                .setText(R.id.tv_news_comment_number, CountFormatter.format(info.getNewsComment()) + "评")
                .setText(R.id.tv_user_name, info.getUserSelf() == null ? "" : info.getUserSelf().getSName())
                .setGone(R.id.tv_news_type, info.getHot() == 1)
                .setGone(R.id.img_delete, false);
        ((TextView) helper.getView(R.id.tv_news_title)).setTextSize(BaseApplication.getInstance().getTextSize());
    }

    /**
     * Fills the same view ids from the ad banner. The hot tag is hidden, the ad label and comment
     * view are shown, and the source goes where news rows show the author. The delete button is
     * registered as a child click, so its taps reach the outer adapter's item-child listener
     * instead of the row click. getBanner() is dereferenced, so it must be non-null.
     */
    private void bindAdvBanner(BaseViewHolder helper, ListNewsVo.NewsListBean info) {
        helper.setText(R.id.tv_news_title, info.getBanner().getTitle())
                .setGone(R.id.tv_news_type, false)
                .setGone(R.id.tv_adv, true)
                .setText(R.id.tv_news_work, info.getBanner().getSource())
                .setGone(R.id.tv_news_comment_number, true)
                .addOnClickListener(R.id.img_delete);
        ((TextView) helper.getView(R.id.tv_news_title)).setTextSize(BaseApplication.getInstance().getTextSize());
    }

    private void loadBannerImage(Context mContext,
                                 ListNewsVo.NewsListBean info,
                                 BaseViewHolder helper) {
        ImageView img = helper.getView(R.id.img_news);
        // Unlike bindAdvBanner, this handles a null banner, a null asset list or an empty asset
        // list by loading an empty URL; otherwise it uses the banner's first asset string.
        String imgUrl = (info.getBanner() == null
                || info.getBanner().getAssetList() == null
                || info.getBanner().getAssetList().isEmpty()) ? "" :
                info.getBanner().getAssetList().get(0);
        ImageLoader2.load(mContext, imgUrl, img, R.drawable.ic_img_load_error, R.drawable.ic_img_load_place, true);
    }


    /**
     * 根据新闻的类型获取对应的布局类型
     *
     * @param type 新闻类型
     * @return 返回对应的布局类型
     */
    public int mapNewsTypeToItemType(int type) {
        // Maps news type 1 to 2004, 2 to 2013, 3 to 2014, 4 to 2003 and 6 to 2009. Type 5,
        // negative values and any other value fall back to 2004, so the result is always one of
        // these five codes.
        int layoutType;
        switch (type) {
            case 1:
                layoutType = 2004;
                break;
            case 2:
                layoutType = 2013;
                break;
            case 3:
                layoutType = 2014;
                break;
            case 4:
                layoutType = 2003;
                break;
            case 6:
                layoutType = 2009;
                break;
            default:
                layoutType = 2004;
                break;
        }
        return layoutType;
    }
}
