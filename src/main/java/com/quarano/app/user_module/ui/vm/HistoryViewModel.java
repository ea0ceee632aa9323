/*
 * Prepares history items for a sectioned list and forwards delete and clear requests to a
 * HistoryRepository. groupHistoryByDate turns a flat list into header, item and separator rows
 * keyed by calendar day. deleteHistoryItems joins ids into one comma-separated string before
 * calling the repository.
 */
package com.quarano.app.user_module.ui.vm;

import android.app.Application;
import android.support.annotation.NonNull;

import com.blankj.utilcode.util.TimeUtils;
import com.quarano.app.base_module.ui.AbsViewModel;
import com.quarano.app.user_module.ui.data.pojo.HistoryVo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.HistoryRepository;

public class HistoryViewModel extends AbsViewModel<HistoryRepository> {

    public HistoryViewModel(@NonNull Application application) {
        super(application);
    }

    public void deleteHistory(int userId, int contentId, int type) {
        repository.loadHistory(userId, contentId, type);
    }

    /**
     * Groups the items by creation day, adding a header before each day
     * and a separator between days.
     */
    public List<HistoryVo.ListBean> groupHistoryByDate(List<HistoryVo.ListBean> result, boolean showDelete){
        // Maps each day string to that day's items. The separate days list records first-seen
        // order, because HashMap iteration does not keep insertion order.
        Map<String, List<HistoryVo.ListBean>> temp = new HashMap<>();
        List<String> days = new ArrayList<>();

        List<HistoryVo.ListBean> fragments = new ArrayList<>();
        for (HistoryVo.ListBean historyVo : result) {
            // createTime is multiplied by 1000 to turn seconds into milliseconds, and the 1000L
            // literal keeps the product in long arithmetic. Days are formatted in the default time
            // zone.
            String day = TimeUtils.millis2String(historyVo.getCreateTime() * 1000L, new SimpleDateFormat("yyyy-MM-dd"));
            // Both branches set type 4001, the delete flag and the date on the item. They differ
            // only in whether a new day bucket is created.
            if (temp.containsKey(day)) {
                List<HistoryVo.ListBean> temp2 = temp.get(day);
                historyVo.type = 4001;
                historyVo.setDelete(showDelete);
                historyVo.setDate(day);
                temp2.add(historyVo);
            } else {
                List<HistoryVo.ListBean> temp2 = new ArrayList<>();
                temp2.add(historyVo);
                historyVo.type = 4001;
                historyVo.setDelete(showDelete);
                historyVo.setDate(day);
                temp.put(day, temp2);

                days.add(day);
            }
        }

        // Example: items on days A, A, B give header A, item, item, separator A, header B, item.
        // No separator follows the last day.
        for (int i = 0; i < days.size(); i++) {
            String key = days.get(i);
            HistoryVo.ListBean headerVo = new HistoryVo.ListBean();
            headerVo.type = 4000;
            headerVo.setDate(key);
            fragments.add(headerVo);
            fragments.addAll(temp.get(key));

            if (i != days.size() - 1) {
                HistoryVo.ListBean footerVo = new HistoryVo.ListBean();
                footerVo.type = 4002;
                footerVo.setDate(key);
                fragments.add(footerVo);
            }
        }

        return fragments;
    }

    /**
     * 批量删除
     * @param userId 用户id
     * @param result 删除数据列表
     */
    public void deleteHistoryItems(int userId, List<Integer> result) {
        // Without this early return, an empty list would reach substring(0, -1) below, which
        // throws.
        if (result.isEmpty()) return;
        StringBuffer buffer = new StringBuffer();
        for (Integer integer : result) {
            buffer.append(integer + ",");
        }

        // Dropping the last character removes the trailing comma, so ids 3, 5, 8 become "3,5,8".
        repository.deleteHistories(userId, buffer.toString().substring(0, buffer.toString().length() - 1));
    }

    public void clearHistory(int userId) {
        repository.clearHistory(userId);
    }
}
