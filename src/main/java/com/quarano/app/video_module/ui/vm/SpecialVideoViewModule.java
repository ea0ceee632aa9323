/*
 * View model for a topic video list. loadSpecialVideos forwards to the TopicVideoService
 * repository's loadTopicList, and groupByDate turns a flat list into date sections, each led by a
 * header row.
 */
package com.quarano.app.video_module.ui.vm;

import android.app.Application;
import android.support.annotation.NonNull;

import com.quarano.app.base_module.data.SpecialVideoVo;
import com.quarano.app.base_module.ui.AbsViewModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.TopicVideoService;

public class SpecialVideoViewModule extends AbsViewModel<TopicVideoService> {

    public SpecialVideoViewModule(@NonNull Application application) {
        super(application);
    }

    public void loadSpecialVideos(int newsId, int page, int pageSize) {
        repository.loadTopicList(newsId, page, pageSize);
    }

    /**
     * 把集合按照日期分组处理
     */
    public List<SpecialVideoVo> groupByDate(List<SpecialVideoVo> newList) {
        List<SpecialVideoVo> list = new ArrayList<>();
        Map<String, List<SpecialVideoVo>> map = new HashMap<>();
        // keyList keeps dates in first-seen order, because HashMap iteration order is not defined.
        List<String> keyList = new ArrayList<>();
        //分组
        for (SpecialVideoVo vo : newList) {
            String dateStr = vo.getDateStr();
            if (map.containsKey(dateStr)) {
                List<SpecialVideoVo> vos = map.get(dateStr);
                vos.add(vo);
            } else {
                List<SpecialVideoVo> vos = new ArrayList<>();
                vos.add(vo);
                map.put(dateStr, vos);
                keyList.add(dateStr);
            }
        }

        // Example: items dated A, B, A give header A, first item, third item, header B, second
        // item.
        for (int i = 0; i < keyList.size(); i++) {
            String key = keyList.get(i);
            List<SpecialVideoVo> vos = map.get(key);

            if (vos == null || vos.isEmpty()) continue;

            // Each header is a new object with itemType 1001 and isTime true; the next pass relies
            // on isTime to skip it.
            SpecialVideoVo vo = new SpecialVideoVo();
            vo.itemType = 1001;
            vo.setDateStr(key);
            vo.setTime(true);
            list.add(vo);

            list.addAll((Collection<SpecialVideoVo>) map.get(key));
        }

        //重新处理非日期条目的类型
        for (int i = 0; i < list.size(); i++) {
            SpecialVideoVo vo = list.get(i);
            // Input items already marked isTime keep their itemType; every other item becomes
            // 1003.
            if (vo.isTime()) continue;
            vo.itemType = 1003;
        }

        return list;
    }
}
