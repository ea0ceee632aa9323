/*
 * Base for the square requesters; it gives subclasses a SquareNewsApi built by HttpHelper when
 * constructed.
 */
package unnamed;

import com.quarano.app.base_module.net.HttpHelper;

/**
 * Description 广场接口请求基类，取消订阅封装
 */
public class ServiceRepository extends BaseViewModel {
    protected SquareNewsApi api;

    public ServiceRepository() {
        if (api == null) {
            api = HttpHelper.getInstance()
                    .create(SquareNewsApi.class);
        }
    }
}
