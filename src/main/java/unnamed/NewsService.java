/*
 * Gives each news service an api proxy for NewsApi2, built by the HttpHelper singleton.
 */
package unnamed;

import com.quarano.app.base_module.net.HttpHelper;

public class NewsService extends BaseViewModel {
    protected NewsApi2 api;
    public NewsService() {
        if(api == null){
            api = HttpHelper.getInstance().create(NewsApi2.class);
        }
    }
}
