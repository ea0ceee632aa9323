/*
 * Lists recommended videos with two row types: 80 for a video entry and 81 for a show-more row.
 * Only type 80 rows are filled. They get a cover from the first asset, a duration from the second,
 * the title in the app's text size, the author name and a play count formatted with a suffix. Type
 * 81 rows keep their layout as inflated.
 */
package com.quarano.app.home_module.ui.adapter;

import android.support.annotation.NonNull;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quarano.app.base_module.BaseApplication;
import com.quarano.app.base_module.data.HomeNewsVo;
import com.quarano.app.home_module.R;

import java.util.List;

import unnamed.CountFormatter;
import unnamed.DurationFormatter;
import unnamed.ImageLoader2;

public class NewsVideoRecommendAdapter extends BaseMultiItemQuickAdapter {

    public NewsVideoRecommendAdapter(List data) {
        super(data);
        addItemType(80,R.layout.item_home_type_text_video);//视频推荐
        addItemType(81,R.layout.item_home_recommend_video_show_more);//查看更多视频

    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Object item) {
        HomeNewsVo vo = (HomeNewsVo)item;
        bindVideoRecommend(helper,vo);
    }

    protected void bindVideoRecommend(@NonNull BaseViewHolder helper, HomeNewsVo vo){
        // Reads the type field, and any value other than 80, such as the show-more 81, leaves the
        // row's views untouched.
        if (vo.type == 80) {
            ImageView imageView = helper.getView(R.id.img_news);
            String path = "";
            if (vo.getAssetList() != null && !vo.getAssetList().isEmpty()) {
                path = vo.getAssetList().get(0).getPath();
            }
            // The time label is set only when there are two or more assets, so a one-asset item
            // leaves the view showing whatever text it already had.
            if (vo.getAssetList() != null && vo.getAssetList().size() > 1) {
                String time = DurationFormatter.formatDuration(vo.getAssetList().get(1).getDuration());
                helper.setText(R.id.tv_video_time,time);
            }
            ImageLoader2.load(mContext, path, imageView, R.drawable.ic_base_loading_img_fail, R.drawable.ic_base_loading_img_fail, true);
            helper.setText(R.id.tv_news_title,vo.getNewsTitle())
                    .setText(R.id.tv_news_work,vo.getUserSelf().getSName())
                    .setText(R.id.tv_news_comment_number, CountFormatter.format(vo.getNewsClick())+"次播放");

            TextView textView = helper.getView(R.id.tv_news_title);
            textView.setTextSize(BaseApplication.getInstance().getTextSize());
        }

    }
}
