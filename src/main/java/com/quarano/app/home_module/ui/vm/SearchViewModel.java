/*
 * Handles the search screen: network searches go to the SearchRequester repository, while search
 * history is kept as a JSON array string in LocalCacheStore. saveHistory and removeHistoryItem
 * each read that string, parse it with fastjson, change the list and write it back.
 * buildHotSearchList reads the same string to place history rows before hot-search rows.
 * buildLikeList and assignSearchTypes only reshape data already fetched.
 */
package com.quarano.app.home_module.ui.vm;

import android.app.Application;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.LogUtils;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quarano.app.base_module.data.BaseHotSearchVo;
import com.quarano.app.base_module.data.HomeNewsVo;
import com.quarano.app.base_module.data.HotSearchVo;
import com.quarano.app.base_module.ui.AbsViewModel;
import com.quarano.app.home_module.ui.data.pojo.HistorySearchBean;
import com.quarano.app.home_module.ui.data.pojo.LikeSearchVo;

import java.util.ArrayList;
import java.util.List;

import unnamed.DurationFormatter;
import unnamed.LocalCacheStore;
import unnamed.SearchRequester;

public class SearchViewModel extends AbsViewModel<SearchRequester> {
    public SearchViewModel(@NonNull Application application) {
        super(application);
    }

    public void loadLikeSearch(String keyword) {
        repository.loadLikeSearch(keyword);
    }

    public void loadHotSearch() {
        repository.loadHotSearch();
    }

    /**
     * 搜索请求
     */
    public void searchKeyword(int start,int currentTag,String actionString,String userId) {
        repository.loadSearchResults(start,currentTag,actionString,userId);
    }

    /**
     * 保存历史搜索记录
     */
    public void saveHistory(HistorySearchBean itemData) {
        String history = LocalCacheStore.getSearchHistory();
        List<HistorySearchBean> dataList = new ArrayList<>();
        if(TextUtils.isEmpty(history) || history.equals("[]")) {
            //数据为null或者为空数据
            dataList.add(itemData);
        } else {
            dataList = JSON.parseArray(history, HistorySearchBean.class);
            //数组去重的算法
            boolean isExist = false;
            for(int i =0;i<dataList.size();i++)
            {
                if(dataList.get(i).getKeyword().equals(itemData.getKeyword())) {
                    isExist = true;
                    break;
                }
            }
            if(!isExist){
                if (!dataList.isEmpty() && dataList.size() >= 10) {
                    dataList.remove(dataList.size() - 1);
                }
                //此处设置，当历史都在10个以内时，当点击事件在已有历史不存在时，将该事件放至头部
                dataList.add(0,itemData);
            }
        }
        String result = JSON.toJSONString(dataList);
        LocalCacheStore.setSearchHistory(result);
    }

    /**
     * 历史搜索的数据和热点数据的合并
     */
    public List<BaseHotSearchVo> buildHotSearchList(HotSearchVo hotSearchData, boolean isShowAll) {
        List<BaseHotSearchVo> dataList = new ArrayList<>();
        /**
         * 将最近搜索的内容插入其中
         */
        String history = LocalCacheStore.getSearchHistory();
        if (!TextUtils.isEmpty(history) && !TextUtils.isEmpty("[]")) {
            List<HistorySearchBean> historyList = JSON.parseArray(history, HistorySearchBean.class);

            if(!historyList.isEmpty()) {
                if(isShowAll) {
                    if(historyList.size()<4) {
                        dataList.addAll(historyList);
                    } else
                    {
                        dataList.addAll(historyList.subList(0,3));
                        BaseHotSearchVo moreBeanData = new BaseHotSearchVo();
                        moreBeanData.BEAN_TYPE = 33;
                        moreBeanData.isShowALL =true;
                        dataList.add(moreBeanData);
                    }
                }else {
                    dataList.addAll(historyList);
                    BaseHotSearchVo moreBeanData = new BaseHotSearchVo();
                    moreBeanData.BEAN_TYPE = 33;
                    moreBeanData.isShowALL =false;
                    dataList.add(moreBeanData);
                }
            }
        }

        /**
         * 加入新闻热点数据
         */
        List<HotSearchVo.DataBean> hotSearch=hotSearchData.getList();

        if(hotSearch != null && !hotSearch.isEmpty()) {
            BaseHotSearchVo titleBeanData = new BaseHotSearchVo();
            titleBeanData.BEAN_TYPE = 34;
            for (int i=0;i<hotSearch.size();i++)
            {
                HotSearchVo.DataBean item =hotSearch.get(i);
                // Even positions (0, 2, 4 and so on) get showLine true and odd ones false, set
                // directly on the response items.
                if(i%2==0) {
                    item.setShowLine(true);
                } else {
                    item.setShowLine(false);
                }

            }
            dataList.add(titleBeanData);
            dataList.addAll(hotSearch);
        }
        return dataList;
    }

    /**
     * 构建猜你喜欢
     */
    public List<MultiItemEntity> buildLikeList(LikeSearchVo likeData) {
        List<MultiItemEntity> dataList = new ArrayList<>();
        dataList.addAll(likeData.getSelf());
        dataList.addAll(likeData.getHotKeys());
        return dataList;
    }

    /**
     * 单个删除历史搜索
     */
    public void removeHistoryItem(BaseHotSearchVo itemData) {
        HistorySearchBean historyData = (HistorySearchBean) itemData;
        String history = LocalCacheStore.getSearchHistory();
        List<HistorySearchBean> dataList;

        if(!TextUtils.isEmpty(history) )
        {
            dataList = JSON.parseArray(history, HistorySearchBean.class);
            int isIndex=-1;
            //获取删除点的position
            for (int i=0;i<dataList.size();i++)
            {
                if(dataList.get(i).getKeyword().equals(historyData.getKeyword()))
                {
                    isIndex=i;
                    break;
                }
            }
            if(isIndex != -1) {
                if(!dataList.isEmpty()) {
                    dataList.remove(isIndex);
                }
            }
            String result = JSON.toJSONString(dataList);
            LocalCacheStore.setSearchHistory(result);
        }
        else
        {
            return;
        }

    }

    /**
     * 搜索新闻主体的类型
     */
    public List<HomeNewsVo> assignSearchTypes(List<HomeNewsVo> newsList) {

        for (HomeNewsVo newsItem : newsList) {
            LogUtils.e("list的值id",newsItem.getNewsType()+"新闻title"+newsItem.getNewsTitle());
            if (newsItem.getNewsType() == 1) {   // 纯文
                newsItem.type = 36;
            }else if (newsItem.getNewsType() == 2) { //单图
                newsItem.type = 37;
            }else if (newsItem.getNewsType() == 3) {  //视频
                newsItem.type = 37;
            }else if (newsItem.getNewsType() ==4) {  //图文
                newsItem.type = 39;
            }else if (newsItem.getNewsType() ==5) {  //主题(图文)
                newsItem.type = 39;
            }else if (newsItem.getNewsType() ==6) {  //纯图(专辑)
                newsItem.type =38;
            }
            if (newsItem.getUpdateTime() != 0) {
                newsItem.workTime = DurationFormatter.formatRelativeTime(newsItem.getUpdateTime()*1000L);
            }
        }
        return newsList;
    }
}
