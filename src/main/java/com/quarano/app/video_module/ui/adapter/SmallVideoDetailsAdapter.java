/*
 * Binds each news item to a full-page small-video row. It fills the comment, share and like
 * counts, the author name and the title, picks the follow and like icons, and registers the
 * clickable children. It then loads the author head and the poster, hides most player controls,
 * and sets up the player with the second asset's URL. The item's user is read without a null
 * check, so every item must carry one.
 */
package com.quarano.app.video_module.ui.adapter;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quarano.app.base_module.data.HomeNewsVo;
import com.quarano.app.video_module.R;
import com.quarano.app.video_module.widget.SmallVideo;

import unnamed.CountFormatter;
import unnamed.ImageLoader2;

public class SmallVideoDetailsAdapter extends BaseQuickAdapter<HomeNewsVo, BaseViewHolder> {

    @Override
    protected void convert(@NonNull BaseViewHolder helper, HomeNewsVo item) {
        convertItem(helper, item);
    }

    public SmallVideoDetailsAdapter() {
        super(R.layout.item_small_video_details);
    }

    protected void convertItem(@NonNull BaseViewHolder helper, HomeNewsVo item) {
        SmallVideo smallVideo = helper.getView(R.id.detail_player);

        ImageView userHead = helper.getView(R.id.img_user_head);

        // Likes appear as a raw number, while comments and shares go through CountFormatter. The
        // heart is white when getNoLike() is 0, and the follow icon uses the non-white image when
        // getUserIsFollow() is 0.
        helper.setText(R.id.tv_video_comment_number, CountFormatter.format(item.getNewsComment()) + "")
                .setText(R.id.tv_video_share_number, CountFormatter.format(item.getShareCount()))
                .setText(R.id.tv_user_name, item.getUserSelf().getSName())
                .setText(R.id.tv_news_name, item.getNewsTitle())
                .setText(R.id.tv_video_likes_number, item.getNewsLike() + "")
                .setBackgroundRes(R.id.img_video_likes, item.getNoLike() == 0 ? R.mipmap.ic_video_heart_white : R.mipmap.ic_video_heart_red)
                .setBackgroundRes(R.id.img_gz, item.getUserSelf().getUserIsFollow() == 0 ? R.mipmap.ic_video_small_gz : R.mipmap.ic_video_small_gz_white)
                .addOnClickListener(R.id.img_gz)
                .addOnClickListener(R.id.img_user_head)
                .addOnClickListener(R.id.ll_video_likes)
                .addOnClickListener(R.id.tv_video_comment_number)
                .addOnClickListener(R.id.tv_video_share_number);
        ImageLoader2.load(mContext, item.getUserSelf().getSHead(), userHead, R.mipmap.ic_user_no_head);
        smallVideo.thumbImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The display type is set on the class, so it applies to every SmallVideo, not just this
        // row.
        SmallVideo.setVideoImageDisplayType(1);
        String path = "";
        String videoUrl = "";
        // Asset 0 is the poster and asset 1 is the video URL; missing assets leave the strings
        // empty.
        if (item.getAssetList() != null && !item.getAssetList().isEmpty()) {
            path = item.getAssetList().get(0).getPath();
            if (item.getAssetList().size() >= 2) {
                videoUrl = item.getAssetList().get(1).getPath();
            }
        }
        ImageLoader2.load(mContext, path, smallVideo.thumbImageView, R.drawable.ic_small_load, R.drawable.ic_small_load, true);
        // Visibility flags are passed as View constant values: 8 is GONE and 0 is VISIBLE.
        smallVideo.setAllControlsVisiblity(8, 8, 0, 0, 0, 8,
                8);
        smallVideo.bottomProgressBar.setVisibility(View.GONE);
        smallVideo.bottomContainer.setVisibility(View.GONE);
        // setUp runs last, after the cover and controls are configured, and it gets an empty
        // title.
        smallVideo.setUp(videoUrl, "", 0);
    }
}
