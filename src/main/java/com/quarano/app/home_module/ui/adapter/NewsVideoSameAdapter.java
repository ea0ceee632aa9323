/*
 * Fills one video row layout per news item with a cover image from the first asset, a duration
 * from the second, the title sized from the application's text size setting, the author name and a
 * formatted comment count.
 */
package com.quarano.app.home_module.ui.adapter;

import android.support.annotation.NonNull;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quarano.app.base_module.BaseApplication;
import com.quarano.app.base_module.data.HomeNewsVo;
import com.quarano.app.home_module.R;

import unnamed.CountFormatter;
import unnamed.DurationFormatter;
import unnamed.ImageLoader2;

public class NewsVideoSameAdapter extends BaseQuickAdapter {

    public NewsVideoSameAdapter() {
        super(R.layout.item_home_type_text_video);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Object item) {
        HomeNewsVo vo = (HomeNewsVo)item;
        bindVideoSame(helper,vo);
    }

    protected void bindVideoSame(@NonNull BaseViewHolder helper, HomeNewsVo item){
        ImageView imageView = helper.getView(R.id.img_news);
        // The path is empty when there are no assets, and the loader is still called, with the
        // fail drawable as both placeholder and error.
        String path = "";
        if (item.getAssetList() != null && !item.getAssetList().isEmpty()) {
            path = item.getAssetList().get(0).getPath();
        }
        // The duration needs at least two assets; with fewer, tv_video_time is not set.
        if (item.getAssetList() != null && item.getAssetList().size() > 1) {
            String time = DurationFormatter.formatDuration(item.getAssetList().get(1).getDuration());
            helper.setText(R.id.tv_video_time,time);
        }
        ImageLoader2.load(mContext, path, imageView, R.drawable.ic_base_loading_img_fail, R.drawable.ic_base_loading_img_fail, true);
        // getUserSelf() is dereferenced without a check, so each item needs a user object.
        helper.setText(R.id.tv_news_title,item.getNewsTitle())
                .setText(R.id.tv_news_work,item.getUserSelf().getSName())
                .setText(R.id.tv_news_comment_number,CountFormatter.format(item.getNewsComment())+"评");
        TextView textView = helper.getView(com.quarano.app.base_module.R.id.tv_news_title);
        textView.setTextSize(BaseApplication.getInstance().getTextSize());
    }

}
