/*
 * Binds a mixed list of news items to recommended-video rows and advertisement rows, choosing the
 * layout from the item's type code. Video rows set up an embedded player with a poster, title,
 * counters and clickable areas. They also hook player events, so the duration and play-count
 * labels hide while the video info is shown, and the host is told which position started playing.
 * When a row is recycled, the images it loaded are cleared from Glide. setListenerAndContext must
 * run before any video row binds, because those rows read a colour through the stored context.
 */
package com.quarano.app.video_module.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.blankj.utilcode.util.LogUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quarano.app.base_module.BaseApplication;
import com.quarano.app.base_module.data.HomeNewsVo;
import com.quarano.app.base_module.widget.RecommendVideo;
import com.quarano.app.video_module.R;

import java.lang.ref.WeakReference;
import java.util.List;

import unnamed.CountFormatter;
import unnamed.DurationFormatter;
import com.bumptech.glide.Glide;
import unnamed.ImageLoader2;
import unnamed.RecommendVideoListener;

public class RecommendVideoAdapter extends BaseMultiItemQuickAdapter<HomeNewsVo, BaseViewHolder> {


    /**
     * Set by setListenerAndContext and used for resources in video rows; image loading uses the
     * base adapter's mContext instead.
     */
    private Context context;

    @Override
    protected void convert(@NonNull BaseViewHolder helper, HomeNewsVo item) {
        convertItem(helper, (HomeNewsVo) item);
    }

    @Override
    public void onViewRecycled(@NonNull BaseViewHolder holder) {
        // Recycling goes through releaseRecycledImages, which calls the base implementation first.
        releaseRecycledImages((BaseViewHolder) holder);
    }

