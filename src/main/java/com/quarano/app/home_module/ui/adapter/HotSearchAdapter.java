/*
 * Shows a search screen list that mixes four row kinds, chosen by each item's type code: history
 * entries (32), the row that toggles between showing all history and clearing it (33), the hot
 * search heading (34) and hot search entries (35). The constructor maps each type code to its
 * layout. bindHotSearch casts the item to the concrete class that its type implies before filling
 * the views. Clicks on the history delete icon and on the heading's more link go to the
 * child-click listener.
 */
package com.quarano.app.home_module.ui.adapter;

import android.support.annotation.NonNull;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quarano.app.base_module.data.BaseHotSearchVo;
import com.quarano.app.base_module.data.HotSearchVo;
import com.quarano.app.home_module.R;
import com.quarano.app.home_module.ui.data.pojo.HistorySearchBean;

import java.util.List;

public class HotSearchAdapter extends BaseMultiItemQuickAdapter<BaseHotSearchVo, BaseViewHolder> {

    public HotSearchAdapter(List data) {
        super(data);
        addItemType(32, R.layout.item_history_search);//历史搜索
        addItemType(33, R.layout.item_all_history_search);//全部历史搜索/未显示全部
        addItemType(34, R.layout.item_hot_search_title);//热门搜索title
        addItemType(35, R.layout.item_hot_search);//热门搜索条目
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, BaseHotSearchVo item) {
        BaseHotSearchVo vo = (BaseHotSearchVo)item;
        bindHotSearch(helper , vo);
    }

    protected void bindHotSearch(@NonNull BaseViewHolder helper, BaseHotSearchVo vo){
        switch (vo.getItemType()) {
            case 32:
                // Type 32 items must be HistorySearchBean and type 35 items must be
                // HotSearchVo.DataBean; a mismatch throws ClassCastException.
                HistorySearchBean historySearchBean = (HistorySearchBean)vo;
                helper.addOnClickListener(R.id.img_delete).setText(R.id.tv_history_search,historySearchBean.getKeyword());
                break;
            case 33:
                helper.setText(R.id.tv_all_history,vo.isShowALL?"全部搜索记录":"清除历史记录");
                break;
            case 34:
                helper.addOnClickListener(R.id.tv_hot_more);
                break;
            case 35:
                HotSearchVo.DataBean dataBean = (HotSearchVo.DataBean)vo;
                helper.setText(R.id.tv_hot_search_name,dataBean.getName())
                .setGone(R.id.view_line,dataBean.isShowLine());
                break;
            default:
                break;
        }
    }
}
