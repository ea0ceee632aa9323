/*
 * Renders the horizontal cards of recommended accounts inside HomeAdapter's type-8 row. Each bind
 * sets the follow button's label and background from the account's follow flag, fills the name,
 * brief and avatar, and registers tv_follow and tv_delete as child clicks. HomeAdapter's
 * item-child-click listener consumes those clicks. A loading listener on the button turns a tap
 * into a spinner that stops when loading completes.
 */
package com.quarano.app.home_module.ui.adapter;

import android.support.annotation.NonNull;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quarano.app.base_module.data.WaAccountInfoVo;
import com.quarano.app.base_module.widget.LoadingButton;
import com.quarano.app.home_module.R;

import unnamed.ImageLoader2;

public class HomeFollowSlideAdapter extends BaseQuickAdapter {

    public HomeFollowSlideAdapter() {
        super(R.layout.item_home_follow_slide);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Object item) {
        bindFollowItem(helper, (WaAccountInfoVo) item);
    }

    protected void bindFollowItem(@NonNull BaseViewHolder holder, WaAccountInfoVo vo) {
        ImageView imageView = holder.getView(R.id.img_user);
        LoadingButton button = holder.getView(R.id.tv_follow);
        holder.addOnClickListener(R.id.tv_follow);
        holder.addOnClickListener(R.id.tv_delete);
        // A follow flag of 0 means not yet followed; any other value shows the followed label and
        // the grey background.
        holder.setText(R.id.tv_follow, vo.getUserIsFollow() == 0 ? "关注" : "已关注");
        button.setBackgroundResource(vo.getUserIsFollow() == 0 ? R.drawable.bg_base_oval_f13d3e : R.drawable.bg_user_oval_dbdbdb);
        holder.setText(R.id.tv_user_type, vo.getSName());
        // The brief must be non-null, since it is trimmed before display.
        holder.setText(R.id.tv_update_time, vo.getSBrief().trim());
        ImageLoader2.load(mContext, vo.getSHead(), imageView, R.mipmap.ic_user_no_head);
            // A new listener is attached on every bind, so it closes over this bind's button.
            button.setOnLoadingListener(new LoadingButton.OnLoadingListener() {
                @Override public void onLoadingComplete(boolean success, LoadingButton.LoadingState state) {
                    button.stopLoading();
                }

                @Override public void onReset() {

                }

                @Override public void onButtonClick() {
                    // Clearing the text on tap leaves room for the loading indicator;
                    // onLoadingComplete stops it whether loading succeeded or not.
                    button.startLoading();
                    button.setText("", TextView.BufferType.NORMAL);
                }

                @Override public void onLoadingStart() {

                }

                @Override public void onSuccess() {

                }

                @Override public void onFailure() {

                }

                @Override public void onCancel() {

                }

                @Override public void onLoginRequired(boolean isThirdPartLogin) {

                }

                @Override public void onLoadingEnd() {

                }
            });
    }
}
