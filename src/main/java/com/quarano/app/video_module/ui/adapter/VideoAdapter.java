/*
 * Binds news items to simple video cells. Each cell shows a cover from the first asset, the title,
 * a play count followed by 次播放 and a like count followed by 赞.
 */
package com.quarano.app.video_module.ui.adapter;

import android.support.annotation.NonNull;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quarano.app.base_module.BaseApplication;
import com.quarano.app.base_module.data.HomeNewsVo;
import com.quarano.app.video_module.R;

import unnamed.CountFormatter;
import unnamed.ImageLoader2;

public class VideoAdapter extends BaseQuickAdapter<HomeNewsVo, BaseViewHolder> {

    @Override
    protected void convert(@NonNull BaseViewHolder helper, HomeNewsVo item) {
        convertItem(helper, item);
    }

    public VideoAdapter() {
        super(R.layout.item_video);
    }

    protected void convertItem(@NonNull BaseViewHolder helper, HomeNewsVo item) {
        // Items without an asset load the empty URL, which shows the placeholder cover.
        String path = item.getAssetList() == null || item.getAssetList().isEmpty() ? "" : item.getAssetList().get(0).getPath();
        // This load passes no trailing flag, unlike the calls in the player adapters.
        ImageLoader2.load(mContext, path, (ImageView) helper.getView(R.id.img_video), R.drawable.ic_small_load, R.drawable.ic_small_load);
        helper.setText(R.id.tv_video_name, item.getNewsTitle())
                .setText(R.id.tv_play_video_number, CountFormatter.format(item.getNewsClick()) + "次播放")
                .setText(R.id.tv_likes_video_number, CountFormatter.format(item.getNewsLike()) + "赞");
        TextView tvVideoName = helper.getView(R.id.tv_video_name);
        // The title is 2 units below the app text size; a size of 16 gives 14.
        tvVideoName.setTextSize(BaseApplication.getInstance().getTextSize() - 2);
    }
}
