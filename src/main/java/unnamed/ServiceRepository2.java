/*
 * Base for the repositories: the constructor builds an ApiService through HttpHelper into the
 * protected api field.
 */
package unnamed;

import com.quarano.app.base_module.net.HttpHelper;

public class ServiceRepository2 extends BaseViewModel {
    protected ApiService api;
    public ServiceRepository2() {
        if (this.api == null) {
            this.api = HttpHelper.getInstance().create(ApiService.class);
        }
    }
}
