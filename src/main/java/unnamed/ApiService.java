/*
 * Declares the server endpoints as a Retrofit interface. Each method is a POST whose annotations
 * build the request and whose Flowable emits the response parsed into HttpResult, typed with the
 * expected payload where one is given. All but two methods are form-encoded, so each @Field
 * parameter becomes one name=value pair in the body. uploadOss sends a multipart body, and
 * getTagsList sends no fields at all. ServiceRepository2 creates the instance through HttpHelper,
 * and the repositories subscribe to these Flowables.
 */
package unnamed;

import com.quarano.app.base_module.data.BannerBeanVo;
import com.quarano.app.base_module.data.HomeNewsVo;
import com.quarano.app.base_module.data.WaAccountInfoVo;
import com.quarano.app.base_module.net.HttpResult;
import com.quarano.app.base_module.pojo.MyUserInfoVo;
import com.quarano.app.user_module.ui.data.pojo.BindMobileVo;
import com.quarano.app.user_module.ui.data.pojo.CollectionVo;
import com.quarano.app.user_module.ui.data.pojo.DictsListVo;
import com.quarano.app.user_module.ui.data.pojo.FieldVo;
import com.quarano.app.user_module.ui.data.pojo.FollowVo;
import com.quarano.app.user_module.ui.data.pojo.HistoryVo;
import com.quarano.app.user_module.ui.data.pojo.MessagesVo;
import com.quarano.app.user_module.ui.data.pojo.ThirdBindMobileVo;
import com.quarano.app.user_module.ui.data.pojo.UserExistVo;
import com.quarano.app.user_module.ui.data.pojo.UserMyUserInfoVo;
import com.quarano.app.user_module.ui.data.pojo.UserWorksVo;

import io.reactivex.Flowable;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Streaming;

public interface ApiService  {

  @POST("/api/dict/getTagsList")
  Flowable<HttpResult<List<FieldVo>>> getTagsList();

  @FormUrlEncoded
  @POST("/api/user/getMyInfo")
  Flowable<HttpResult<UserMyUserInfoVo>> getMyInfo(
          @Field("uId") int uId
  );

  @FormUrlEncoded
  @POST("/api/user/saveCollect")
  Flowable<HttpResult> saveCollect(
          @Field("uId") int uId, @Field("nId") int nId
  );

  /**
   * uId, index and size are sent exactly as CollectionRepository.loadCollections passes them.
   */
  @FormUrlEncoded
  @POST("/api/user/getCollects")
  Flowable<HttpResult<CollectionVo>> getCollects(
          @Field("uId") int uId,
          @Field("index") int index,
          @Field("size") int size
  );

  /**
   * The path has no leading slash, so Retrofit resolves it against the base URL's path rather than
   * the host root; the same holds for the other paths here that begin with api/.
   */
  @FormUrlEncoded
  @POST("api/news/getNewsByUser")
  Flowable<HttpResult<UserWorksVo>> getNewsByUser(
          @Field("sId") int sId,
          @Field("type") int type,
          @Field("index") int index,
          @Field("size") int size
  );

  /**
   * Called by AccountRepository.applyWa. Because tagIds is a List, Retrofit sends one tagIds pair
   * per element, in list order.
   */
  @FormUrlEncoded
  @POST("/api/user/applyWa")
  Flowable<HttpResult> applyWa(
          @Field("sId") int sId,
          @Field("uId") int uId,
          @Field("mobile") String mobile,
          @Field("code") String code,
          @Field("brief") String brief,
          @Field("name") String name,
          @Field("head") String head,
          @Field("tagIds") List<Integer> tagIds,
          @Field("cardNo") String cardNo,
          @Field("realName") String realName,
          @Field("cardf") String cardf,
          @Field("cards") String cards,
          @Field("cardz") String cardz
  );

  /**
   * newsImages is sent the same way, one newsImages pair per string; editNews takes the identical
   * field list but posts to /api/news/editNews.
   */
  @FormUrlEncoded
  @POST("/api/news/pubNews")
  Flowable<HttpResult> pubNews(
          @Field("newsId") int newsId,
          @Field("uId") int uId,
          @Field("newsBrief") String newsBrief,
          @Field("newsCity") String newsCity,
          @Field("newsContent") String newsContent,
          @Field("newsImages") List<String> newsImages,
          @Field("newsTitle") String newsTitle,
          @Field("newsType") int newsType
  );

  /**
   * hIds is a single field, so any number of ids travels inside that one string value.
   */
  @FormUrlEncoded
  @POST("/api/user/delHisBatch")
  Flowable<HttpResult> deleteHistories(@Field("uId") int uId, @Field("hIds") String hIds);

  @FormUrlEncoded
  @POST("/api/user/udpateUser")
  Flowable<HttpResult> updateUser(
          @Field("uId") int uId,
          @Field("userBirthday") String userBirthday,
          @Field("userBrief") String userBrief,
          @Field("userCity") String userCity,
          @Field("userProvince") String userProvince,
          @Field("userEducation") String userEducation,
          @Field("userIndustry") String userIndustry,
          @Field("userNickname") String userNickname,
          @Field("userSex") String userSex,
          @Field("userHead") String userHead
  );

  @Multipart
  @POST("/api/asset/uploadOss")
  @Streaming
  Flowable<HttpResult> uploadOss(
          @Part MultipartBody.Part filePart
  );

  @FormUrlEncoded
  @POST("/api/dict/getDicts")
  Flowable<HttpResult<List<DictsListVo>>> getDicts(@Field("type") String type);

