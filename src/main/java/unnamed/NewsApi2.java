/*
 * Declares the Retrofit form-encoded POST endpoints of the news service. Each parameter becomes a
 * form field named by its @Field annotation. Each method returns a Flowable of an HttpResult that
 * wraps the response body type. NewsService builds the implementation of this interface through
 * HttpHelper.
 */
package unnamed;

import com.quarano.app.base_module.data.CommendVo;
import com.quarano.app.base_module.data.HomeNewsVo;
import com.quarano.app.base_module.data.SpecialNewsDetailsVo;
import com.quarano.app.base_module.data.SpecialVideoVo;
import com.quarano.app.base_module.net.HttpResult;
import com.quarano.app.base_module.pojo.NewsCatsVo;

import io.reactivex.Flowable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface NewsApi2 {
    @FormUrlEncoded
    @POST("/api/news/getVedioNewsList")
    Flowable<HttpResult<List<HomeNewsVo>>> getVideoNews(@Field("index") int page, @Field("size")int pageSize, @Field("type")int type);
    /**
     * Uses the same path as getVideoNews and also sends a cid field.
     */
    @FormUrlEncoded
    @POST("/api/news/getVedioNewsList")
    Flowable<HttpResult<List<HomeNewsVo>>> getVideoNewsByCid(@Field("index")int page, @Field("size")int pageSize,
                                                             @Field("cid")int cid, @Field("type")int type);

    /**
     * The eight fields follow this parameter order. Callers pass their own arguments by position,
     * so reordering the parameters here changes which value lands in which field.
     */
    @FormUrlEncoded
    @POST("/api/news/setNewsComment")
    Flowable<HttpResult<CommendVo.ListBean>> postNewsComment(@Field("uId") int uId, @Field("content") String content,
                                                             @Field("flag") int flag,@Field("nId") int nId,
                                                             @Field("pId") int pId,@Field("puId") int puId,
                                                             @Field("type") int type,@Field("source") int source);
    @FormUrlEncoded
    @POST("/api/news/getNewsCats")
    Flowable<HttpResult<List<NewsCatsVo>>> getNewsCats(@Field("type")int type);

    /**
     * The article is sent as newsId, not the nId used by the other calls, together with uId and
     * the paging fields index and size.
     */
    @FormUrlEncoded
    @POST("/api/news/getNewsComment")
    Flowable<HttpResult<CommendVo>> getNewsComments(@Field("uId") int uId, @Field("newsId") int id,
                                                    @Field("index") int page, @Field("size") int pageSize,
                                                    @Field("source") int source);

    @FormUrlEncoded
    @POST("/api/news/getTopicNews")
    Flowable<HttpResult<SpecialNewsDetailsVo>> getTopicNews(@Field("tid") int tId);

    /**
     * saveCollect, saveFollow and likeVideo share the shape of a user id, a target id and a type.
     * Each returns a raw HttpResult with no body type.
     */
    @FormUrlEncoded
    @POST("/api/user/saveCollect")
    Flowable<HttpResult> saveCollect(@Field("uId") int uId, @Field("nId") int nId, @Field("type") int type);

    /**
     * Sends only the article id, and the response body type is left raw.
     */
    @FormUrlEncoded
    @POST("/api/news/newsClick")
    Flowable<HttpResult> recordNewsClick(@Field("newsId") int newsId);

    @FormUrlEncoded
    @POST("/api/user/saveFollow")
    Flowable<HttpResult> saveFollow(@Field("uId") int uId, @Field("nId") int nId, @Field("type") int type);

    @FormUrlEncoded
    @POST("/api/user/userLike")
    Flowable<HttpResult> likeVideo(@Field("uId") int uId, @Field("vId") int vId, @Field("type") int type);


    @FormUrlEncoded
    @POST("/api/news/getTopicList")
    Flowable<HttpResult<List<SpecialVideoVo>>> getTopicList(@Field("index") int page, @Field("size")int pageSize, @Field("type")int type);

}
