/*
 * Binds account cards with a name, a brief and a round-cropped head image, and wires a
 * LoadingButton for following. Clicks on the follow and delete views go to the adapter's
 * child-click listener. The button's own listener only starts the spinner on click and stops it
 * when loading completes; its other callbacks are empty.
 */
package com.quarano.app.user_module.ui.adapter;

import android.support.annotation.NonNull;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quarano.app.base_module.data.WaAccountInfoVo;
import com.quarano.app.base_module.widget.LoadingButton;
import com.quarano.app.user_module.R;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * 网民-个人主页
 */
public class FollowSlideAdapter extends BaseQuickAdapter<WaAccountInfoVo, BaseViewHolder> {

    public FollowSlideAdapter() {
        super(R.layout.item_user_follow_slide);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, WaAccountInfoVo item) {
        ImageView headImg = helper.getView(R.id.img_user);
        LoadingButton button = helper.getView(R.id.tv_follow);
        helper.addOnClickListener(R.id.tv_follow);
        helper.addOnClickListener(R.id.tv_delete);
        helper.setText(R.id.tv_user_type, item.getSName());
        helper.setText(R.id.tv_update_time, item.getSBrief());

        // Glide shows the placeholder until the head image loads, and CircleCrop draws the image
        // as a circle.
        Glide.with(mContext).load(item.getSHead())
                .placeholder(R.mipmap.ic_user_no_head)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(headImg);


        // A new listener object is created on each bind and captures this row's button.
        button.setOnLoadingListener(new LoadingButton.OnLoadingListener() {
            @Override
            public void onLoadingStart() {

            }

            @Override
            public void onButtonClick() {
                // Clears the label once loading starts, leaving only the loading state visible.
                button.startLoading();
                button.setText("", TextView.BufferType.NORMAL);
            }

            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure() {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onLoadingComplete(boolean isCancel, LoadingButton.LoadingState tag) {
                // Stops the spinner whether loading finished or was cancelled; isCancel and tag
                // are not read.
                button.stopLoading();
            }

            @Override
            public void onLoginRequired(boolean enable) {

            }

            @Override
            public void onLoadingEnd() {

            }

            @Override
            public void onReset() {

            }
        });
    }
}
