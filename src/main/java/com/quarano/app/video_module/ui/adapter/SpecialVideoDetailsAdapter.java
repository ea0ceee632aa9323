/*
 * Binds news items to rows of a special-topic detail list, each row holding its own player. A row
 * takes its poster and video from the first two assets and styles its titles from the app text
 * size. The duration label is hidden while the player's video info is shown. The context passed to
 * the constructor supplies the colour of the title inside the player.
 */
package com.quarano.app.video_module.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quarano.app.base_module.BaseApplication;
import com.quarano.app.base_module.data.HomeNewsVo;
import com.quarano.app.base_module.widget.SpecialVideo;
import com.quarano.app.video_module.R;

import unnamed.DurationFormatter;
import unnamed.ImageLoader2;
import unnamed.RecommendVideoListener;

public class SpecialVideoDetailsAdapter extends BaseQuickAdapter<HomeNewsVo, BaseViewHolder> {

    /**
     * Context from the constructor, used only for the player's title colour.
     */
    private Context context;

    @Override
    protected void convert(@NonNull BaseViewHolder helper, HomeNewsVo item) {
        convertItem(helper, item);
    }

    public SpecialVideoDetailsAdapter(Context context) {
        super(R.layout.item_special_video_details);
        this.context = context;
    }

    protected void convertItem(@NonNull BaseViewHolder helper, HomeNewsVo item) {
        SpecialVideo jzvdStd = helper.getView(R.id.video_player);
        String poster = "";
        String videoPath = "";
        // The poster is asset 0 and the video is asset 1; with fewer assets, the strings stay
        // empty.
        if (item.getAssetList() != null && !item.getAssetList().isEmpty()) {
            poster = item.getAssetList().get(0).getPath();
            if (item.getAssetList().size() >= 2) {
                videoPath = item.getAssetList().get(1).getPath();
            }
        }
        jzvdStd.setUp(videoPath, item.getNewsTitle(), 0);
        ImageLoader2.load(mContext, poster, jzvdStd.thumbImageView, R.drawable.ic_sperial_details_load, R.drawable.ic_sperial_details_load, true);
        // The title inside the player is 3 units below the app text size, and the headline under
        // it is 2 below. With a size of 16 they become 13 and 14.
        jzvdStd.titleTextView.setTextSize(BaseApplication.getInstance().getTextSize() - 3);
        jzvdStd.titleTextView.setTextColor(context.getResources().getColor(R.color.night_white));
        jzvdStd.titleTextView.setSingleLine(true);
        jzvdStd.thumbImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        //视频监听
        jzvdStd.setRecommendVideoListener(new RecommendVideoListener() {
            @Override
            public void onVideoStarted() {
                setTimeVisible(helper, true);
            }

            @Override
            public void onShowVideoInfo() {
                setTimeVisible(helper, false);
            }

            @Override
            public void onHideVideoInfo() {
                setTimeVisible(helper, true);
            }
        });
        if (item.getAssetList() != null && !item.getAssetList().isEmpty()) {
            // With a single asset, the formatted duration is 0.
            String duration = DurationFormatter.formatDuration((item.getAssetList().size() > 1) ? item.getAssetList().get(1).getDuration() : 0);
            helper.setText(R.id.tv_play_video_time, duration);
        }
        helper.setText(R.id.tv_news_name, item.getNewsTitle());
        TextView tvNewsName = helper.getView(R.id.tv_news_name);
        tvNewsName.setTextSize(BaseApplication.getInstance().getTextSize() - 2);
        // Only the row at adapter position 0 calls startVideo() during binding; other rows do not.
        if (helper.getAdapterPosition() == 0) {
            jzvdStd.startVideo();
        }
    }

    /**
     * When flg is true, the duration label is shown; when it is false, the label is set GONE.
     */
    private void setTimeVisible(BaseViewHolder helper, boolean flg) {
        helper.setGone(R.id.tv_play_video_time, flg);
    }
}
