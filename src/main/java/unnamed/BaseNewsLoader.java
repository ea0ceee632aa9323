/*
 * Gives each news loader instance a NewsApi client, built by the shared HttpHelper when the loader
 * is constructed.
 */
package unnamed;

import com.quarano.app.base_module.net.HttpHelper;

public class BaseNewsLoader extends BaseViewModel {
    protected NewsApi newsApi;

    public BaseNewsLoader() {
        if (newsApi == null) {
            newsApi = HttpHelper.getInstance().create(NewsApi.class);
        }
    }
}