    /**
     * Stores the play-position callback and the context. The context must be non-null before a
     * video row binds, since convertItem reads a colour through it.
     */
    public void setListenerAndContext(PositionListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    /**
     * Receives the adapter position of a row whose video has just started.
     */
    public interface PositionListener {
        public void onPositionPlayed(int position);
    }


    private PositionListener listener;


    /**
     * Type 1020 maps to the video row layout and 1021 to the advertisement layout; these are the
     * only codes with a registered layout.
     */
    public RecommendVideoAdapter(List data) {
        super(data);
        addItemType(1020, R.layout.item_recommend_video);
        addItemType(1021, R.layout.item_recommend_adv_video);
    }

    protected void convertItem(@NonNull BaseViewHolder helper, HomeNewsVo item) {
        // item.type is matched against the same codes registered in the constructor.
        switch (item.type) {
            case 1020:
                RecommendVideo recommendVideo = helper.getView(R.id.video_player);
                String poster = "";
                String videoPath = "";
                // The first asset is the poster and the second, if present, is the video. With one
                // asset the player gets an empty path; with none, both stay empty.
                if (item.getAssetList() != null && !item.getAssetList().isEmpty()) {
                    poster = item.getAssetList().get(0).getPath();
                    if (item.getAssetList().size() >= 2) {
                        videoPath = item.getAssetList().get(1).getPath();
                    }
                }
                LogUtils.e("videoPath" + videoPath);
                recommendVideo.setUp(videoPath, item.getNewsTitle(), 0);
                // The reference is read back at once, so the loader receives the thumbnail view
                // itself.
                ImageView weakImage = new WeakReference<ImageView>(recommendVideo.thumbImageView).get();
                ImageLoader2.load(mContext, poster, weakImage, R.drawable.ic_recommend_load, R.drawable.ic_recommend_load, true);
                recommendVideo.titleTextView.setTextSize(BaseApplication.getInstance().getTextSize());
                recommendVideo.titleTextView.setSingleLine(true);
                recommendVideo.titleTextView.setTextColor(context.getResources().getColor(R.color.night_white));
                if (item.getAssetList() != null && !item.getAssetList().isEmpty()) {
                    // The duration comes from the second asset; when there is only a poster, 0 is
                    // formatted.
                    String duration = DurationFormatter.formatDuration(item.getAssetList().size() > 1 ? item.getAssetList().get(1).getDuration() : 0);
                    helper.setText(R.id.tv_play_video_time, duration);
                }
                ImageView imageView = helper.getView(R.id.img_user);
                String path = "";
                if (item.getUserSelf() != null) {
                    path = item.getUserSelf().getSHead();
                }
                // Player events drive the labels: starting the video or hiding its info shows
                // them, and showing the info removes them.
                recommendVideo.setRecommendVideoListener(new RecommendVideoListener() {
                    @Override
                    public void onVideoStarted() {
                        setControlsVisible(helper, true);
                        // Jzvd.backPress() runs before the position is reported. The position is
                        // read when the event fires, not when the row was bound.
                        Jzvd.backPress();
                        if (listener != null) {
                            listener.onPositionPlayed(helper.getAdapterPosition());
                        }
                    }

                    @Override
                    public void onShowVideoInfo() {
                        setControlsVisible(helper, false);
                    }

                    @Override
                    public void onHideVideoInfo() {
                        setControlsVisible(helper, true);
                    }
                });
                // An item without a user loads the empty head path with the no-head placeholder.
                // In the chain below, the type label is visible only when getAdvert() is 1. The
                // like icon is white when getNoLike() is 0 and red otherwise.
                ImageLoader2.load(mContext, path, imageView, R.mipmap.ic_user_no_head);
                // The user name falls back to empty when getUserSelf is null, as the head path above does.
                helper.setText(R.id.tv_user_name, item.getUserSelf() != null ? item.getUserSelf().getSName() : "")
                        .setText(R.id.tv_video_likes_number, CountFormatter.format(item.getNewsLike()))
                        .setText(R.id.tv_video_comment_number, CountFormatter.format(item.getNewsComment()))
                        .setGone(R.id.tv_video_type, item.getAdvert() == 1)
                        .setText(R.id.tv_play_video_number, CountFormatter.format(item.getNewsClick()) + "次播放")
                        .addOnClickListener(R.id.img_more)
                        .addOnClickListener(R.id.rl_bottom)
                        .addOnClickListener(R.id.ll_user)
                        .addOnClickListener(R.id.rl_user_like)
                        .addOnClickListener(R.id.tv_video_comment_number)
                        .setBackgroundRes(R.id.img_video_likes_number, item.getNoLike() == 0 ? R.mipmap.ic_recommend_like_white : R.mipmap.ic_recommend_like_red);
                break;
            case 1021:
                // An item without a banner loads the empty path, so the placeholder is shown.
                String path1 = "";
                if (item.getBanner() != null) {
                    path1 = item.getBanner().getAssetList().get(0);
                }
                ImageView imgAdv = new WeakReference<ImageView>(helper.getView(R.id.img_adv)).get();
                ImageLoader2.load(mContext, path1, imgAdv, R.drawable.ic_recommend_load, R.drawable.ic_recommend_load, true);
                // Advertisement rows always show the type label; the name is the banner source, or
                // empty text when there is no banner.
                String path2 = "";
                if (item.getUserSelf() != null) {
                    path2 = item.getUserSelf().getSHead();
                }
                //初始化数据
                helper.setText(R.id.tv_user_name, item.getBanner() != null ? item.getBanner().getSource() : "")
                        .setGone(R.id.tv_video_type, true);
                ImageLoader2.load(mContext, path2, (ImageView) helper.getView(R.id.img_user), R.mipmap.ic_user_no_head);
                break;
            default:
                break;
        }

    }

    /**
     * When flg is true, both the duration and play-count labels are shown; when it is false, they
     * are set GONE.
     */
    private void setControlsVisible(BaseViewHolder helper, boolean flg) {
        helper.setGone(R.id.tv_play_video_time, flg)
                .setGone(R.id.tv_play_video_number, flg);
    }

    /**
     * Walks two levels below the row root and clears Glide loads, so recycled rows drop their old
     * images.
     */
    public void releaseRecycledImages(@NonNull BaseViewHolder holder) {
        super.onViewRecycled(holder);

        if (holder.itemView instanceof ViewGroup) {
            int childCount = ((ViewGroup) holder.itemView).getChildCount();
            if (childCount < 1) return;
            for (int i = 0; i < childCount; i++) {
                ViewGroup childAt = (ViewGroup) ((ViewGroup) holder.itemView).getChildAt(i);
                int childCount1 = childAt.getChildCount();
                if (childCount1 < 1) return;
                for (int j = 0; j < childCount1; j++) {
                    View view = childAt.getChildAt(j);
                    // For a player, only its thumbnail is cleared; any other image view is cleared
                    // directly.
                    if (view != null && view instanceof RecommendVideo) {
                        JzvdStd jzvdStd = (JzvdStd) view;
                        Glide.with(mContext).clear(jzvdStd.thumbImageView);
                    } else if (view != null && view instanceof ImageView) {
                        Glide.with(mContext).clear(view);
                    }
                }
            }
        }
    }
}
