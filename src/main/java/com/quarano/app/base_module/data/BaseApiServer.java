/*
 * Declares the app's POST endpoints as a Retrofit interface; HttpHelper.create turns it into a
 * working client. Each method sends its arguments as form-encoded fields under the given names and
 * returns a Flowable of HttpResult, which RxSubscriber.onNext expects to receive. Because every
 * path starts with a slash, Retrofit resolves it against the host of the base URL and drops any
 * path the base URL has.
 */
package com.quarano.app.base_module.data;

import com.quarano.app.base_module.net.HttpResult;

import io.reactivex.Flowable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface BaseApiServer {
    /**
     * All five arguments go out unchanged as form fields; index and size are passed as given, with
     * no defaults or range checks here.
     */
    @FormUrlEncoded
    @POST("/api/news/getComments")
    Flowable<HttpResult<CommendVo>> getCommendReply(@Field("uId") int uId,
                                                    @Field("cId") int cId,
                                                    @Field("index") int index,
                                                    @Field("size") int size,
                                                    @Field("source") int source);

    /**
     * Same fields as getCommendReply, but keyed by newsId and with an extra long time field; the
     * body is parsed into a CommendVo.
     */
    @FormUrlEncoded
    @POST("/api/news/getNewsComment")
    Flowable<HttpResult<CommendVo>> getNewDetailsCommendRequest(@Field("uId") int uId,
                                                                @Field("newsId") int newsId,
                                                                @Field("index") int index,
                                                                @Field("size") int size,
                                                                @Field("source") int source,
                                                                @Field("time") long time);

    /**
     * The raw HttpResult carries only the status, code and message that RxSubscriber reads, with
     * no typed payload.
     */
    @FormUrlEncoded
    @POST("/api/user/userLike")
    Flowable<HttpResult> saveLikeRequest(@Field("uId") int uId,
                                         @Field("vId") int vId,
                                         @Field("type") int type);

    /**
     * The body is a single CommendVo.ListBean rather than a whole CommendVo.
     */
    @FormUrlEncoded
    @POST("/api/news/setNewsComment")
    Flowable<HttpResult<CommendVo.ListBean>> sendCommentRequest(@Field("uId") int uId,
                                                                @Field("content") String content,
                                                                @Field("flag") int flag,
                                                                @Field("nId") int nId,
                                                                @Field("pId") int pId,
                                                                @Field("puId") int puId,
                                                                @Field("type") int type,
                                                                @Field("source") int source);

    /**
     * Returns a raw HttpResult like saveLikeRequest; only id and type are sent.
     */
    @FormUrlEncoded
    @POST("/api/news/shareNews")
    Flowable<HttpResult> shareNewsRequest(@Field("id") int id,@Field("type") int type);
}
