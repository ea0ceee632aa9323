/*
 * Lists text-size choices in one layout. Each row shows its label, drawn at the size its type
 * names, and shows a check image on the row whose isSelection is set.
 */
package com.quarano.app.user_module.ui.adapter;

import android.support.annotation.NonNull;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quarano.app.user_module.R;
import com.quarano.app.user_module.ui.data.pojo.TextSizeVo;

public class SetTextSizeAdapter extends BaseQuickAdapter<TextSizeVo, BaseViewHolder> {
    public SetTextSizeAdapter() {
        super(R.layout.item_set_text_size);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, TextSizeVo item) {
        bindTextSize(baseViewHolder, (TextSizeVo) item);
    }

    protected void bindTextSize(@NonNull BaseViewHolder helper, TextSizeVo item) {
        int type = item.type;
        TextView txt = helper.getView(R.id.tv_text_size);
        txt.setText(item.text);
        // Types 16, 18, 20 and 23 (the sizes the rows stand for) are drawn in that many sp; other
        // types keep the size left by the recycled view.
        if (type == 16) {
            txt.setTextSize(16);
        } else if (type == 18) {
            txt.setTextSize(18);
        } else if (type == 20) {
            txt.setTextSize(20);
        } else if (type == 23) {
            txt.setTextSize(23);
        }
        // setVisible switches between visible and invisible, so the check image keeps its space
        // whether or not the row is chosen.
        helper.setVisible(R.id.img_choose, item.isSelection);
    }
}
