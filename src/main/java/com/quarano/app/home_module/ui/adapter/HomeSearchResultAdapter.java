/*
 * Binds search results in four layouts keyed by type numbers 36 to 39. Every variant shows the
 * title, the work time and, when a user is present, the author name. Types 37, 38 and 39 also load
 * the first asset's image with Glide, center-cropped. Type 38 adds an image count and type 39 adds
 * a video duration.
 */
package com.quarano.app.home_module.ui.adapter;

import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quarano.app.base_module.data.HomeNewsVo;
import com.quarano.app.home_module.R;

import java.util.List;

import com.bumptech.glide.Glide;
import unnamed.DurationFormatter;

public class HomeSearchResultAdapter extends BaseMultiItemQuickAdapter {

    /**
     * The base adapter picks each layout from the item's reported type, and bindResultItem below
     * uses the same numbers to pick the matching branch.
     */
    public HomeSearchResultAdapter(List data) {
        super(data);
        addItemType(36, R.layout.item_home_search_only_text);
        addItemType(37, R.layout.item_home_search_text_img);
        addItemType(38, R.layout.item_home_search_text_multi_img);
        addItemType(39, R.layout.item_home_search_text_video);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Object item) {
        bindResultItem(helper, (HomeNewsVo) item);
    }

    /**
     * The first asset's path; a null or empty asset list yields the empty URL.
     */
    private static String firstAssetPath(HomeNewsVo vo) {
        return vo.getAssetList() == null || vo.getAssetList().isEmpty() ? "" : vo.getAssetList().get(0).getPath();
    }

    protected void bindResultItem(@NonNull BaseViewHolder holder, HomeNewsVo vo) {
        // The switch reads the public type field directly; any value outside 36–39 binds nothing.
        switch (vo.type) {
            case 36:
                holder.setText(R.id.tv_news_title, vo.getNewsTitle());
                holder.setText(R.id.tv_time, vo.workTime);
                // The author name is set only when a user object exists; otherwise the recycled
                // view keeps its previous text.
                if (vo.getUserSelf() != null) holder.setText(R.id.tv_news_work, "" + vo.getUserSelf().getSName());
                break;
            case 37:
                ImageView imageView = holder.getView(R.id.img_news);
                Glide.with(mContext)
                        .load(firstAssetPath(vo))
                        .centerCrop()
                        .into(imageView);
                holder.setText(R.id.tv_news_title, vo.getNewsTitle());
                holder.setText(R.id.tv_time, vo.workTime);
                if (vo.getUserSelf() != null) holder.setText(R.id.tv_news_work, "" + vo.getUserSelf().getSName());
                break;
            case 38:
                ImageView imageView1 = holder.getView(R.id.img_news);
                Glide.with(mContext)
                        .load(firstAssetPath(vo))
                        .centerCrop()
                        .into(imageView1);
                holder.setText(R.id.tv_news_title, vo.getNewsTitle());
                holder.setText(R.id.tv_time, vo.workTime);
                // A null asset list counts as zero images, so the label reads "0图"; four assets
                // give "4图".
                holder.setText(R.id.tv_img_number, (vo.getAssetList() == null ? 0 : vo.getAssetList().size()) + "图");
                if (vo.getUserSelf() != null) holder.setText(R.id.tv_news_work, "" + vo.getUserSelf().getSName());
                break;
            case 39:
                ImageView imageView2 = holder.getView(R.id.img_news);
                Glide.with(mContext)
                        .load(firstAssetPath(vo))
                        .centerCrop()
                        .into(imageView2);
                // The duration is taken from the second asset, as in the home feed: two or more
                // assets format asset 1's duration, otherwise the label is empty.
                String duration = (vo.getAssetList() != null && vo.getAssetList().size() > 1) ? DurationFormatter.formatDuration(vo.getAssetList().get(1).getDuration()) : "";
                // The duration label is made visible even when its text is empty.
                holder.setText(R.id.tv_video_time, duration)
                        .setGone(R.id.tv_video_time, true);
                holder.setText(R.id.tv_news_title, vo.getNewsTitle());
                holder.setText(R.id.tv_time, vo.workTime);
                if (vo.getUserSelf() != null) holder.setText(R.id.tv_news_work, "" + vo.getUserSelf().getSName());
                break;
            default:
                break;
        }
    }
}
