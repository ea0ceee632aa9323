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

/**
 * Each method below declares one server call; the annotation value is the request path and each
 * parameter is sent under the name given in its annotation, not the Java parameter name.
 */
public interface ApiService  {

  /**
   * Takes no parameters, so the request carries nothing but the path.
   */
  @aet(a = "/api/dict/getTagsList")
  Flowable<HttpResult<List<FieldVo>>> getTagsList();

  /**
   * Paths here start with a slash while a few below do not; keep each as written, since how the
   * client joins a path to its base URL depends on that leading slash.
   */
  @aej
  @aet(a = "/api/user/getMyInfo")
  Flowable<HttpResult<UserMyUserInfoVo>> getMyInfo(
          @aeh(a = "uId") int uId
  );

  @aej
  @aet(a = "/api/user/saveCollect")
  Flowable<HttpResult> saveCollect(
          @aeh(a = "uId") int uId, @aeh(a = "nId") int nId
  );

  /**
   * index and size page the list; the same pair appears on every list call below and is passed
   * through unchanged by the repositories.
   */
  @aej
  @aet(a = "/api/user/getCollects")
  Flowable<HttpResult<CollectionVo>> getCollects(
          @aeh(a = "uId") int uId,
          @aeh(a = "index") int index,
          @aeh(a = "size") int size
  );

  /**
   * This path has no leading slash, unlike its neighbours.
   */
  @aej
  @aet(a = "api/news/getNewsByUser")
  Flowable<HttpResult<UserWorksVo>> getNewsByUser(
          @aeh(a = "sId") int sId,
          @aeh(a = "type") int type,
          @aeh(a = "index") int index,
          @aeh(a = "size") int size
  );

  /**
   * The first two parameters are sent as sId and uId in this order; callers pass the current user
   * id second, so swapping them changes which field the server receives.
   */
  @aej
  @aet(a = "/api/user/applyWa")
  Flowable<HttpResult> applyWa(
          @aeh(a = "sId") int sId,
          @aeh(a = "uId") int uId,
          @aeh(a = "mobile") String mobile,
          @aeh(a = "code") String code,
          @aeh(a = "brief") String brief,
          @aeh(a = "name") String name,
          @aeh(a = "head") String head,
          @aeh(a = "tagIds") List<Integer> tagIds,
          @aeh(a = "cardNo") String cardNo,
          @aeh(a = "realName") String realName,
          @aeh(a = "cardf") String cardf,
          @aeh(a = "cards") String cards,
          @aeh(a = "cardz") String cardz
  );

  /**
   * pubNews and editNews take the same fields in the same order; changing one signature without
   * the other makes the two forms disagree.
   */
  @aej
  @aet(a = "/api/news/pubNews")
  Flowable<HttpResult> pubNews(
          @aeh(a = "newsId") int newsId,
          @aeh(a = "uId") int uId,
          @aeh(a = "newsBrief") String newsBrief,
          @aeh(a = "newsCity") String newsCity,
          @aeh(a = "newsContent") String newsContent,
          @aeh(a = "newsImages") List<String> newsImages,
          @aeh(a = "newsTitle") String newsTitle,
          @aeh(a = "newsType") int newsType
  );

  /**
   * hIds is a single string, so several ids must already be joined by the caller before this call.
   */
  @aej
  @aet(a = "/api/user/delHisBatch")
  Flowable<HttpResult> deleteHistories(@aeh(a = "uId") int uId, @aeh(a = "hIds") String hIds);

  /**
   * The path spelling "udpateUser" is what the server is addressed with; correcting the spelling
   * here changes the request path.
   */
  @aej
  @aet(a = "/api/user/udpateUser")
  Flowable<HttpResult> updateUser(
          @aeh(a = "uId") int uId,
          @aeh(a = "userBirthday") String userBirthday,
          @aeh(a = "userBrief") String userBrief,
          @aeh(a = "userCity") String userCity,
          @aeh(a = "userProvince") String userProvince,
          @aeh(a = "userEducation") String userEducation,
          @aeh(a = "userIndustry") String userIndustry,
          @aeh(a = "userNickname") String userNickname,
          @aeh(a = "userSex") String userSex,
          @aeh(a = "userHead") String userHead
  );

  /**
   * The only call here sending a file part instead of named fields; the part object is built by
   * the caller.
   */
  @aeq
  @aet(a = "/api/asset/uploadOss")
  @afb
  Flowable<HttpResult> uploadOss(
          @aev aaz.b filePart
  );

  @aej
  @aet(a = "/api/dict/getDicts")
  Flowable<HttpResult<List<DictsListVo>>> getDicts(@aeh(a = "type") String type);

  /**
   * Used both for sending a code and, through LoginRepository.login and
   * AccountRepository.fetchUserInfo, as their only request.
   */
  @aej
  @aet(a = "/api/sendMsg")
  Flowable<HttpResult<UserExistVo>> sendSmsCode(
          @aeh(a = "phone") String phone,
          @aeh(a = "type") int type
  );

  @aej
  @aet(a = "/api/user/userReport")
  Flowable<HttpResult> reportUser(
          @aeh(a = "content") String content,
          @aeh(a = "source") int source,
          @aeh(a = "vid") int vid
  );

  @aej
  @aet(a = "/api/login")
  Flowable<HttpResult<MyUserInfoVo>> login(
          @aeh(a = "userName") String userName,
          @aeh(a = "userPass") String userPass
  );

