package unnamed;

import com.quarano.app.base_module.data.BannerBeanVo;
import com.quarano.app.base_module.net.HttpResult;
import com.quarano.app.base_module.pojo.NewsCatsVo;
import com.quarano.app.base_module.pojo.VersionVo;
import com.quarano.app.main_module.vo.LocationVo;

import io.reactivex.Flowable;

import java.util.List;

/**
 * 管理数据接口
 */
public interface AppApi {

    /**
     * Absolute path, unlike getVersion, which is relative to the base URL.
     */
    @POST("/api/getStartPage")
    Flowable<HttpResult<List<BannerBeanVo>>> getStartPage();


    @FormUrlEncoded
    @POST("api/dict/getVersion")
    Flowable<HttpResult<VersionVo>> getVersion(@Field("type") int type);

    /**
     * Full URL overrides the client's base URL; output selects the response format.
     */
    @GET("http://api.map.baidu.com/geocoder")
    Flowable<LocationVo> geocode(@Query("location") String location, @Query("output") String json);


    /**
     * 获取频道接口
     */
    @FormUrlEncoded
    @POST("/api/news/getNewsCats")
    Flowable<HttpResult<List<NewsCatsVo>>> getNewsCats(@Field("type") int site);


}
