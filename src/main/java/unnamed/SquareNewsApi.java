/*
 * Retrofit declarations for the square screen: top news, 24-hour news, hot news, the square feed
 * and hot search words, all as RxJava Flowables.
 */
package unnamed;

import com.quarano.app.base_module.data.HomeNewsVo;
import com.quarano.app.base_module.data.HotSearchVo;
import com.quarano.app.base_module.net.HttpResult;
import com.quarano.app.square_module.ui.data.pojo.NewsTodayHoursVo;
import com.quarano.app.square_module.ui.data.pojo.SquareTopNewsVo;

import io.reactivex.Flowable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 广场菜单接口
 */
public interface SquareNewsApi {

    /**
     * Paths without a leading slash, as here, are resolved against the base URL's path; paths
     * starting with "/" replace that path from the host root.
     */
    @POST("api/news/getSquareTopNews")
    Flowable<HttpResult<SquareTopNewsVo>> getSquareTopNews();

    @FormUrlEncoded
    @POST("/api/news/get24HourNews")
    Flowable<HttpResult<NewsTodayHoursVo>> get24HourNews(@Field("index") int index, @Field("size") int size);


    @FormUrlEncoded
    @POST("/api/news/getHotNews")
    Flowable<HttpResult<List<HomeNewsVo>>> getHotNews(@Field("index") int index, @Field("cid") int cid, @Field("city") int city);


    @FormUrlEncoded
    @POST("api/news/getSquareNews")
    Flowable<HttpResult<SquareTopNewsVo>> getSquareNews(@Field("index") int index, @Field("size") int size);


    @FormUrlEncoded
    @POST("/api/news/getHotKey")
    Flowable<HttpResult<HotSearchVo>> getHotKey(@Field("index") int index, @Field("size") int size);

}
