/*
 * Declares news, user and banner HTTP calls as a Retrofit interface: each method posts to a fixed
 * path and, where it has arguments, sends them as form-encoded fields named by its @Field
 * annotations. Every call returns an RxJava Flowable of HttpResult, whose type argument is the
 * payload the response is parsed into; five calls give no payload type. Because each path starts
 * with a slash, Retrofit resolves it against the root of the base URL's host rather than the base
 * URL's own path.
 */
package unnamed;

import com.quarano.app.base_module.data.BannerBeanVo;
import com.quarano.app.base_module.data.CommendVo;
import com.quarano.app.base_module.data.HomeNewsTopVo;
import com.quarano.app.base_module.data.HomeNewsVo;
import com.quarano.app.base_module.data.HotSearchVo;
import com.quarano.app.base_module.data.SpecialNewsDetailsVo;
import com.quarano.app.base_module.net.HttpResult;
import com.quarano.app.base_module.pojo.NewsCatsVo;
import com.quarano.app.home_module.ui.data.pojo.LikeSearchVo;
import com.quarano.app.home_module.ui.data.pojo.NewsDetailsVo;
import com.quarano.app.home_module.ui.data.pojo.StockDataVo;
import com.quarano.app.home_module.ui.data.pojo.UserSelfVo;
import com.quarano.app.home_module.ui.data.pojo.WeatherVo;

import io.reactivex.Flowable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface NewsApi {
    @POST("/api/news/getStockData")
    Flowable<HttpResult<List<StockDataVo>>> getStockData();

    @POST("/api/news/getNewsCats")
    @FormUrlEncoded
    Flowable<HttpResult<List<NewsCatsVo>>> getNewsCats(@Field("type") int type);

    @POST("/api/news/getHotKey")
    @FormUrlEncoded
    Flowable<HttpResult<HotSearchVo>> getHotKey(@Field("index") int index, @Field("size") int size);

    /**
     * Declared with raw HttpResult, so the response payload is left untyped for the caller.
     */
    @POST("/api/user/saveCollect")
    @FormUrlEncoded
    Flowable<HttpResult> saveCollect(@Field("uId") int uId, @Field("nId") int nId, @Field("type") int type);

    @POST("/api/news/newsRecomm")
    @FormUrlEncoded
    Flowable<HttpResult<List<HomeNewsVo>>> getRecommendedNews(@Field("index") int index, @Field("size") int size, @Field("newsId") int newsId, @Field("newsType") int newsType);

    @POST("/api/news/getNewsComment")
    @FormUrlEncoded
    Flowable<HttpResult<CommendVo>> getNewsComments(@Field("uId") int userId, @Field("newsId") int newsId, @Field("index") int index, @Field("size") int size, @Field("source") int source);

    @POST("/api/news/saveUserNoLike")
    @FormUrlEncoded
    Flowable<HttpResult> saveUserNoLike(@Field("nId") int nId, @Field("sId") int sId, @Field("type") int type, @Field("words") String words);

    @POST("/api/news/getSameNews")
    @FormUrlEncoded
    Flowable<HttpResult<List<HomeNewsVo>>> getSameNews(@Field("index") int index, @Field("size") int size, @Field("newsId") int newsId, @Field("newsTypes") String newsTypes, @Field("needAd") int needAd, @Field("needSmallVedio") int needSmallVedio);

    @POST("/api/news/getSearchHotKey")
    @FormUrlEncoded
    Flowable<HttpResult<LikeSearchVo>> getSearchHotKey(@Field("index") int index, @Field("size") int size, @Field("word") String word);

    @POST("/api/news/searchNews")
    @FormUrlEncoded
    Flowable<HttpResult<List<HomeNewsVo>>> searchNews(@Field("index") int index, @Field("size") int size, @Field("type") String type, @Field("words") String words);

    @POST("/api/news/getTopNews")
    @FormUrlEncoded
    Flowable<HttpResult<HomeNewsTopVo>> getTopNews(@Field("cid") int cid, @Field("city") String city);


    /**
     * Same cid and city fields as getTopNews plus index, but the reply is parsed as a list of
     * HomeNewsVo rather than one HomeNewsTopVo.
     */
    @POST("/api/news/getNewsList")
    @FormUrlEncoded
    Flowable<HttpResult<List<HomeNewsVo>>> getNewsList(@Field("cid") int cid, @Field("city") String city, @Field("index") int index);

    /**
     * Parses the reply into CommendVo.ListBean, the nested type of the CommendVo that
     * getNewsComments returns.
     */
    @POST("/api/news/setNewsComment")
    @FormUrlEncoded
    Flowable<HttpResult<CommendVo.ListBean>> setNewsComment(@Field("uId") int uId, @Field("content") String content, @Field("flag") int flag, @Field("nId") int nId, @Field("pId") int pId, @Field("puId") int puId, @Field("type") int type, @Field("source") int source);

    @POST("/api/news/getWeather")
    @FormUrlEncoded
    Flowable<HttpResult<WeatherVo>> getWeather(@Field("code") String code);

    /**
     * The form key comes from the annotation, so the argument is sent as content whatever the Java
     * parameter is called.
     */
    @POST("/api/user/userReport")
    @FormUrlEncoded
    Flowable<HttpResult> userReport(@Field("content") String contet, @Field("source") int source, @Field("vid") int vid);


    @POST("/api/news/getDetail")
    @FormUrlEncoded
    Flowable<HttpResult<NewsDetailsVo>> getDetail(@Field("newsId") int newsId);


    @POST("/api/user/saveFollow")
    @FormUrlEncoded
    Flowable<HttpResult> saveFollow(@Field("uId") int uId, @Field("nId") int nId, @Field("type") int type);

    /**
     * Posts to the same path as searchNews with the same fields, but parses the list items as
     * UserSelfVo instead of HomeNewsVo.
     */
    @POST("/api/news/searchNews")
    @FormUrlEncoded
    Flowable<HttpResult<List<UserSelfVo>>> searchUserNews(@Field("index") int index, @Field("size") int size, @Field("type") String type, @Field("words") String words);


    @POST("/api/news/getTopicNews")
    @FormUrlEncoded
    Flowable<HttpResult<SpecialNewsDetailsVo>> getTopicNews(@Field("tid") int tid);

    @POST("/api/user/userLike")
    @FormUrlEncoded
    Flowable<HttpResult> userLike(@Field("uId") int uId, @Field("vId") int vId, @Field("type") int type);

    /**
     * The Java parameter is named type, but the field is sent as posType.
     */
    @POST("/api/banner/getBannerByType")
    @FormUrlEncoded
    Flowable<HttpResult<BannerBeanVo>> getBannerByType(@Field("posType") int type);


}
