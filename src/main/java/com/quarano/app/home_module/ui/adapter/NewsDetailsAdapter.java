/*
 * Builds the news feed rows and chooses one of five layouts by item type: 24 text only, 1 one
 * image, 3 up to three images, 4 video and 19 an advert-style row. For types 24, 1, 3 and 4 the
 * advert flag picks the data. A flag of 0 binds the news header and the news assets. Any other
 * value hides the user block and binds the banner's title, source and images. Type 19 always uses
 * the banner fields, and both header helpers size the title from the application's text size.
 */
package com.quarano.app.home_module.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quarano.app.base_module.BaseApplication;
import com.quarano.app.base_module.data.HomeNewsVo;
import com.quarano.app.base_module.widget.MultiImageView;
import com.quarano.app.home_module.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.CountFormatter;
import unnamed.DurationFormatter;
import unnamed.ImageLoader2;

public class NewsDetailsAdapter extends BaseMultiItemQuickAdapter {

    public NewsDetailsAdapter(List data) {
        super(data);
        // 24没有配图、1单图、3三图、4图文视频列表视频、19图文视频列表图文
        addItemType(24, R.layout.item_home_type_text);
        addItemType(1, R.layout.item_home_type_text_img);
        addItemType(3, R.layout.item_home_type_multi_img_show_three);
        addItemType(4, R.layout.item_home_type_video);
        addItemType(19, R.layout.item_home_type_text_adv);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Object item) {
        HomeNewsVo vo = (HomeNewsVo)item;
        bindNewsDetails(helper,vo);
    }

    protected void bindNewsDetails(@NonNull BaseViewHolder helper, HomeNewsVo vo) {
        switch (vo.getItemType()) {
            case 24:
                if (vo.getAdvert() == 0) { // 新闻
                    bindNewsHeader(helper, vo);
                } else { // 广告
                    helper.setGone(R.id.rl_home_news_user, false);
                    bindBannerHeader(helper, vo);
                }
                break;
            case 1:
                if (vo.getAdvert() == 0) { // 新闻
                    bindNewsHeader(helper, vo);
                    loadNewsImage(mContext, vo, helper, true);
                } else { // 广告
                    helper.setGone(R.id.rl_home_news_user, false);
                    bindBannerHeader(helper, vo);
                    loadBannerImage(mContext, vo, helper);
                }
                break;
            case 3:
                MultiImageView multiImageView = helper.getView(R.id.img_multi);
                // Holds up to three image paths. For news they come from each asset's path; for
                // adverts they are the banner's asset strings themselves.
                List listData = new ArrayList();
                if (vo.getAdvert() == 0) { // 新闻
                    bindNewsHeader(helper, vo);
                    // The loop stops at the smaller of the asset count and 3, so five assets give
                    // three images and two assets give two.
                    for (int i = 0 ; i < vo.getAssetList().size() && i < 3 ; i++) {
                        listData.add(vo.getAssetList().get(i).getPath());
                    }
                } else { // 广告
                    helper.setGone(R.id.rl_home_news_user, false);
                    bindBannerHeader(helper, vo);
                    for (int i = 0 ; i < vo.getBanner().getAssetList().size() && i < 3 ; i++) {
                        listData.add(vo.getBanner().getAssetList().get(i));
                    }
                }
                multiImageView.setList(listData);
                break;
            case 4:
                if (vo.getAdvert() == 0) { // 新闻
                    bindNewsHeader(helper, vo);
                    loadNewsImage(mContext, vo, helper, false);
                    // The duration is read from the second asset, so the time label is set and
                    // shown only when there are at least two assets. With one asset the label's
                    // visibility is left as it was.
                    if (vo.getAssetList() != null && vo.getAssetList().size() > 1) {
                        String time = DurationFormatter.formatDuration(vo.getAssetList().get(1).getDuration());
                        helper.setText(R.id.tv_time,time)
                        .setGone(R.id.tv_time,true);
                    }
                } else { // 广告
                    helper.setGone(R.id.rl_home_news_user, false);
                    bindBannerHeader(helper, vo);
                    loadBannerImage(mContext, vo, helper);
                    // Adverts hide the time label explicitly, because a recycled video row could
                    // still be showing a duration from a news item.
                    helper.setGone(R.id.tv_time,false);
                }
                break;
            case 19:
                bindBannerHeader(helper, vo);
                loadBannerImage(mContext, vo, helper);
                break;
            default:
                break;
        }
    }



