/*
 * Inflates the follow-row layout for each entry but binds no data, so every row shows the layout
 * as inflated.
 */
package com.quarano.app.user_module.ui.adapter;

import android.support.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quarano.app.user_module.R;

public class UserRecommendAdapter extends BaseQuickAdapter {
    public UserRecommendAdapter() {
        super(R.layout.item_follow);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, Object item) {
        // Entries must be Strings, because any other type fails this cast.
        bindRecommend(baseViewHolder, (String)item);
    }

    protected void bindRecommend(@NonNull BaseViewHolder helper, String item) {

    }
}
