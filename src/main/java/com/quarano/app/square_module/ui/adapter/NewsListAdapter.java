/*
 * Binds news-feed rows of several layouts. The constructor maps each numeric item type to a
 * layout, the multi-item base adapter inflates the layout from each HomeNewsVo's type, and convert
 * passes each row to bindNewsItem, which switches on item.type. Types 2004, 2013, 2009, 2014 and
 * 2003 fill the row from the item's own title, user and asset list through bindCommonFields. Types
 * 2015 through 2019 read from the item's banner through bindBannerFields and loadBannerImage, and
 * 2008 builds its title and image from the first topic.
 */
package com.quarano.app.square_module.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quarano.app.base_module.data.HomeNewsVo;
import com.quarano.app.base_module.data.NewsTopicResp;
import com.quarano.app.base_module.widget.MultiImageView;
import com.quarano.app.square_module.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ImageLoader2;
import unnamed.CountFormatter;
import unnamed.DurationFormatter;

public class NewsListAdapter extends BaseMultiItemQuickAdapter<HomeNewsVo, BaseViewHolder>{
    public NewsListAdapter(List data) {
        super(data);
        // Each addItemType pairs a type code reported by HomeNewsVo with the layout inflated for
        // it. The ad codes 2016 to 2019 reuse the text, image, three-image and video layouts of
        // 2004, 2013, 2014 and 2010, so one layout file serves both news binding and banner
        // binding.
        addItemType(2004, R.layout.item_type_text);
        addItemType(2013, R.layout.item_type_img);
        addItemType(2014, R.layout.item_type_img_three);
        addItemType(2010, R.layout.item_type_video);
        addItemType(2009, R.layout.item_type_img_more);
        addItemType(2003, R.layout.item_type_video_big);
        addItemType(2015, R.layout.item_type_img_big);
        //添加广告 item type
        addItemType(2016, R.layout.item_type_text);
        addItemType(2017, R.layout.item_type_img);
        addItemType(2018, R.layout.item_type_img_three);
        addItemType(2019, R.layout.item_type_video);
        addItemType(2008, R.layout.item_type_special);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, HomeNewsVo item) {

        // The base adapter calls convert for every row it binds. Routing through the protected
        // bindNewsItem lets a subclass replace the whole switch.
        bindNewsItem(helper, (HomeNewsVo) item);
    }
    /**
     * Only the first asset's path is used, and an empty URL goes to the loader when the list is
     * null or empty. The flag picks which drawable pair the loader receives: the ic_base_loading
     * pair when true, which only type 2013 passes, and the ic_img_load pair otherwise.
     */
    private void loadNewsImage(Context context,HomeNewsVo homeNewsVo, BaseViewHolder helper, boolean isLoaderFailImage){
        ImageView mImageView=helper.getView(R.id.img_news);

        String imgUrl="";
        if(homeNewsVo.getAssetList()!=null&&!homeNewsVo.getAssetList().isEmpty()){
            imgUrl = homeNewsVo.getAssetList().get(0).getPath();
        }
        if(isLoaderFailImage){
            ImageLoader2.load(context,imgUrl,mImageView, R.drawable.ic_base_loading_img_fail, R.drawable.ic_base_loading_img,true);
        }else{
            ImageLoader2.load(context,imgUrl,mImageView, R.drawable.ic_img_load_error, R.drawable.ic_img_load_place,true);
        }

    }
    /**
     * The banner's asset list holds plain strings rather than asset beans, so get(0) is itself the
     * URL. The banner and its list are each checked before use.
     */
    private void loadBannerImage(Context context,HomeNewsVo homeNewsVo, BaseViewHolder helper){
        ImageView mImageView=helper.getView(R.id.img_news);

        String imgUrl="";
        if(homeNewsVo.getBanner()!=null&&homeNewsVo.getBanner().getAssetList()!=null&&!homeNewsVo.getBanner().getAssetList().isEmpty()){
            imgUrl = homeNewsVo.getBanner().getAssetList().get(0);
        }
        ImageLoader2.load(context,imgUrl,mImageView, R.drawable.ic_img_load_error, R.drawable.ic_img_load_place,true);


    }

