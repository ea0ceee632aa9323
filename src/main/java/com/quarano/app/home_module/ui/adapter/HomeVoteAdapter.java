/*
 * Inflates the vote row layout for each item, and each item must be a String; the bind hook leaves
 * the inflated views as they are.
 */
package com.quarano.app.home_module.ui.adapter;

import android.support.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quarano.app.home_module.R;

public class HomeVoteAdapter extends BaseQuickAdapter {

    public HomeVoteAdapter(){
        super(R.layout.item_home_vote);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Object item) {
        // A non-String item throws ClassCastException here.
        String vo= (String) item;
        bindVote(helper,vo);
    }

    protected void bindVote(@NonNull BaseViewHolder helper, String vo){}

}
