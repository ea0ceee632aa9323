/*
 * View model over a CategoryNewsService repository: two methods pass their arguments straight to
 * repository calls, and assignItemTypes tags news items with adapter item types.
 */
package com.quarano.app.video_module.ui.vm;

import android.app.Application;
import android.support.annotation.NonNull;

import com.blankj.utilcode.util.LogUtils;
import com.quarano.app.base_module.data.HomeNewsVo;
import com.quarano.app.base_module.ui.AbsViewModel;

import java.util.List;

import unnamed.CategoryNewsService;

public class RecommendViewModule extends AbsViewModel<CategoryNewsService> {

    public RecommendViewModule(@NonNull Application application) {
        super(application);
    }

    public void loadNews(int id, int page, boolean reset) {
        // The id is written to the error log before loadVideoNews is called.
        LogUtils.e("我看看差值index", id);
        repository.loadVideoNews(id, page, reset);
    }

    public void loadNewsPage(int categoryId, int page, int id, int channelId) {
        repository.likeVideo(categoryId, page, id, channelId);
    }


    /**
     * Changes the items in place and returns the same list: newsType 4 sets type 1020, 25 sets
     * 1021, and any other value leaves type unchanged. A null or empty list is returned as is.
     */
    public List<HomeNewsVo> assignItemTypes(List<HomeNewsVo> list) {
        if (list != null && !list.isEmpty()) {
            for (HomeNewsVo vo : list) {
                //按新闻类型设置条目类型
                int newsType = vo.getNewsType();
                if (newsType == 4) {
                    vo.type = 1020;
                } else if (newsType == 25) {
                    vo.type = 1021;
                }
            }
        }
        return list;
    }
}
