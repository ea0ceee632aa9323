/*
 * Loads 24-hour news pages through the SquareNewsApi and reports the data under todayHoursKey,
 * posting "-1103" on success. For other outcomes, the state code posted depends on whether the
 * first page was asked for.
 */
package unnamed;

import com.quarano.app.base_module.net.HttpResult;
import com.quarano.app.base_module.net.RxSubscriber;
import com.quarano.app.square_module.ui.data.pojo.NewsTodayHoursVo;

/**
 * Description 24小时新闻数据请求
 */
public class TodayHoursRequester extends ServiceRepository {
    public static String todayHoursKey;

    public TodayHoursRequester() {
        if (todayHoursKey == null) {
            todayHoursKey = KeyGenerator.newKey();
        }
    }

    /**
     * @param index 页码
     *              size 每页显示条数
     *              获取24小时新闻
     */

    public void loadTodayHours(final int index, int size) {
        // index and size go straight to get24HourNews; index is final so the callbacks can read
        // it.
        addDisposable(api.get24HourNews(index, size)
                .compose(SchedulerTransformer.<HttpResult<NewsTodayHoursVo>>applySchedulers())
                .subscribeWith(new RxSubscriber<HttpResult<NewsTodayHoursVo>>() {
                    @Override
                    protected void onNoNetWork() {
                        super.onNoNetWork();
                        // Offline, page 1 posts "-1100" and any other page, for example index 3,
                        // posts "-1106".
                        if (index == 1) {
                            postState("-1100");
                        } else {
                            postState("-1106");
                        }
                    }

                    @Override
                    public void onSuccess(HttpResult<NewsTodayHoursVo> result) {
                        handleResult(result);
                    }

                    @Override
                    public void onFailure(String msg) {
                        // A failed request posts "-1107" only for index 1; failures on later pages
                        // post nothing.
                        if (index == 1) {
                            postState("-1107");
                        }
                    }

                    public void handleResult(HttpResult<NewsTodayHoursVo> result) {
                        trackEvent(todayHoursKey, result.getData());
                        postState("-1103");
                    }
                }));
    }
}
