/*
 * Binds followed accounts. Each entry holds either a selfResp or a usersResp, and selfResp is
 * checked first. selfResp rows show a brief, a formatted fan count and a follow toggle. usersResp
 * rows show only the head image and nickname, with those extras hidden.
 */
package com.quarano.app.user_module.ui.adapter;

import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quarano.app.user_module.R;
import com.quarano.app.user_module.ui.data.pojo.FollowVo;

import unnamed.CountFormatter;
import unnamed.ImageLoader2;

/**
 * 网民-我的-关注
 */
public class FollowAdapter extends BaseQuickAdapter<FollowVo.ListBean, BaseViewHolder> {

    public FollowAdapter() {
        super(R.layout.item_follow);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, FollowVo.ListBean item) {
        ImageView img_user = helper.getView(R.id.img_user);
        // Because selfResp is checked first, an entry carrying both is shown as a selfResp row.
        if (item.getSelfResp() != null) {
            FollowVo.ListBean.SelfRespBean selfResp = item.getSelfResp();
            ImageLoader2.load(mContext, selfResp.getSHead(), img_user, R.mipmap.ic_user_no_head);
            // The brief and follow views are turned back on here because the usersResp branch
            // hides them, and a recycled row may come from that branch. The fan count is run
            // through CountFormatter before the prefix is added.
            helper.setText(R.id.tv_user_name, selfResp.getSName())
                    .setText(R.id.tv_user_field, selfResp.getSBrief())
                    .setGone(R.id.tv_user_field, true)
                    .setGone(R.id.tv_follow, true)
                    .setText(R.id.tv_user_fans_number, "粉丝数：" + CountFormatter.format(selfResp.getFansCount()))
                    // 0未关注 其他为已关注
                    .setBackgroundRes(R.id.tv_follow, selfResp.getUserIsFollow() == 0
                            ? R.drawable.bg_base_oval_f13d3e
                            : R.drawable.bg_user_oval_dbdbdb)
                    .setText(R.id.tv_follow, selfResp.getUserIsFollow() == 0 ? "关注" : "已关注")
                    // 关注/取消关注
                    .addOnClickListener(R.id.tv_follow);
        } else if (item.getUsersResp() != null) {
            FollowVo.ListBean.UsersRespBean usersResp = item.getUsersResp();
            ImageLoader2.load(mContext, usersResp.getUserHead(), img_user, R.mipmap.ic_user_no_head);
            // Hides the brief and the follow button; the selfResp branch turns them back on when a
            // row is reused.
            helper.setText(R.id.tv_user_name, usersResp.getUserNickname())
                    .setGone(R.id.tv_user_field, false)
                    .setGone(R.id.tv_follow, false);
        }

    }
}
