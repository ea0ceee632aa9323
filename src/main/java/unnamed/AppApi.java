/*
 * Retrofit declarations for the start-page banners, the version check, reverse geocoding and news
 * channels, each returned as an RxJava Flowable.
 */
package unnamed;

import com.quarano.app.base_module.data.BannerBeanVo;
import com.quarano.app.base_module.net.HttpResult;
import com.quarano.app.base_module.pojo.NewsCatsVo;
import com.quarano.app.base_module.pojo.VersionVo;
import com.quarano.app.main_module.vo.LocationVo;

import io.reactivex.Flowable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 管理数据接口
 */
public interface AppApi {
    String GEOCODER_URL = "http://api.map.baidu.com/geocoder";

    @POST("/api/getStartPage")
    Flowable<HttpResult<List<BannerBeanVo>>> getStartPage();


    @FormUrlEncoded
    @POST("api/dict/getVersion")
    Flowable<HttpResult<VersionVo>> getVersion(@Field("type") int type);

    @GET(GEOCODER_URL)
    Flowable<LocationVo> geocode(@Query("location") String location, @Query("output") String json);


    /**
     * 获取频道接口
     */
    @FormUrlEncoded
    @POST("/api/news/getNewsCats")
    Flowable<HttpResult<List<NewsCatsVo>>> getNewsCats(@Field("type") int site);


}
