/*
 * Binds a mixed list of comment-section rows to layouts by item type, and draws comment and reply
 * rows through two static helpers that CommendReplyAdapter also calls. The type each
 * BaseNewsCommend reports picks both the layout registered in the constructor and the branch taken
 * in convert. So rows of type 6001 and 6003 must be CommendVo.ListBean, and rows of type 6002 and
 * 6004 must be CommendReplyVo or its subclass, or the cast in convert throws. The only child view
 * registered for clicks is a comment's rl_like_commend, which reaches the host's item-child-click
 * listener.
 */
package com.quarano.app.base_module.adapter;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quarano.app.base_module.R;
import com.quarano.app.base_module.data.BaseNewsCommend;
import com.quarano.app.base_module.data.CommendReplyVo;
import com.quarano.app.base_module.data.CommendVo;

import java.util.List;

import unnamed.DurationFormatter;
import unnamed.ImageLoader2;

/**
 * The comment block of the detail screens and the comment dialog, one row per item type:
 * 6000 the block's title, 6001 a comment (CommendVo.ListBean, with its like button
 * rl_like_commend), 6002 a reply under it (CommendReplyVo), 6004 "all N replies", 6003 "all N
 * comments", 6007 no comment yet.
 */
public class CommendAdapter extends BaseMultiItemQuickAdapter<BaseNewsCommend, BaseViewHolder> {

    public CommendAdapter(List<BaseNewsCommend> data) {
        super(data);
        // Types 6000 and 6007 get a layout here but have no branch in convert, so their rows show
        // exactly as inflated.
        addItemType(6000, R.layout.item_commend_title);
        addItemType(6001, R.layout.item_commend);
        addItemType(6002, R.layout.item_commend_reply);
        addItemType(6003, R.layout.item_commend_more);
        addItemType(6004, R.layout.item_commend_reply_more);
        addItemType(6007, R.layout.item_commend_empty);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, BaseNewsCommend item) {
        // 6000, 6007 and any other type fall to default and are left unbound.
        switch (item.getItemType()) {
            case 6001:
                bindComment(helper, (CommendVo.ListBean) item);
                break;
            case 6002:
                bindReply(helper, (CommendReplyVo) item);
                break;
            case 6003:
                // A count of 12 gives "查看全部12条评论", while zero or a negative count drops the number
                // and gives "查看全部评论".
                int count = ((CommendVo.ListBean) item).getCommentCount();
                helper.setText(R.id.tv_commend_more, count > 0 ? "查看全部" + count + "条评论" : "查看全部评论");
                break;
            case 6004:
                // In the same way, 3 replies give "共3条回复 >" and 0 gives "查看全部回复 >".
                int replies = ((CommendReplyVo) item).getCommentCount();
                helper.setText(R.id.tv_reply_more, replies > 0 ? "共" + replies + "条回复 >" : "查看全部回复 >");
                break;
            default:
                break;
        }
    }

    /** Head, name, place and time, text and like state of a comment. */
    static void bindComment(BaseViewHolder helper, CommendVo.ListBean item) {
        ImageLoader2.load(helper.itemView.getContext(), item.getHead(), (ImageView) helper.getView(R.id.img_user), R.mipmap.ic_user_no_head);
        // addTime holds seconds, so it is multiplied by 1000 to give the milliseconds the
        // formatter takes; 1,600,000,000 becomes 1,600,000,000,000.
        String time = DurationFormatter.formatRelativeTime(item.getAddTime() * 1000L);
        // Any non-zero noLike counts as liked, and that one flag picks both the like count's
        // colour and the praise icon below.
        boolean liked = item.getNoLike() != 0;
        // When area is null or empty only the relative time is shown; otherwise area and time are
        // joined by one space.
        helper.setText(R.id.tv_user_name, item.getNickName())
                .setText(R.id.tv_user_time, TextUtils.isEmpty(item.getArea()) ? time : item.getArea() + " " + time)
                .setText(R.id.tv_comment_context, item.getContent())
                .setText(R.id.tv_comment_like_number, String.valueOf(item.getLikeCount()))
                .setTextColor(R.id.tv_comment_like_number, helper.itemView.getResources().getColor(liked ? R.color.color_f13d3e : R.color.color_999999))
                .addOnClickListener(R.id.rl_like_commend);
        helper.getView(R.id.img_comment_like).setBackgroundResource(liked ? R.mipmap.ic_base_praise_pressed : R.mipmap.ic_base_praise_normal);
    }

    /** "name: text", or "name 回复 name: text" for an answer to another reply. */
    static void bindReply(BaseViewHolder helper, CommendReplyVo item) {
        // A null nickname or content is replaced by an empty string, so "null" never appears in
        // the row.
        String name = item.getNickName() == null ? "" : item.getNickName();
        StringBuilder text = new StringBuilder(name);
        // The " 回复 name" part is added only for type 1 with a non-empty puName, giving "A 回复 B：hi"
        // instead of "A：hi".
        if (item.getType() == 1 && !TextUtils.isEmpty(item.getPuName())) {
            text.append(" 回复 ").append(item.getPuName());
        }
        // The separator is a full-width colon.
        text.append("：").append(item.getContent() == null ? "" : item.getContent());
        helper.setText(R.id.tv_reply_content, text.toString());
    }
}
