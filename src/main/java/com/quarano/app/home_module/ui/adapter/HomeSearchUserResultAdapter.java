/*
 * Renders each user from a search result as a list row: the name, the brief text, a formatted
 * follower count, the avatar through the image loader, and a follow button whose label and
 * background reflect the user's follow state. Taps on the follow button go to the adapter's
 * child-click listener.
 */
package com.quarano.app.home_module.ui.adapter;

import android.support.annotation.NonNull;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quarano.app.home_module.R;
import com.quarano.app.home_module.ui.data.pojo.UserSelfVo;

import unnamed.CountFormatter;
import unnamed.ImageLoader2;

public class HomeSearchUserResultAdapter extends BaseQuickAdapter {

    public HomeSearchUserResultAdapter() {
        super(R.layout.item_home_search_user);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Object item) {
        // Items must be UserSelfVo; any other type throws ClassCastException here.
        UserSelfVo vo = (UserSelfVo)item;
        bindUser(helper,vo);
    }

    protected void bindUser(@NonNull BaseViewHolder helper, UserSelfVo item){
        helper.setText(R.id.tv_user_name,item.getSName())
                .setText(R.id.tv_user_field,item.getSBrief())
                .setText(R.id.tv_user_fans_number,"粉丝数：" + CountFormatter.format(item.getFansCount()))
                .addOnClickListener(R.id.tv_follow);
        ImageView imageView = helper.getView(R.id.img_user);
        ImageLoader2.load(mContext, item.getSHead(), imageView, R.mipmap.ic_user_no_head);
        TextView tvFollow = helper.getView(R.id.tv_follow);
        // A follow flag of 0 means not followed; any other value shows the followed label and the
        // grey background.
        tvFollow.setText(item.getUserIsFollow()==0?"关注":"已关注");
        tvFollow.setBackgroundResource(item.getUserIsFollow()==0?R.drawable.bg_base_oval_f13d3e:R.drawable.bg_user_oval_dbdbdb);
    }
}