  /**
   * Parameter order is msgCode, userName, userPass; LoginRepository.register relies on this order
   * when passing code, phone, pass.
   */
  @aej
  @aet(a = "/api/forget")
  Flowable<HttpResult> resetPassword(
          @aeh(a = "msgCode") String msgCode,
          @aeh(a = "userName") String userName,
          @aeh(a = "userPass") String userPass
  );

  /**
   * The "registe" spelling is part of the request path.
   */
  @aej
  @aet(a = "/api/registe")
  Flowable<HttpResult> register(
          @aeh(a = "inviteCode") String inviteCode,
          @aeh(a = "msgCode") String msgCode,
          @aeh(a = "userName") String userName,
          @aeh(a = "userPass") String userPass
  );

  /**
   * Nine fields in a fixed order; source and userSex are ints while the rest are strings, so
   * positional mixups of the strings are not caught by the compiler.
   */
  @aej
  @aet(a = "/api/thirdBindMobile")
  Flowable<HttpResult<ThirdBindMobileVo>> bindThirdMobile(
          @aeh(a = "inviteCode") String inviteCode,
          @aeh(a = "msgCode") String msgCode,
          @aeh(a = "name") String name,
          @aeh(a = "openId") String openId,
          @aeh(a = "source") int source,
          @aeh(a = "userHead") String userHead,
          @aeh(a = "userName") String userName,
          @aeh(a = "userPass") String userPass,
          @aeh(a = "userSex") int userSex
  );

  @aej
  @aet(a = "/api/user/getUserInfo")
  Flowable<HttpResult<MyUserInfoVo>> getUserInfo(@aeh(a = "uId") int uId);

  /**
   * No size is sent here, only state and index, so page length is decided by the server.
   */
  @aej
  @aet(a = "api/news/getSelfNews")
  Flowable<HttpResult<List<HomeNewsVo>>> getSelfNews(
          @aeh(a = "state") int state,
          @aeh(a = "index") int index
  );

  @aej
  @aet(a = "/api/user/getFollowList")
  Flowable<HttpResult<FollowVo>> getFollowList(
          @aeh(a = "uId") int uId,
          @aeh(a = "index") int index,
          @aeh(a = "size") int size
  );

  @aej
  @aet(a = "/api/news/editNews")
  Flowable<HttpResult> editNews(
          @aeh(a = "newsId") int newsId,
          @aeh(a = "uId") int uId,
          @aeh(a = "newsBrief") String newsBrief,
          @aeh(a = "newsCity") String newsCity,
          @aeh(a = "newsContent") String newsContent,
          @aeh(a = "newsImages") List<String> newsImages,
          @aeh(a = "newsTitle") String newsTitle,
          @aeh(a = "newsType") int newsType
  );

  @aej
  @aet(a = "/api/otherLogin")
  Flowable<HttpResult<BindMobileVo>> otherLogin(
          @aeh(a = "openId") String openId,
          @aeh(a = "source") int source
  );

  @aej
  @aet(a = "/api/logOut")
  Flowable<HttpResult> logOut(@aeh(a = "uId") int uId);

  @aej
  @aet(a = "/api/user/getFollowMeList")
  Flowable<HttpResult<FollowVo>> getFollowMeList(
          @aeh(a = "uId") int uId,
          @aeh(a = "index") int index,
          @aeh(a = "size") int size
  );

  @aej
  @aet(a = "/api/user/getWa")
  Flowable<HttpResult<WaAccountInfoVo>> getWa(@aeh(a = "sId") int sId);

  /**
   * FollowRepository always passes 2 as type.
   */
  @aej
  @aet(a = "/api/user/saveFollow")
  Flowable<HttpResult> saveFollow(@aeh(a = "uId") int uId,
                                    @aeh(a = "nId") int nId,
                                    @aeh(a = "type") int type
  );

  /**
   * Clears all history for the user, unlike delHisBatch which removes only the listed ids.
   */
  @aej
  @aet(a = "/api/user/delHistory")
  Flowable<HttpResult> delHistory(@aeh(a = "uId") int uId);

  @aej
  @aet(a = "/api/user/getHistorys")
  Flowable<HttpResult<HistoryVo>> getHistorys(
          @aeh(a = "uId") int uId,
          @aeh(a = "index") int index,
          @aeh(a = "size") int size
  );

  @aej
  @aet(a = "api/news/delNews")
  Flowable<HttpResult> delNews(@aeh(a = "nId") int nId);

  /**
   * MessageRepository fixes size at 15.
   */
  @aej
  @aet(a = "api/user/getUserMessage")
  Flowable<HttpResult<MessagesVo>> getUserMessage(
          @aeh(a = "source") int source,
          @aeh(a = "index") int index,
          @aeh(a = "size") int size
  );

  @aej
  @aet(a = "/api/news/getSimpleDetail")
  Flowable<HttpResult<HomeNewsVo>> getSimpleDetail(
          @aeh(a = "newsId") int newsId
  );

  @aej
  @aet(a = "api/user/waRecommend")
  Flowable<HttpResult<List<WaAccountInfoVo>>> getWaRecommend(@aeh(a = "sId") int sId);

  @aej
  @aet(a = "api/banner/getBannerByPos")
  Flowable<HttpResult<List<BannerBeanVo>>> getBannerByPos(@aeh(a = "fId") int fId);
}
