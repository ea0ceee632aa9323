/*
 * Binds a sectioned list of special-topic entries; the item type selects one of four layouts: a
 * date header, a title header, a today entry and an earlier entry. Headers show only the date
 * string. Both entry kinds load a cover and show a name. Today entries add how many videos are
 * recommended, while earlier entries add a play count and size their name from the app text size.
 */
package com.quarano.app.video_module.ui.adapter;

import android.support.annotation.NonNull;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quarano.app.base_module.BaseApplication;
import com.quarano.app.base_module.data.SpecialVideoVo;
import com.quarano.app.video_module.R;

import java.util.List;

import unnamed.CountFormatter;
import unnamed.ImageLoader2;

public class SpecialVideoAdapter extends BaseMultiItemQuickAdapter<SpecialVideoVo, BaseViewHolder> {

    public SpecialVideoAdapter(List data) {
        super(data);
        addItemType(1000, R.layout.item_specia_video_time);
        addItemType(1001, R.layout.item_specia_video_title);
        addItemType(1002, R.layout.item_specia_video_taday);
        addItemType(1003, R.layout.item_specia_video_before);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, SpecialVideoVo item) {
        convertItem(helper, (SpecialVideoVo) item);
    }


    protected void convertItem(@NonNull BaseViewHolder helper, SpecialVideoVo item) {
        // Only the four codes registered in the constructor bind anything; any other itemType
        // leaves the row untouched.
        switch (item.itemType) {
            case 1000:
                helper.setText(R.id.tv_time, item.getDateStr());
                break;
            case 1001:
                // The title header reuses getDateStr for its text.
                helper.setText(R.id.tv_title, item.getDateStr());
                break;
            case 1002:
                String todayPath = "";
                // A missing asset response loads the empty path, so the placeholder cover is
                // shown.
                if (item.getAssetResp() != null) {
                    todayPath = item.getAssetResp().getPath();
                }
                ImageLoader2.load(mContext, todayPath, (ImageView) helper.getView(R.id.img_video), R.drawable.ic_sperial_load, R.drawable.ic_sperial_load, true);
                // The text is 为你推荐, then the count, then 个视频; a count of 5 gives 为你推荐5个视频.
                helper = helper.setText(R.id.tv_recommend_video_number, "为你推荐" + item.getNewsCounts() + "个视频")
                        .setText(R.id.tv_video_name, item.getName());
                break;
            case 1003:
                String beforePath = "";
                if (item.getAssetResp() != null) {
                    beforePath = item.getAssetResp().getPath();
                }
                ImageLoader2.load(mContext, beforePath, (ImageView) helper.getView(R.id.img_video), R.drawable.ic_sperial_load, R.drawable.ic_sperial_load, true);
                helper.setText(R.id.tv_play_video_number, CountFormatter.format(item.getPlayCount()) + "次播放")
                        .setText(R.id.tv_video_name, item.getName());
                TextView tvSpecialVideoName = helper.getView(R.id.tv_video_name);
                // Only earlier entries resize their name to the app-wide text size.
                tvSpecialVideoName.setTextSize(BaseApplication.getInstance().getTextSize());
                break;
            default:
                break;
        }

    }
}
