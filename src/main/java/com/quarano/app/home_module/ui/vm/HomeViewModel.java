/*
 * Gives the home screen its news, follow, dislike, report, weather and stock requests by
 * forwarding them to the TopNewsLoader repository inherited from the base class. It also does two
 * local jobs itself. assignNewsTypes rewrites each item's display type in place from its news
 * type, and getLocalAddress reads the first saved address from the local cache.
 */
package com.quarano.app.home_module.ui.vm;

import android.app.Application;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.quarano.app.base_module.data.AddressLocalVo;
import com.quarano.app.base_module.data.HomeNewsVo;
import com.quarano.app.base_module.ui.AbsViewModel;

import java.util.ArrayList;
import java.util.List;

import unnamed.LocalCacheStore;
import unnamed.TopNewsLoader;

public class HomeViewModel extends AbsViewModel<TopNewsLoader> {
    public HomeViewModel(@NonNull Application application) {
        super(application);
    }

    public void loadHomeNews(int newsId, String newsKeyword) {
        repository.loadTopNews(newsId, newsKeyword);
    }

    public void loadHomeNewsPage(int newsId, String newsKeyword, int pageNum) {
        repository.loadMoreNews(newsId, newsKeyword, pageNum);
    }

    /**
     * Sets each item's type in place and returns the same list, with null or empty input returned
     * as given. News types 1 and 21 become 24, 2 and 22 become 1, 3, 7 and 23 become 3, and 4 and
     * 24 become 4. Types 5 and 6 keep their number, 99 becomes 22, 25 becomes 19 and 89 becomes 8.
     * Any other news type leaves type untouched, so an item with news type 8 keeps whatever type
     * it already had.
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
                        } else if (newsType == 5) {
                            newsItem.type = 5;
                        } else if (newsType == 6) {
                            newsItem.type = 6;
                        } else if (newsType == 99) {
                            newsItem.type = 22;
                        } else if (newsType == 25) {
                            newsItem.type = 19;
                        } else if (newsType == 89) {
                            newsItem.type = 8;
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

    public void saveFollow(int userId, int followedId, int category) {
        repository.saveFollow(userId, followedId, category);
    }


    public void saveUserNoLike(int newsId, int sourceId, int type, String words) {
        repository.saveUserNoLike(newsId, sourceId, type, words);
    }

    public void userReport(String content, int source, int id) {
        repository.userReport(content, source, id);
    }

    public void loadWeather(String areaId) {
        repository.loadWeather(areaId);
    }

    public void loadStockData() {
        repository.loadStockData();
    }

    /**
     * Returns the first entry of the cached address history, or null when the cache string is
     * empty, equals "[]", or parses to no entries. The list starts empty so that the size check
     * has a list to test when parsing is skipped.
     */
    public AddressLocalVo getLocalAddress() {
        String cacheJson = LocalCacheStore.getAddressHistory();
        List<AddressLocalVo> addressList = new ArrayList<>();
        if (!TextUtils.isEmpty(cacheJson) && !cacheJson.equals("[]")) {
            addressList = JSON.parseArray(cacheJson, AddressLocalVo.class);
        }
        if (addressList.size() == 0) {
            return null;
        } else {
            return addressList.get(0);
        }
    }

}
