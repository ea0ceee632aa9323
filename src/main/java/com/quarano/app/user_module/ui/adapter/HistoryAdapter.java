/*
 * Multi-type adapter for reading history, with a date header (4000), a news row (4001) and a
 * separator line (4002); each item's type picks the layout. Only headers and news rows receive
 * data, and separators bind nothing.
 */
package com.quarano.app.user_module.ui.adapter;

import android.support.annotation.NonNull;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quarano.app.user_module.R;
import com.quarano.app.user_module.ui.data.pojo.HistoryVo;

import java.util.List;

/**
 * 网民-我的-历史
 */
public class HistoryAdapter extends BaseMultiItemQuickAdapter<HistoryVo.ListBean, BaseViewHolder> {


    public HistoryAdapter(List<HistoryVo.ListBean> data) {
        super(data);
        addItemType(4000, R.layout.item_user_history_time);
        addItemType(4001, R.layout.item_user_history);
        addItemType(4002, R.layout.item_different_line);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, HistoryVo.ListBean item) {
        switch (item.getItemType()) {
            case 4000:
                helper.setText(R.id.tv_history_time, item.getDate());
                break;
            // isDelete decides whether the selection icon is shown at all, and isDeleteShow picks
            // its checked or unchecked image. So a row can be in delete mode without being
            // selected, and taps on the icon go to the child-click listener.
            case 4001:
                //根据删除状态显示删除图标
                helper.setText(R.id.tv_history, item.getNewsTitle())
                        .addOnClickListener(R.id.img_delete)
                        .setGone(R.id.img_delete, item.isDelete())
                        //选中状态
                        .setImageResource(R.id.img_delete, item.isDeleteShow()
                                ? R.mipmap.ic_user_choose_pressed
                                : R.mipmap.ic_user_dischoose);
                break;
            default:
                break;

        }
    }
}
