/*
 * Binds message rows in three layouts, chosen by each item's type code, from MessagesVo.ListBean
 * entries. Every row gets a relative time. The source code then picks either the server's own text
 * or a fixed action phrase with the sender's name and avatar.
 */
package com.quarano.app.user_module.ui.adapter;

import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.blankj.utilcode.util.LogUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quarano.app.user_module.R;
import com.quarano.app.user_module.ui.data.pojo.MessagesVo;

import java.util.List;

import unnamed.DurationFormatter;
import unnamed.ImageLoader2;

public class MeaagesAdapter extends BaseMultiItemQuickAdapter {
    public MeaagesAdapter(List data) {
        super(data);
        // Each row's layout is looked up by the item's type code, and codes other than these three
        // have no layout registered here.
        addItemType(4102,R.layout.item_user_message_news);
        addItemType(4100, R.layout.item_user_message_system);
        addItemType(4101, R.layout.item_user_message);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, Object item) {
        // Every list entry must be a MessagesVo.ListBean, because anything else fails this cast
        // with a ClassCastException.
        bindMessage(baseViewHolder, (MessagesVo.ListBean)item);
    }

    protected void bindMessage(@NonNull BaseViewHolder helper, MessagesVo.ListBean item) {
        LogUtils.e("item.getCreateTime()",item.getCreateTime());
        // The multiplication by 1000L is done in long arithmetic, so a value such as 1600000000
        // becomes 1600000000000 without int overflow.
        String timeFormat = DurationFormatter.formatRelativeTime(item.getCreateTime() * 1000L);
        helper.setText(R.id.tv_time, timeFormat);
        switch (item.getSource()) {
            // Sources 0, 8 and 9 show the message text as sent, and 1 to 7 show a fixed phrase
            // plus the sender. Any other source leaves tv_msg with whatever text a recycled row
            // held.
            case 0:
            case 8:
            case 9:
                helper.setText(R.id.tv_msg, item.getMessage());
                break;
            case 1:
                helper.setText(R.id.tv_msg, "评论了新闻");
                bindSourceUser(helper, item);
                break;
            case 2:
                helper.setText(R.id.tv_msg, "回复了你的评论");
                bindSourceUser(helper, item);
                break;
            case 3:
                helper.setText(R.id.tv_msg, "赞了你的新闻");
                bindSourceUser(helper, item);
                break;
            case 4:
                helper.setText(R.id.tv_msg, "赞了你的评论");
                bindSourceUser(helper, item);
                break;
            case 5:
                helper.setText(R.id.tv_msg, "关注了你");
                bindSourceUser(helper, item);
                break;
            case 6:
            // Sources 6 and 7 reuse the same phrase as source 2.
            case 7:
                helper.setText(R.id.tv_msg, "回复了你的评论");
                bindSourceUser(helper, item);
                break;
            default:
                break;
        }
    }

    private void bindSourceUser(BaseViewHolder helper, MessagesVo.ListBean item) {
        // Shared by sources 1 to 7: it fills the sender name and hands the avatar URL, the tv_head
        // view and the no-head mipmap to the image loader.
        helper.setText(R.id.tv_user_name, item.getSourceName());
        //头像
        ImageView imgIcon = (ImageView) helper.getView(R.id.tv_head);
        ImageLoader2.load(mContext, item.getSourceHeadIco(), imgIcon,R.mipmap.ic_user_no_head);
    }
}
