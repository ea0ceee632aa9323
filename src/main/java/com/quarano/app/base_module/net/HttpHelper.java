/*
 * Builds one shared Retrofit setup and hands out API implementations from it. The first
 * getInstance call creates the instance and runs init with the application context and the
 * api.base.url setting. init chains Builder.initClient, setBaseUrl and build, and build re-enters
 * getInstance to copy the Builder's client builder, client and Retrofit into static fields. create
 * then turns an interface such as BaseApiServer into calls over that Retrofit. Every request
 * passes an interceptor that may rewrite geocoder URLs and that adds auth and device headers.
 */
package com.quarano.app.base_module.net;

import android.content.Context;

import com.blankj.utilcode.util.DeviceUtils;
import com.quarano.app.base_module.BaseApplication;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import unnamed.AppApi;

import static unnamed.TypeUtils.checkNotNull;

public class HttpHelper {
    private static volatile HttpHelper instance;
    /**
     * Set once init has finished, so the unlocked path in getInstance only returns a ready instance.
     */
    private static volatile boolean ready;
    private static OkHttpClient.Builder clientBuilder;
    private static OkHttpClient httpClient;
    private static Retrofit retrofit;

//    1.创建实例
    private HttpHelper() {
    }

    //    获取实例
    public static HttpHelper getInstance() {
        // During init, Builder.build calls this method again on the same thread while ready is
        // still false. The lock is reentrant and instance is already non-null, so that inner call
        // returns the partly set-up instance without running init a second time.
        if (!ready) {
            synchronized (HttpHelper.class) {
                if (instance == null) {
                    instance = new HttpHelper();
                    // The base URL falls back to a built-in default when the api.base.url system
                    // property is not set.
                    instance.init(BaseApplication.getInstance(), System.getProperty("api.base.url", "https://japi.example"));
                    ready = true;

                }
            }
        }
        return instance;
    }

/** 2.初始化
     * @param context
     * @param baseUrl
     */
    public void init(final Context context, String baseUrl) {
        // The order matters: setBaseUrl builds the client from the builder that initClient filled,
        // and build applies the finished parts.
        new Builder(context).initClient().setBaseUrl(baseUrl).build();
    }

    /**
     * 构建一个类似于建造者模式一样的Builder
     */
    public static class Builder {

        private OkHttpClient client;
        private Context context;
        /**
         * Filled by initClient; it shadows the static field of HttpHelper, which apply sets from it.
         */
        private OkHttpClient.Builder clientBuilder;
        private Retrofit retrofit;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder initClient() {


            //拦截器
            Interceptor interceptor = new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    // The setting geocoder.url replaces the geocoder's host and path.
                    String geocoderUrl = System.getProperty("geocoder.url");
                    // For example, with geocoder.url set to X, a request to GEOCODER_URL +
                    // "/geo?q=1" is sent to X + "/geo?q=1". If the setting is absent, or the URL
                    // has a different prefix, the request is left unchanged.
                    if (geocoderUrl != null && request.url().toString().startsWith(AppApi.GEOCODER_URL)) {
                        request = request.newBuilder().url(geocoderUrl + request.url().toString().substring(AppApi.GEOCODER_URL.length())).build();
                    }
                    // Request customization: add request headers
                    return chain.proceed(request.newBuilder()
                            .header("Content-Type","application/json")
                            .header("authStr", BaseApplication.getInstance().getUserInfo()==null?"":BaseApplication.getInstance().getUserInfo().getUserId() + "_" + BaseApplication.getInstance().getUserInfo().getToken())
                            .header("deviceNo", DeviceUtils.getUniqueDeviceId())
                            .build());
                }
            };

//                init http client builder
            if (clientBuilder == null) {
                // This is the Builder's own field; HttpHelper makes one Builder, when its instance
                // is first created.
                synchronized (HttpHelper.class) {
                    if (clientBuilder == null) {
                        // Responses are cached in an HttpCache folder under the app cache
                        // directory, capped at 10 × 1024 × 1024 = 10,485,760 bytes; connect, write
                        // and read each time out after 30 seconds.
                        Cache cache = new Cache(new File(context.getCacheDir(), "HttpCache"), 1024 * 1024 * 10);
                        clientBuilder = new OkHttpClient.Builder()
                                .cache(cache)
                                .connectTimeout(30L, TimeUnit.SECONDS)
                                .writeTimeout(30L, TimeUnit.SECONDS)
                                .readTimeout(30L, TimeUnit.SECONDS)
                                .addInterceptor(interceptor);
                    }
                }
            }
            return this;
        }

        /**
         * 初始化网络请求接口
         *
         * @param baseUrl 主机地址
         * @return Builder
         */
        public Builder setBaseUrl(String baseUrl) {
            checkNotNull(baseUrl);
            // Gson parses the bodies, and the RxJava2 call adapter is what lets BaseApiServer
            // methods return Flowable.
            Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .baseUrl(baseUrl);
            // Reads the Builder's own clientBuilder, which initClient filled.
            client = clientBuilder.build();
            retrofit = retrofitBuilder.client(client).build();
            return this;
        }

        public void build() {
            // This goes through getInstance, so a build that runs before any instance exists first
            // triggers the default init and only then applies this Builder.
            HttpHelper.getInstance().apply(this);
        }
    }

    /**
     * 对HttpBuilder和网络接口service进行赋值
     */
    private void apply(Builder builder) {
        checkNotNull(builder);
        checkNotNull(builder.clientBuilder);
        checkNotNull(builder.client);
        checkNotNull(builder.retrofit);

        // These statics are shared by every caller; a later init replaces all three, and create
        // always uses the newest retrofit.
        clientBuilder = builder.clientBuilder;
        httpClient = builder.client;

        retrofit = builder.retrofit;
    }

    //    3.创建网络接口实例
    public <T> T create(Class<T> service) {
        checkNotNull(service);
        // Only apply sets retrofit, so obtain the helper through getInstance, which runs init
        // first, before calling create.
        checkNotNull(retrofit);
        return retrofit.create(service);
    }
}
