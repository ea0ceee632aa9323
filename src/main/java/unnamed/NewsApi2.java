package unnamed;

import com.quarano.app.base_module.data.CommendVo;
import com.quarano.app.base_module.data.HomeNewsVo;
import com.quarano.app.base_module.data.SpecialNewsDetailsVo;
import com.quarano.app.base_module.data.SpecialVideoVo;
import com.quarano.app.base_module.net.HttpResult;
import com.quarano.app.base_module.pojo.NewsCatsVo;

import io.reactivex.Flowable;

import java.util.List;

/**
 * Retrofit-style endpoint declarations; every call is form-encoded and returns a Flowable of
 * HttpResult, so callers must subscribe for the request to run.
 */
public interface NewsApi2 {
    @FormEncoded
    @ApiPath(value = "/api/news/getVedioNewsList")
    Flowable<HttpResult<List<HomeNewsVo>>> getVideoNews(@FormField(value = "index") int page, @FormField(value = "size")int pageSize, @FormField(value = "type")int type);
    /**
     * Same endpoint as getVideoNews, distinguished only by the extra cid form field.
     */
    @FormEncoded
    @ApiPath(value = "/api/news/getVedioNewsList")
    Flowable<HttpResult<List<HomeNewsVo>>> getVideoNewsByCid(@FormField(value = "index")int page, @FormField(value = "size")int pageSize,
                                                             @FormField(value = "cid")int cid, @FormField(value = "type")int type);

    /**
     * Field order on the wire follows the annotations, not the Java parameter order used by
     * callers, so positional arguments must match this signature exactly.
     */
    @FormEncoded
    @ApiPath(value = "/api/news/setNewsComment")
    Flowable<HttpResult<CommendVo.ListBean>> postNewsComment(@FormField(value = "uId") int uId, @FormField(value = "content") String content,
                                                             @FormField(value = "flag") int flag,@FormField(value = "nId") int nId,
                                                             @FormField(value = "pId") int pId,@FormField(value = "puId") int puId,
                                                             @FormField(value = "type") int type,@FormField(value = "source") int source);
    /**
     * Returns the category list for the given type.
     */
    @FormEncoded
    @ApiPath(value = "/api/news/getNewsCats")
    Flowable<HttpResult<List<NewsCatsVo>>> getNewsCats(@FormField(value = "type")int type);

    /**
     * Paging is index plus size; uId identifies the requesting user alongside the news id.
     */
    @FormEncoded
    @ApiPath(value = "/api/news/getNewsComment")
    Flowable<HttpResult<CommendVo>> getNewsComments(@FormField(value = "uId") int uId, @FormField(value = "newsId") int id,
                                                    @FormField(value = "index") int page, @FormField(value = "size") int pageSize,
                                                    @FormField(value = "source") int source);

    @FormEncoded
    @ApiPath(value = "/api/news/getTopicNews")
    Flowable<HttpResult<SpecialNewsDetailsVo>> getTopicNews(@FormField(value = "tid") int tId);

    /**
     * Raw HttpResult with no payload type; callers only see success or failure.
     */
    @FormEncoded
    @ApiPath(value = "/api/user/saveCollect")
    Flowable<HttpResult> saveCollect(@FormField(value = "uId") int uId, @FormField(value = "nId") int nId, @FormField(value = "type") int type);

    @FormEncoded
    @ApiPath(value = "/api/news/newsClick")
    Flowable<HttpResult> recordNewsClick(@FormField(value = "newsId") int newsId);

    /**
     * Follow request; callers in this code always pass a fixed type.
     */
    @FormEncoded
    @ApiPath(value = "/api/user/saveFollow")
    Flowable<HttpResult> saveFollow(@FormField(value = "uId") int uId, @FormField(value = "nId") int nId, @FormField(value = "type") int type);

    /**
     * Shared by video and news likes; the id goes out as vId whichever kind it is.
     */
    @FormEncoded
    @ApiPath(value = "/api/user/userLike")
    Flowable<HttpResult> likeVideo(@FormField(value = "uId") int uId, @FormField(value = "vId") int vId, @FormField(value = "type") int type);


    /**
     * Paged like the video list, with index and size.
     */
    @FormEncoded
    @ApiPath(value = "/api/news/getTopicList")
    Flowable<HttpResult<List<SpecialVideoVo>>> getTopicList(@FormField(value = "index") int page, @FormField(value = "size")int pageSize, @FormField(value = "type")int type);

}
