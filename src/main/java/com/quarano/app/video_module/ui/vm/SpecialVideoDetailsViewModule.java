/*
 * View model for a topic detail screen. Most methods forward their arguments to a
 * NewsDetailService repository. buildCommentList turns a CommendVo into a flat list of rows told
 * apart by itemType.
 */
package com.quarano.app.video_module.ui.vm;

import android.app.Application;
import android.support.annotation.NonNull;

import com.quarano.app.base_module.data.BaseNewsCommend;
import com.quarano.app.base_module.data.CommendReplyVo;
import com.quarano.app.base_module.data.CommendVo;
import com.quarano.app.base_module.ui.AbsViewModel;

import java.util.ArrayList;
import java.util.List;

import unnamed.NewsDetailService;

public class SpecialVideoDetailsViewModule extends AbsViewModel<NewsDetailService> {

    public SpecialVideoDetailsViewModule(@NonNull Application application) {
        super(application);
    }

    public void loadSpecialDetail(int newsId) {
        repository.loadTopicDetail(newsId);
    }

    public void loadSpecialComments(int newsId, int pageNumber, int pageSize) {
        repository.loadComments(newsId, pageNumber, pageSize);
    }

    /**
     * Output always starts with a 6000 header row. Example: three comments, the first with five
     * replies, give 6000, 6001, 6002, 6002, 6004, then the second comment's 6001 with up to two
     * 6002 rows, then 6003. A null or empty list gives 6000 then 6007. The passed beans have their
     * itemType overwritten.
     */
    public List<BaseNewsCommend> buildCommentList(CommendVo commend) {
        List<BaseNewsCommend> list = new ArrayList<>();

        CommendVo.ListBean head = new CommendVo.ListBean();
        head.itemType = 6000;
        list.add(head);

        if (commend != null && commend.getList() != null && !commend.getList().isEmpty()) {
            for (int i = 0; i < commend.getList().size(); i++) {
                //默认取2个评论
                if (i >= 2) {
                    break;
                }

                CommendVo.ListBean parent = commend.getList().get(i);
                parent.itemType = 6001;
                list.add(parent);

                for (int j = 0; parent.getRevertList() != null && j < parent.getRevertList().size(); j++) {
                    //默认只取2个回复
                    if (j >= 2) {
                        break;
                    }

                    CommendReplyVo vo = parent.getRevertList().get(j);
                    vo.itemType = 6002;
                    list.add(vo);
                }

                //判断是否需要生成查看更多
                if (parent.getRevertList() != null && parent.getRevertList().size() > 2) {
                    CommendReplyVo reply = new CommendReplyVo();
                    reply.itemType = 6004;
                    reply.setCId(parent.getCId());
                    int puId = parent.getRevertList().get(0).getPId();
                    reply.setPId(puId);
                    reply.setPuId(parent.getPuId());
                    reply.setNId(parent.getNId());
                    reply.setCommentCount(parent.getCommentCount());
                    list.add(reply);
                }
            }

            //判断是否需要生成查看所有评论的card
            if (commend.getList() != null && commend.getList().size() > 2) {
                CommendVo.ListBean footer = new CommendVo.ListBean();
                footer.itemType = 6003;
                footer.setCommentCount(commend.getCount());
                list.add(footer);
            }
        } else {
            //需要生成空评论Card
            CommendVo.ListBean footer = new CommendVo.ListBean();
            footer.itemType = 6007;
            list.add(footer);
        }
        return list;
    }

    /**
     * 发表评论
     */
    public void postComment(int newsId, String commendContent, int userId, int toUserId, int p2, int commendType, int p4, int p5, int p6) {
        // All nine arguments are passed to the repository unchanged and in the same order.
        repository.postComment(newsId, commendContent, userId, toUserId, p2, commendType, p4, p5, p6);
    }

    public void loadSpecialReplies(int parentId, int pageNumber, int pageSize) {
        // Forwards the same three arguments to the repository's collectNews.
        repository.collectNews(parentId, pageNumber, pageSize);
    }

    public void loadSpecialTopics(int type, int pageNumber, int pageSize) {
        // Forwards the same three arguments to the repository's likeNews.
        repository.likeNews(type, pageNumber, pageSize);
    }

}
