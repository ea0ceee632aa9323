/*
 * Serves the video details screen: its request methods forward to the HomeNewsRequester
 * repository, and two helpers shape list rows. buildCommentList builds the comment section.
 * markVideoList tags related videos and caps the list when not refreshing.
 */
package com.quarano.app.home_module.ui.vm;

import android.app.Application;
import android.support.annotation.NonNull;

import com.quarano.app.base_module.data.BaseNewsCommend;
import com.quarano.app.base_module.data.CommendReplyVo;
import com.quarano.app.base_module.data.CommendVo;
import com.quarano.app.base_module.data.HomeNewsVo;
import com.quarano.app.base_module.ui.AbsViewModel;

import java.util.ArrayList;
import java.util.List;

import unnamed.HomeNewsRequester;

public class NewsVideoDetailsViewModel extends AbsViewModel<HomeNewsRequester> {
    public NewsVideoDetailsViewModel(@NonNull Application application) {
        super(application);
    }

    public void loadVideo(boolean isRefresh, int newsId) {
        this.repository.loadNewsDetail(isRefresh, newsId);
    }

    public void loadVideoRange(int requestId, int size, int requestCode, int requestData) {
        this.repository.loadHomeNews(requestId, size, requestCode, requestData);
    }

    public void refreshVideo(int currentPage, int sorted, int lineCount, int pageCount) {
        repository.loadCityNews(currentPage, sorted, lineCount, pageCount);
    }

    public void loadVideoRelated(int id, int newsCount, int tagType) {
        repository.loadCommend(id, newsCount, tagType);
    }

    public void loadVideoCount(int requestCode, int requestFlag) {
        repository.loadCategoryNews(requestCode, requestFlag);
    }

    public void refreshVideoCount(int newsType, int newsModel) {
        repository.loadLatestNews(newsType, newsModel);
    }

    public void refreshVideoRelated(int currentPage, int start, int limit) {
        repository.loadHotNews(currentPage, start, limit);
    }

    public void loadVideoShare(int currentStartId, int publishStartId, int current, String tagId) {
        repository.loadTopicNews(currentStartId, publishStartId, current, tagId);
    }

    /**
     * Eleven arguments go through in the same order, and tagId is the only String among them.
     */
    public void loadVideoFull(int forum, String tagId, int userId, int reforward, int parentId, int start, int size, int currentPage, int tagType, int lat, int sort) {
        repository.loadRecommend(forum, tagId, userId, reforward, parentId, start,size,currentPage,tagType,lat,sort);
    }

    /**
     * Uses the same layout as the other comment builders but shows up to three comments, and the
     * 6003 row appears at three or more. Exactly three comments are therefore all shown and still
     * get the 6003 row. Each comment keeps at most two 6002 replies, plus a 6004 row carrying the
     * comment's ids, the first reply's PId and its count when it has more than two. Null or empty
     * data gives only the 6000 header and a 6007 row.
     */
    public List<BaseNewsCommend> buildCommentList(CommendVo commendData) {
        List<BaseNewsCommend> dataList = new ArrayList<>();
        CommendVo.ListBean commentBean = new CommendVo.ListBean();
        commentBean.itemType = 6000;
        dataList.add(commentBean);
        if (commendData == null || commendData.getList() == null || commendData.getList().isEmpty()) {
            CommendVo.ListBean commentEmptyBean = new CommendVo.ListBean();
            commentEmptyBean.itemType = 6007;
            dataList.add(commentEmptyBean);
        } else {
            int maxcount = 3;
            for (int i = 0; i < commendData.getList().size() && i < maxcount; i++) {
                CommendVo.ListBean tempBean = commendData.getList().get(i);
                tempBean.itemType = 6001;
                dataList.add(tempBean);
                // A comment with no reply list is shown with no replies.
                for (int j = 0; tempBean.getRevertList() != null && j < tempBean.getRevertList().size() && j < 2; j++) {
                    CommendReplyVo rb = tempBean.getRevertList().get(j);
                    rb.itemType = 6002;
                    dataList.add(rb);
                }
                if (tempBean.getRevertList() != null && tempBean.getRevertList().size() > 2) {
                    CommendReplyVo item = new CommendReplyVo();
                    item.itemType = 6004;
                    item.setCId(tempBean.getCId());
                    item.setPId(tempBean.getRevertList().get(0).getPId());
                    item.setPuId(tempBean.getPuId());
                    item.setNId(tempBean.getNId());
                    item.setCommentCount(tempBean.getCommentCount());
                    dataList.add(item);
                }

            }
            if (commendData.getList() != null && commendData.getList().size() >= 3) {
                CommendVo.ListBean commentMoreBean = new CommendVo.ListBean();
                commentMoreBean.itemType = 6003;
                commentMoreBean.setCommentCount(commendData.getCount());
                dataList.add(commentMoreBean);
            }
        }
        return dataList;
    }

    /**
     * 相关视频
     */
    public List<HomeNewsVo> markVideoList(boolean isRefresh, List<HomeNewsVo> dataList) {
        List<HomeNewsVo> markedList = new ArrayList<>();
        for (HomeNewsVo data : dataList) {
            data.type = 80;
            markedList.add(data);
        }
        //相关视频数据达到6个时，截取前6个显示，第7个显示查看更多
        if (isRefresh) {
            return markedList;
        } else if (markedList.size() >= 6) {
            // resultList is a view over markedList, so the add also inserts into markedList; the
            // returned view holds exactly seven rows.
            List<HomeNewsVo> resultList = markedList.subList(0, 6);
            HomeNewsVo resultItem = new HomeNewsVo();
            resultItem.type = 81;
            resultList.add(resultItem);
            return resultList;
        } else return markedList;
    }
}
