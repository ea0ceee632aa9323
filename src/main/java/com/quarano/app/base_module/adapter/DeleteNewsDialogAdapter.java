/*
 * Draws each KeyListBeanVo in one layout, reading only its name and its selected flag.
 */
package com.quarano.app.base_module.adapter;

import android.support.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quarano.app.base_module.R;
import com.quarano.app.base_module.data.KeyListBeanVo;

/**
 * The reasons or keywords offered by DeleteNewsDialog; a selected one is shown in red.
 */
public class DeleteNewsDialogAdapter extends BaseQuickAdapter<KeyListBeanVo, BaseViewHolder> {

    public DeleteNewsDialogAdapter() {
        super(R.layout.item_delete_news_key);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, KeyListBeanVo item) {
        // Text colour and background both follow isSelected. Because the flag is only local state,
        // the host must change it and refresh the row before the new look shows.
        helper.setText(R.id.tv_key_name, item.getKeyName())
                .setTextColor(R.id.tv_key_name, helper.itemView.getResources().getColor(item.isSelected() ? R.color.color_f13d3e : R.color.color_333333));
        helper.getView(R.id.tv_key_name).setBackgroundResource(item.isSelected() ? R.drawable.bg_user_radius_5_feeeee : R.drawable.bg_user_radius_5_f9f9f9);
    }
}
