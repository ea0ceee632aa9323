/*
 * Backs a special-topic details screen: requests go to the SpecialNewsLoader repository, and two
 * helpers build list rows. buildCommentList turns comment data into typed rows.
 * buildSpecialNewsList flattens grouped sections into one list and stores each section's title and
 * start position in public fields that callers read after the call.
 */
package com.quarano.app.home_module.ui.vm;

import android.app.Application;
import android.support.annotation.NonNull;

import com.quarano.app.base_module.data.BaseNewsCommend;
import com.quarano.app.base_module.data.CommendReplyVo;
import com.quarano.app.base_module.data.CommendVo;
import com.quarano.app.base_module.data.HomeNewsVo;
import com.quarano.app.base_module.data.SpecialNewsJsonVo;
import com.quarano.app.base_module.ui.AbsViewModel;

import java.util.ArrayList;
import java.util.List;

import unnamed.SpecialNewsLoader;

public class NewsSpecialDetailsViewModel extends AbsViewModel<SpecialNewsLoader> {
    /**
     * Replaced on every buildSpecialNewsList call, and null until that method has run; the same
     * holds for titles and indexes.
     */
    public List<HomeNewsVo> specialNewsList;
    /**
     * Titles of non-empty sections only, kept in the same order as indexes.
     */
    public List<String> titles;
    /**
     * Position in specialNewsList of each section's header row.
     */
    public List<Integer> indexes;
    public NewsSpecialDetailsViewModel(@NonNull Application application) {
        super(application);
    }

    public void loadSpecial(int requestId) {
        repository.loadSpecialDetails(requestId);
    }

    public void loadSpecialPage(int tabId, int page) {
        repository.loadCommend(tabId, page);
    }

    /**
     * 构建评论模块的数据
     */
    public List<BaseNewsCommend> buildCommentList(CommendVo commendData) {

        List<BaseNewsCommend> dataList = new ArrayList<>();
        CommendVo.ListBean commentBean = new CommendVo.ListBean();
        commentBean.itemType = 6000;
        dataList.add(commentBean);
        /**
         * 最外层数据为空也要填充类数据
         */
        if (commendData == null || commendData.getList() == null || commendData.getList().isEmpty())
        {
            CommendVo.ListBean commentEmptyBean = new CommendVo.ListBean();
            commentEmptyBean.itemType=6007;//设置默认数据
            dataList.add(commentEmptyBean);

        } else{
            int maxcount = 2;
            for (int i = 0; i < commendData.getList().size() && i < maxcount; i++) {
                CommendVo.ListBean tempBean = commendData.getList().get(i);
                tempBean.itemType = 6001;
                dataList.add(tempBean);
                // A comment without a reply list skips this loop.
                for (int j = 0; tempBean.getRevertList() != null && j < tempBean.getRevertList().size() && j < 2; j++) {
                    CommendReplyVo rb = tempBean.getRevertList().get(j);
                    rb.itemType = 6002;
                    dataList.add(rb);
                }
                // The 6004 row copies its PId from the first reply, so it can only be built once
                // the reply list is known to be non-null and longer than two.
                if (tempBean.getRevertList() != null && tempBean.getRevertList().size() > 2) {
                    CommendReplyVo item = new CommendReplyVo();
                    item.itemType = 6004;//此代表点击出现新页面
                    item.setCId(tempBean.getCId());
                    item.setPId(tempBean.getRevertList().get(0).getPId());
                    item.setPuId(tempBean.getPuId());
                    item.setNId(tempBean.getNId());
                    item.setCommentCount(tempBean.getCommentCount());
                    dataList.add(item);
                }

            }
            if(commendData.getList() != null && commendData.getList().size()>2)
            {

                CommendVo.ListBean commentMoreBean = new CommendVo.ListBean();
                commentMoreBean.itemType =6003;
                commentMoreBean.setCommentCount(commendData.getCount());
                dataList.add(commentMoreBean);
            }
        }
        return dataList;
    }

    /**
     * 相关资讯
     */
    public void loadSpecialRelated(int status,int next,int size) {
        repository.loadNewsList(status,next,size);
    }


    public void refreshSpecial(int status,int next,int size) {
        repository.loadSpecialList(status, next, size);
    }

    public void loadSpecialNews(int start,String language,int end,int version,int entry,int pageSize,int currentPage,int type,int sort) {
        repository.loadCommendItems(start,language, end, version, entry, pageSize, currentPage, type, sort);
    }
    /**
     * Each non-empty section adds a type-21 header row holding the section title, then its items
     * with mapped types. tempIndex counts every row added, so indexes records where each header
     * lands. For example, sections of three and two items put headers at 0 and 4, with seven rows
     * in all. Sections whose news list is null or empty add no title, index or rows.
     * specialNewsData must not be null.
     */
    public List<HomeNewsVo> buildSpecialNewsList(List<SpecialNewsJsonVo> specialNewsData) {
        int tempIndex=0;
        titles = new ArrayList<>();
        indexes = new ArrayList<>();
        specialNewsList = new ArrayList<>();
        for (SpecialNewsJsonVo item : specialNewsData) {
            if (item.getNewsResps() == null || item.getNewsResps().isEmpty()) continue;
            titles.add(item.getTitle());
            indexes.add(tempIndex);

            HomeNewsVo newsDto = new HomeNewsVo();
            newsDto.type = 21;
            newsDto.setNewsTitle(item.getTitle());
            tempIndex += 1;
            specialNewsList.add(newsDto);
            for (int i = 0; i < item.getNewsResps().size(); i++) {
                HomeNewsVo newsVO = item.getNewsResps().get(i);
                int selectType = newsVO.getNewsType();
                // Uses the HomeViewModel mapping without 99 and 89; those, and any type not
                // listed, keep their current value.
                if (selectType != 1 && selectType != 21) {
                    if (selectType != 2 && selectType != 22) {
                        if (selectType == 3 || selectType == 7 || selectType == 23) {
                            newsVO.type = 3;
                        } else if (selectType == 4 || selectType == 24) {
                            newsVO.type = 4;
                        } else if (selectType == 5) {
                            newsVO.type = 5;
                        } else if (selectType == 6) {
                            newsVO.type = 6;
                        } else if (selectType == 25) {
                            newsVO.type = 19;
                        }
                    } else {
                        newsVO.type = 1;
                    }
                } else {
                    newsVO.type = 24;
                }
                tempIndex += 1;
                specialNewsList.add(newsVO);
            }
        }
        return specialNewsList;
    }
}