  /**
   * Among the shown repositories, this is called from AccountRepository.fetchUserInfo and
   * LoginRepository.login.
   */
  @FormUrlEncoded
  @POST("/api/sendMsg")
  Flowable<HttpResult<UserExistVo>> sendSmsCode(
          @Field("phone") String phone,
          @Field("type") int type
  );

  @FormUrlEncoded
  @POST("/api/user/userReport")
  Flowable<HttpResult> reportUser(
          @Field("content") String content,
          @Field("source") int source,
          @Field("vid") int vid
  );

  @FormUrlEncoded
  @POST("/api/login")
  Flowable<HttpResult<MyUserInfoVo>> login(
          @Field("userName") String userName,
          @Field("userPass") String userPass
  );

  /**
   * Used by LoginRepository.register, which passes its code, phone and pass as msgCode, userName
   * and userPass.
   */
  @FormUrlEncoded
  @POST("/api/forget")
  Flowable<HttpResult> resetPassword(
          @Field("msgCode") String msgCode,
          @Field("userName") String userName,
          @Field("userPass") String userPass
  );

  @FormUrlEncoded
  @POST("/api/registe")
  Flowable<HttpResult> register(
          @Field("inviteCode") String inviteCode,
          @Field("msgCode") String msgCode,
          @Field("userName") String userName,
          @Field("userPass") String userPass
  );

  @FormUrlEncoded
  @POST("/api/thirdBindMobile")
  Flowable<HttpResult<ThirdBindMobileVo>> bindThirdMobile(
          @Field("inviteCode") String inviteCode,
          @Field("msgCode") String msgCode,
          @Field("name") String name,
          @Field("openId") String openId,
          @Field("source") int source,
          @Field("userHead") String userHead,
          @Field("userName") String userName,
          @Field("userPass") String userPass,
          @Field("userSex") int userSex
  );

  @FormUrlEncoded
  @POST("/api/user/getUserInfo")
  Flowable<HttpResult<MyUserInfoVo>> getUserInfo(@Field("uId") int uId);

  /**
   * Takes no uId field; SelfNewsRepository passes only state and index.
   */
  @FormUrlEncoded
  @POST("api/news/getSelfNews")
  Flowable<HttpResult<List<HomeNewsVo>>> getSelfNews(
          @Field("state") int state,
          @Field("index") int index
  );

  @FormUrlEncoded
  @POST("/api/user/getFollowList")
  Flowable<HttpResult<FollowVo>> getFollowList(
          @Field("uId") int uId,
          @Field("index") int index,
          @Field("size") int size
  );

  @FormUrlEncoded
  @POST("/api/news/editNews")
  Flowable<HttpResult> editNews(
          @Field("newsId") int newsId,
          @Field("uId") int uId,
          @Field("newsBrief") String newsBrief,
          @Field("newsCity") String newsCity,
          @Field("newsContent") String newsContent,
          @Field("newsImages") List<String> newsImages,
          @Field("newsTitle") String newsTitle,
          @Field("newsType") int newsType
  );

  @FormUrlEncoded
  @POST("/api/otherLogin")
  Flowable<HttpResult<BindMobileVo>> otherLogin(
          @Field("openId") String openId,
          @Field("source") int source
  );

  @FormUrlEncoded
  @POST("/api/logOut")
  Flowable<HttpResult> logOut(@Field("uId") int uId);

  /**
   * Has the same fields as getFollowList; FollowRepository.loadFollowers calls it.
   */
  @FormUrlEncoded
  @POST("/api/user/getFollowMeList")
  Flowable<HttpResult<FollowVo>> getFollowMeList(
          @Field("uId") int uId,
          @Field("index") int index,
          @Field("size") int size
  );

  /**
   * Read by AccountRepository.fetchWaAccount.
   */
  @FormUrlEncoded
  @POST("/api/user/getWa")
  Flowable<HttpResult<WaAccountInfoVo>> getWa(@Field("sId") int sId);

  /**
   * type is a plain int chosen by the caller, and FollowRepository.saveFollowState passes 2 on
   * every call.
   */
  @FormUrlEncoded
  @POST("/api/user/saveFollow")
  Flowable<HttpResult> saveFollow(@Field("uId") int uId,
                                    @Field("nId") int nId,
                                    @Field("type") int type
  );

  @FormUrlEncoded
  @POST("/api/user/delHistory")
  Flowable<HttpResult> delHistory(@Field("uId") int uId);

  /**
   * Pairs with delHistory, which clears by uId alone, and with delHisBatch, which takes specific
   * ids.
   */
  @FormUrlEncoded
  @POST("/api/user/getHistorys")
  Flowable<HttpResult<HistoryVo>> getHistorys(
          @Field("uId") int uId,
          @Field("index") int index,
          @Field("size") int size
  );

  @FormUrlEncoded
  @POST("api/news/delNews")
  Flowable<HttpResult> delNews(@Field("nId") int nId);

  /**
   * MessageRepository fixes size at 15 when calling this.
   */
  @FormUrlEncoded
  @POST("api/user/getUserMessage")
  Flowable<HttpResult<MessagesVo>> getUserMessage(
          @Field("source") int source,
          @Field("index") int index,
          @Field("size") int size
  );

  @FormUrlEncoded
  @POST("/api/news/getSimpleDetail")
  Flowable<HttpResult<HomeNewsVo>> getSimpleDetail(
          @Field("newsId") int newsId
  );

  @FormUrlEncoded
  @POST("api/user/waRecommend")
  Flowable<HttpResult<List<WaAccountInfoVo>>> getWaRecommend(@Field("sId") int sId);

  @FormUrlEncoded
  @POST("api/banner/getBannerByPos")
  Flowable<HttpResult<List<BannerBeanVo>>> getBannerByPos(@Field("fId") int fId);
}
