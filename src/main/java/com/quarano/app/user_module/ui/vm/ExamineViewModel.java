/*
 * Starts a load of news through SelfNewsRepository and tags the returned HomeNewsVo items with
 * list view type codes, so an adapter can pick a layout for each item. assignNewsTypes changes the
 * items in place and returns the same list.
 */
package com.quarano.app.user_module.ui.vm;

import android.app.Application;
import android.support.annotation.NonNull;

import com.quarano.app.base_module.data.HomeNewsVo;
import com.quarano.app.base_module.ui.AbsViewModel;

import java.util.List;

import unnamed.SelfNewsRepository;

public class ExamineViewModel extends AbsViewModel<SelfNewsRepository> {

    public ExamineViewModel(@NonNull Application application) {
        super(application);
    }

    public void examine(int userId, int newsId) {
        repository.loadSelfNews(userId, newsId);
    }

    /**
     * Maps each item's news type to its list view type.
     */
    public List<HomeNewsVo> assignNewsTypes(List<HomeNewsVo> result){
        // Null or empty input is returned as is, so callers get back exactly what they passed in.
        if (result == null || result.isEmpty()) {
            return result;
        }

        // News types outside 1 to 7 leave type unchanged, and types 3 and 7 both map to 4012.
        for (HomeNewsVo newsVo : result) {
            int newsType = newsVo.getNewsType();
            if (newsType == 1) {
                newsVo.type = 4010;
            } else if (newsType == 2) {
                newsVo.type = 4011;
            } else if (newsType == 3) {
                newsVo.type = 4012;
            } else if (newsType == 4) {
                newsVo.type = 4013;
            } else if (newsType == 5) {
                newsVo.type = 4016;
            } else if (newsType == 6) {
                newsVo.type = 4014;
            } else if (newsType == 7) {
                newsVo.type = 4012;
            }
        }

        return result;
    }

}
