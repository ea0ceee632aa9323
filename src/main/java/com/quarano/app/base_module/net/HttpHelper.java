package com.quarano.app.base_module.net;

import android.content.Context;

import com.blankj.utilcode.util.DeviceUtils;
import com.quarano.app.base_module.BaseApplication;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import unnamed.Cache;
import unnamed.CallAdapterFactory;
import unnamed.ConverterFactory;
import unnamed.HttpClient;
import unnamed.Interceptor;
import unnamed.Response;
import unnamed.Retrofit;

import static unnamed.TypeUtils.checkNotNull;

public class HttpHelper {
    /**
     * volatile is needed for the double-checked locking in getInstance to publish a fully built
     * instance.
     */
    private static volatile HttpHelper instance;
    private static HttpClient.Builder clientBuilder;
    private static HttpClient httpClient;
    private static Retrofit retrofit;

//    1.创建实例
    private HttpHelper() {
    }

    //    获取实例
    public static HttpHelper getInstance() {
        if (instance == null) {
            synchronized (HttpHelper.class) {
                if (instance == null) {
                    instance = new HttpHelper();
                    // init runs inside the lock, and Builder.build calls getInstance again; that
                    // nested call sees a non-null instance and returns at once, so apply lands on
                    // this same object.
                    instance.init(BaseApplication.b(), "https://japi.example");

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
        // Order matters: setBaseUrl builds the client from the clientBuilder that initClient set
        // up.
        new Builder(context).initClient().setBaseUrl(baseUrl).build();
    }

    /**
     * 构建一个类似于建造者模式一样的Builder
     */
    public static class Builder {

        private HttpClient client;
        private Context context;
        /**
         * This field is never assigned in the code shown, so apply's check on it throws
         * NullPointerException; the static field below it is the one initClient fills.
         */
        private HttpClient.Builder clientBuilder;
        private Retrofit retrofit;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder initClient() {


            //拦截器
            Interceptor interceptor = new Interceptor() {
                // Runs on every request, so authStr reflects the current login; with no user it is
                // sent as an empty string.
                @Override
                public Response intercept(Chain chain) throws IOException {
                    // Request customization: add request headers
                    return chain.proceed(chain.request().newBuilder()
                            .header("Content-Type","application/json")
                            .header("authStr", BaseApplication.b().d()==null?"":BaseApplication.b().d().getUserId() + "_" + BaseApplication.b().d().getToken())
                            .header("deviceNo", DeviceUtils.getUniqueDeviceId())
                            .build());
                }
            };

//                init http client builder
            if (clientBuilder == null) {
                // The builder is shared and created once; later calls reuse the first context's
                // cache dir and interceptor.
                synchronized (HttpHelper.class) {
                    if (clientBuilder == null) {
                        // 1024 * 1024 * 10 = 10 MB response cache.
                        Cache cache = new Cache(new File(context.getCacheDir(), "HttpCache"), 1024 * 1024 * 10);
                        clientBuilder = new HttpClient.Builder()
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
            Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                    .addConverterFactory(ConverterFactory.create())
                    .addCallAdapterFactory(CallAdapterFactory.create())
                    .baseUrl(baseUrl);
            // Reads the static HttpHelper.clientBuilder, because the Builder field shadowing it is
            // never set.
            client = clientBuilder.build();
            retrofit = retrofitBuilder.client(client).build();
            return this;
        }

        public void build() {
            HttpHelper.getInstance().apply(this);
        }
    }

    /**
     * 对HttpBuilder和网络接口service进行赋值
     */
    private void apply(Builder builder) {
        // Every part must already be built; a null here throws before any static field changes.
        checkNotNull(builder);
        checkNotNull(builder.clientBuilder);
        checkNotNull(builder.client);
        checkNotNull(builder.retrofit);

        clientBuilder = builder.clientBuilder;
        httpClient = builder.client;

        retrofit = builder.retrofit;
    }

    //    3.创建网络接口实例
    public <T> T create(Class<T> service) {
        checkNotNull(service);
        // Throws if apply never completed, so services can only be created after init succeeded.
        checkNotNull(retrofit);
        return retrofit.create(service);
    }
}
