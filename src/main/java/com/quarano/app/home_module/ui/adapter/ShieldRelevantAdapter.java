/*
 * Binds keyword entries to rows of the item_shield_relevant layout. BaseQuickAdapter calls convert
 * for each row it shows, and convert hands the work to bindKeyItem.
 */
package com.quarano.app.home_module.ui.adapter;

import android.support.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quarano.app.home_module.R;
import com.quarano.app.home_module.ui.data.pojo.NewsDetailsVo;

public class ShieldRelevantAdapter extends BaseQuickAdapter<NewsDetailsVo.KeyListBean, BaseViewHolder> {

    public ShieldRelevantAdapter() {
        super(R.layout.item_shield_relevant);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, NewsDetailsVo.KeyListBean item) {
        bindKeyItem(helper, item);
    }

    /**
     * Shows the check image only when the entry is selected, and writes its key name into the text
     * view.
     */
    protected void bindKeyItem(@NonNull BaseViewHolder helper, NewsDetailsVo.KeyListBean item) {
        helper.setVisible(R.id.img_choose, item.isSelected())
                .setText(R.id.tv_text_size, item.getKeyName());
    }
}
