/*
 * Shows the thread under one comment by reusing CommendAdapter's static bind helpers, so any
 * change to those helpers changes both lists. Rows of type 6001 must be CommendVo.ListBean and
 * rows of type 6002 must be CommendReplyVo, matching the two layouts registered in the
 * constructor.
 */
package com.quarano.app.base_module.adapter;

import android.support.annotation.NonNull;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quarano.app.base_module.R;
import com.quarano.app.base_module.data.BaseNewsCommend;
import com.quarano.app.base_module.data.CommendReplyVo;
import com.quarano.app.base_module.data.CommendVo;

import java.util.List;

/**
 * The replies to one comment: 6001 a reply (CommendVo.ListBean, with its like button
 * rl_like_commend), 6002 an answer to that reply (CommendReplyVo).
 */
public class CommendReplyAdapter extends BaseMultiItemQuickAdapter<BaseNewsCommend, BaseViewHolder> {

    public CommendReplyAdapter(List<BaseNewsCommend> data) {
        super(data);
        addItemType(6001, R.layout.item_commend);
        addItemType(6002, R.layout.item_commend_reply);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, BaseNewsCommend item) {
        // Any other item type has no registered layout here and is left unbound.
        if (item.getItemType() == 6001) {
            CommendAdapter.bindComment(helper, (CommendVo.ListBean) item);
        } else if (item.getItemType() == 6002) {
            CommendAdapter.bindReply(helper, (CommendReplyVo) item);
        }
    }
}
