package com.quarano.app.base_module.data;

import com.quarano.app.base_module.net.HttpResult;

import io.reactivex.Flowable;

import unnamed.ApiPath;
import unnamed.FormEncoded;
import unnamed.QueryName;

/**
 * Endpoints all answer with HttpResult, so callers subscribe through RxSubscriber, which routes on
 * the wrapped status before onSuccess runs.
 */
public interface BaseApiServer {
    /**
     * index and size page the comment replies of comment cId; source is passed through unchanged
     * as a plain int.
     */
    @FormEncoded
    @ApiPath(value = "/api/news/getComments")
    Flowable<HttpResult<CommendVo>> getCommendReply(@QueryName(value = "uId") int uId,
                                                    @QueryName(value = "cId") int cId,
                                                    @QueryName(value = "index") int index,
                                                    @QueryName(value = "size") int size,
                                                    @QueryName(value = "source") int source);

    /**
     * Same paging as getCommendReply, keyed by newsId instead, with an extra long time parameter
     * sent alongside.
     */
    @FormEncoded
    @ApiPath(value = "/api/news/getNewsComment")
    Flowable<HttpResult<CommendVo>> getNewDetailsCommendRequest(@QueryName(value = "uId") int uId,
                                                                @QueryName(value = "newsId") int newsId,
                                                                @QueryName(value = "index") int index,
                                                                @QueryName(value = "size") int size,
                                                                @QueryName(value = "source") int source,
                                                                @QueryName(value = "time") long time);

    /**
     * Raw HttpResult: the caller only learns success or failure, no payload is typed.
     */
    @FormEncoded
    @ApiPath(value = "/api/user/userLike")
    Flowable<HttpResult> saveLikeRequest(@QueryName(value = "uId") int uId,
                                         @QueryName(value = "vId") int vId,
                                         @QueryName(value = "type") int type);

    /**
     * Returns the created comment as a single ListBean, so the caller can insert it into an
     * existing CommendVo list without reloading.
     */
    @FormEncoded
    @ApiPath(value = "/api/news/setNewsComment")
    Flowable<HttpResult<CommendVo.ListBean>> sendCommentRequest(@QueryName(value = "uId") int uId,
                                                                @QueryName(value = "content") String content,
                                                                @QueryName(value = "flag") int flag,
                                                                @QueryName(value = "nId") int nId,
                                                                @QueryName(value = "pId") int pId,
                                                                @QueryName(value = "puId") int puId,
                                                                @QueryName(value = "type") int type,
                                                                @QueryName(value = "source") int source);

    /**
     * Raw HttpResult, so only the status is read from the response.
     */
    @FormEncoded
    @ApiPath(value = "/api/news/shareNews")
    Flowable<HttpResult> shareNewsRequest(@QueryName(value = "id") int id,@QueryName(value = "type") int type);
}