    /**
     * 绑定新闻数据
     */
    protected void bindNewsItem(@NonNull BaseViewHolder helper, HomeNewsVo item) {
        String srcText;
        SpannableStringBuilder builder;
        int color;
        ForegroundColorSpan colorSpan;
        switch (item.type) {
            case 2004:
                bindCommonFields(helper, item);
                break;
            case 2013:

                bindCommonFields(helper, item);

                loadNewsImage(mContext,item,helper,true);

                break;
            case 2009:

                bindCommonFields(helper, item);

                loadNewsImage(mContext,item,helper,false);

                // The label is the asset count followed by "图", so five assets show "5图". This
                // case needs getAssetList() to be non-null.
                helper.setText(R.id.tv_img_number,item.getAssetList().size()+"图");
                break;
            case 2014:

                bindCommonFields(helper, item);

                MultiImageView multiImageView = helper.getView(R.id.img_multi);

                List<String>  imgList = new ArrayList<>();

                // The loop stops at three paths or at the end of the list, whichever comes first.
                // Five assets pass paths 0 to 2, and two assets pass both.
                for(int i=0;i<item.getAssetList().size()&&i<3;i++){

                    imgList.add(item.getAssetList().get(i).getPath());
                }

                multiImageView.setList(imgList);
                break;


            case 2003:

                bindCommonFields(helper, item);

                loadNewsImage(mContext,item,helper,false);
                // The duration comes from the second asset, at index 1, while loadNewsImage took
                // the cover from index 0. This case therefore needs at least two assets.
                helper.setText(R.id.tv_time, DurationFormatter.formatDuration(item.getAssetList().get(1).getDuration()));
                break;

            case 2002:
                helper.setText(R.id.tv_hour_news_title,item.getNewsTitle());
                break;
            case 2008:
                // Only the first topic is used. A null or empty topic list, or a null first topic,
                // leaves the row unbound.
                if(item.getTopicList()!=null&&!item.getTopicList().isEmpty()){
                    NewsTopicResp newsTopicResp = item.getTopicList().get(0);
                    if(newsTopicResp!=null){
                        srcText = newsTopicResp.getName();

                        // Two spaces are prefixed, and the span covers indices 0 to 2, exactly
                        // those spaces. With INCLUSIVE_EXCLUSIVE, text inserted at the start joins
                        // the span and text inserted at index 2 does not.
                        builder = new SpannableStringBuilder("  " +srcText);

                        color = 0;

                        colorSpan = new  ForegroundColorSpan(color);

                        builder.setSpan(colorSpan, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                        helper.setText(R.id.tv_news_title, builder);

                        String imagePath = "";
                        if (newsTopicResp.getAssetResp() != null) {
                            imagePath = newsTopicResp.getAssetResp().getPath();
                        }
                        ImageLoader2.load(mContext, imagePath, (ImageView) helper.getView(R.id.img_news), R.drawable.ic_img_load_error, R.drawable.ic_img_load_place,true);
                        // The hot tag shows only when getHot() is 1, and the author view is
                        // hidden. The delete icon is registered as a child click, so the adapter's
                        // child-click listener receives its taps.
                        helper.setGone(R.id.tv_news_type, item.getHot() == 1)
                                .setGone(R.id.tv_news_work, false)
                                .setText(R.id.tv_news_comment_number,
                                        CountFormatter.format(item.getNewsComment()) + "评")
                                .addOnClickListener(R.id.img_delete);
                    }

                }
                break;
            case 2016:
                bindBannerFields(helper, item);

                break;
            // Both types hide the user block, fill the banner text and load the first banner URL
            // into img_news.
            case 2015:
            case 2017:
                helper.setGone(R.id.rl_home_news_user, false);

                bindBannerFields(helper, item);

                loadBannerImage(mContext,item,helper);

                break;

            case 2018:
                MultiImageView mImgMore = helper.getView(R.id.img_multi);

                List<String>  imgMoreList = new ArrayList<>();

                helper.setGone(R.id.rl_home_news_user, false);

                bindBannerFields(helper, item);

                // This case uses the same three-item cap as 2014, but over the banner's URL
                // strings. getBanner() and its asset list must be non-null here.
                for(int i=0;i<item.getBanner().getAssetList().size()&&i<3;i++){

                    imgMoreList.add(item.getBanner().getAssetList().get(i));
                }
                mImgMore.setList(imgMoreList);

                break;

            case 2019:
                helper.setGone(R.id.rl_home_news_user, false);

                bindBannerFields(helper, item);

                loadBannerImage(mContext,item,helper);

                // Type 2019 uses the video layout but hides its duration text.
                helper.setGone(R.id.tv_time, false);

                break;
        }

    }



    /**
     * The user's SName fills both tv_news_work and tv_user_name, and the comment count is
     * formatted by CountFormatter with "评" appended. The delete icon is hidden for news rows.
     * getUserSelf() must be non-null.
     */
    private void bindCommonFields(BaseViewHolder helper, HomeNewsVo item){

        helper.setText(R.id.tv_news_title, item.getNewsTitle())

                .setGone(R.id.tv_news_type, item.getHot() == 1)

                .setText(R.id.tv_news_work, item.getUserSelf().getSName())

                .setText(R.id.tv_news_comment_number,
                        CountFormatter.format(item.getNewsComment()) + "评")

                .setText(R.id.tv_user_name, item.getUserSelf().getSName())

                .setGone(R.id.tv_news_type, item.getHot() == 1)

                .setGone(R.id.img_delete, false);
    }
    /**
     * The ad label is shown, the hot tag is hidden and the banner source fills tv_news_work. The
     * comment view is made visible without new text. The delete icon stays clickable, unlike on
     * news rows.
     */
    private void bindBannerFields(BaseViewHolder helper, HomeNewsVo item){

        helper.setText(R.id.tv_news_title, item.getBanner().getTitle())

                .setGone(R.id.tv_news_type, false)

                .setGone(R.id.tv_adv, true)

                .setText(R.id.tv_news_work, item.getBanner().getSource())

                .setGone(R.id.tv_news_comment_number, true)

                .addOnClickListener(R.id.img_delete);
    }
}
