/*
 * Drives the news details screen: its load and refresh calls are forwarded to the
 * NewsDetailsLoader repository, and two helpers shape data for the list. refreshNewsDetail fires
 * three repository requests in a row for one news id. buildCommentList flattens the merged details
 * into typed rows for the comment section, and assignNewsTypes sets display types on news items.
 */
package com.quarano.app.home_module.ui.vm;

import android.app.Application;
import android.support.annotation.NonNull;

import com.quarano.app.base_module.data.BaseNewsCommend;
import com.quarano.app.base_module.data.CommendReplyVo;
import com.quarano.app.base_module.data.CommendVo;
import com.quarano.app.base_module.data.HomeNewsVo;
import com.quarano.app.base_module.ui.AbsViewModel;
import com.quarano.app.home_module.ui.data.pojo.NewsDetailsMergeVo;

import java.util.ArrayList;
import java.util.List;

import unnamed.NewsDetailsLoader;

public class NewsDetailsViewModel extends AbsViewModel<NewsDetailsLoader> {
    public NewsDetailsViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * The int parameter is named repository and hides the field, so the field is reached through
     * this; loadNewsComments works the same way.
     */
    public void loadNewsDetail(int repository) {
        this.repository.loadBanners(repository);
    }

    public void loadNewsComments(int repository) {
        this.repository.prepareNewsDetails(repository);
    }

    /**
     * 加载同类内容
     *
     * @param id 同类标签id
     */
    public void loadNewsRelated(int id, int currentIndex, int pageSize) {
        repository.prepareCommend(id, currentIndex, pageSize);
    }

    /**
     * Issues the comment request, the related-content request and the related-article request one
     * after another. The related-content request gets newsId as its tag id and pageCount as its
     * current index.
     */
    public void refreshNewsDetail(int newsId, int pageCount, int pageSize) {
        loadNewsComments(newsId);//加载评论数据
        loadNewsRelated(newsId, pageCount, pageSize);//加载同类内容
        repository.loadNewsAndCommend(newsId);//加载相关文章
    }

    /**
     * 构建评论模块的数据
     */
    public List<BaseNewsCommend> buildCommentList(NewsDetailsMergeVo detailsData) {
        List<BaseNewsCommend> dataList = new ArrayList<>();
        /**
         *   将评论部分的最外层加入data中
         */
        CommendVo.ListBean commentListBean = new CommendVo.ListBean();
        commentListBean.itemType = 6000;
        dataList.add(commentListBean);
        if (detailsData.getCommendVo() == null || detailsData.getCommendVo().getList() == null || detailsData.getCommendVo().getList().isEmpty())
        {
            //评论模块数据为空
            CommendVo.ListBean mDataBean =new CommendVo.ListBean();
            mDataBean.itemType = 6007;//空白
            dataList.add(mDataBean);
        } else{
            CommendVo mCommonAd = detailsData.getCommendVo();
            int maxcount = 2;
            /**
             * 内层循环代表评论(不超过两条)
             */
            for (int i = 0; i < mCommonAd.getList().size() && i < maxcount; i++) {
                CommendVo.ListBean data = mCommonAd.getList().get(i);
                // The bean from the response is reused rather than copied, so overwriting its
                // itemType also changes the source list.
                data.itemType = 6001;//代表评论
                dataList.add(data);
                /**
                 * 评论对应的嵌套表(不超过两条)
                 */
                for (int j = 0; data.getRevertList() != null && j < data.getRevertList().size() && j < 2; j++) {
                    CommendReplyVo item = data.getRevertList().get(j);
                    item.itemType = 6002;
                    dataList.add(item);
                }
                if (data.getRevertList()!=null && data.getRevertList().size() > 2) {
                    //说明回复数量大于2条，此时设置第三级数据
                    CommendReplyVo item = new CommendReplyVo();
                    item.itemType = 6004;
                    item.setCId(data.getCId());
                    item.setPId(data.getRevertList().get(0).getPId());
                    item.setPuId(data.getPuId());
                    item.setNId(data.getNId());
                    item.setCommentCount(data.getCommentCount());
                    dataList.add(item);

                }

            }
            if(mCommonAd.getList() != null && mCommonAd.getList().size()>2) {
                int itemType=6003;//底部
                CommendVo.ListBean mDataBean =new CommendVo.ListBean();
                mDataBean.itemType = itemType;
                mDataBean.setCommentCount(detailsData.getCommendVo().getCount());
                dataList.add(mDataBean);
            }
        }
      return dataList;
    }

    public void loadNewsCount(int id, int newsCount) {
        repository.loadCommend(id, newsCount);
    }


    public void loadNewsTags(int id, int newsCount, int tagType) {
        repository.loadHotNews(id, newsCount, tagType);
    }


    public void loadNewsExtra(int record, int tempRecord, int type, int page) {
        repository.loadSpecialNews(record, tempRecord, type, page);
    }

    /**
     * 加载分享内容
     */
    public void loadNewsShare(int id, int newsType, int pageSize, String page) {
        repository.loadTaggedNews(id, newsType, pageSize, page);
    }

    /**
     * 综合搜索
     */
    public void loadNewsFull(int start, String language, int end, int version, int entry, int pageSize, int currentPage, int type, int sort) {
        repository.loadCommendItems(start,language,end,version,entry,pageSize,currentPage,type,sort);
    }

    public void loadNewsAudio(int section, int start, int page, String version) {
        repository.loadPagedNews(section, start, page, version);
    }

    /**
     * Uses a shorter mapping than HomeViewModel: 1 and 21 become 24, 2 and 22 become 1, 3, 7 and
     * 23 become 3, 4 and 24 become 4, and 25 becomes 19. Every other type, including 5 and 6,
     * keeps its current value.
     */
    public List<HomeNewsVo> assignNewsTypes(List<HomeNewsVo> newsList) {
        if (newsList != null && !newsList.isEmpty()) {
            for (HomeNewsVo newsItem : newsList) {
                int newsType = newsItem.getNewsType();
                if (newsType != 1 && newsType != 21) {
                    if (newsType != 2 && newsType != 22) {
                        if (newsType == 3 || newsType == 7 || newsType == 23) {
                            newsItem.type = 3;
                        } else if (newsType == 4 || newsType == 24) {
                            newsItem.type = 4;
                        } else if (newsType == 25) {
                            newsItem.type = 19;
                        }
                    } else {
                        newsItem.type = 1;
                    }
                } else {
                    newsItem.type = 24;
                }
            }
        }
        return newsList;
    }

}