    /**
     * Fills the title, the hot tag (shown only when hot equals 1), the author name and the comment
     * count with its suffix. It hides the user block, the advert tag and the delete icon, and
     * still wires the delete icon's click. getUserSelf() is dereferenced without a check, so news
     * items need a user object.
     */
    private void bindNewsHeader(BaseViewHolder holder, HomeNewsVo vo) {
        holder.setText(R.id.tv_news_title, vo.getNewsTitle())
                .setGone(R.id.tv_news_type, vo.getHot() == 1)
                .setText(R.id.tv_news_work, vo.getUserSelf().getSName())
                .setText(R.id.tv_news_comment_number, CountFormatter.format(vo.getNewsComment()) + "评")
                .addOnClickListener(R.id.img_delete)
                .setGone(R.id.rl_home_news_user, false)
                .setGone(R.id.tv_news_type, vo.getHot() == 1)
                .setGone(R.id.tv_adv, false)
                .setGone(R.id.img_delete, false);
        TextView textView = holder.getView(R.id.tv_news_title);
        textView.setTextSize(BaseApplication.getInstance().getTextSize());
    }

    /**
     * Uses the banner's title and source, hides the hot tag and the delete icon, and shows the
     * advert tag and the comment count view. getBanner() is dereferenced without a check, so
     * advert items need a banner.
     */
    private void bindBannerHeader(BaseViewHolder holder, HomeNewsVo vo) {
        holder.setText(R.id.tv_news_title, vo.getBanner().getTitle())
                .setGone(R.id.tv_news_type, false)
                .setGone(R.id.tv_adv, true)
                .setText(R.id.tv_news_work, vo.getBanner().getSource())
                .setGone(R.id.tv_news_comment_number, true)
                .setGone(R.id.img_delete, false);
        TextView textView = holder.getView(com.quarano.app.base_module.R.id.tv_news_title);
        textView.setTextSize(BaseApplication.getInstance().getTextSize());
    }

    /**
     * Loads the first asset's path into the image view, or an empty path when there are no assets.
     * isSingle picks the single-image error and loading drawables; otherwise the generic ones are
     * used, as for video rows.
     */
    private void loadNewsImage(Context context, HomeNewsVo vo, BaseViewHolder helper, boolean isSingle) {
        ImageView imageView = helper.getView(R.id.img_news);
        String path = "";
        if (vo.getAssetList() != null && !vo.getAssetList().isEmpty()) {
            path = vo.getAssetList().get(0).getPath();
        }
        if (isSingle) {
            ImageLoader2.load(context, path, imageView, R.drawable.ic_base_loading_img_fail, R.drawable.ic_base_loading_img, true);
        } else {
            ImageLoader2.load(context, path, imageView, R.drawable.ic_img_load_error, R.drawable.ic_img_load_place, true);
        }
    }

    private void loadBannerImage(Context context, HomeNewsVo vo, BaseViewHolder helper) {
        ImageView imageView = helper.getView(R.id.img_news);
        String path = "";
        // The banner and its list are null-checked before the first entry is taken, and that entry
        // is already a path string.
        if (vo.getBanner() != null && vo.getBanner().getAssetList() != null && !vo.getBanner().getAssetList().isEmpty()) {
            path = vo.getBanner().getAssetList().get(0);
        }
        ImageLoader2.load(context, path, imageView, R.drawable.ic_img_load_error, R.drawable.ic_img_load_place, true);
    }
}
