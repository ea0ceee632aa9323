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

public interface NewsApi {
    @aet(a = "/api/news/getStockData")
    Flowable<HttpResult<List<StockDataVo>>> getStockData();

    @aet(a = "/api/news/getNewsCats")
    @aej
    Flowable<HttpResult<List<NewsCatsVo>>> getNewsCats(@aeh(a = "type") int type);

    @aet(a = "/api/news/getHotKey")
    @aej
    Flowable<HttpResult<HotSearchVo>> getHotKey(@aeh(a = "index") int index, @aeh(a = "size") int size);

    @aet(a = "/api/user/saveCollect")
    @aej
    Flowable<HttpResult> saveCollect(@aeh(a = "uId") int uId, @aeh(a = "nId") int nId, @aeh(a = "type") int type);

    @aet(a = "/api/news/newsRecomm")
    @aej
    Flowable<HttpResult<List<HomeNewsVo>>> getRecommendedNews(@aeh(a = "index") int index, @aeh(a = "size") int size, @aeh(a = "newsId") int newsId, @aeh(a = "newsType") int newsType);

    @aet(a = "/api/news/getNewsComment")
    @aej
    Flowable<HttpResult<CommendVo>> getNewsComments(@aeh(a = "uId") int userId, @aeh(a = "newsId") int newsId, @aeh(a = "index") int index, @aeh(a = "size") int size, @aeh(a = "source") int source);

    @aet(a = "/api/news/saveUserNoLike")
    @aej
    Flowable<HttpResult> saveUserNoLike(@aeh(a = "nId") int nId, @aeh(a = "sId") int sId, @aeh(a = "type") int type, @aeh(a = "words") String words);

    @aet(a = "/api/news/getSameNews")
    @aej
    Flowable<HttpResult<List<HomeNewsVo>>> getSameNews(@aeh(a = "index") int index, @aeh(a = "size") int size, @aeh(a = "newsId") int newsId, @aeh(a = "newsTypes") String newsTypes, @aeh(a = "needAd") int needAd, @aeh(a = "needSmallVedio") int needSmallVedio);

    @aet(a = "/api/news/getSearchHotKey")
    @aej
    Flowable<HttpResult<LikeSearchVo>> getSearchHotKey(@aeh(a = "index") int index, @aeh(a = "size") int size, @aeh(a = "word") String word);

    @aet(a = "/api/news/searchNews")
    @aej
    Flowable<HttpResult<List<HomeNewsVo>>> searchNews(@aeh(a = "index") int index, @aeh(a = "size") int size, @aeh(a = "type") String type, @aeh(a = "words") String words);

    @aet(a = "/api/news/getTopNews")
    @aej
    Flowable<HttpResult<HomeNewsTopVo>> getTopNews(@aeh(a = "cid") int cid, @aeh(a = "city") String city);


    /**
     * Same cid and city pairing as getTopNews; index pages through the list and no size is sent
     * here.
     */
    @aet(a = "/api/news/getNewsList")
    @aej
    Flowable<HttpResult<List<HomeNewsVo>>> getNewsList(@aeh(a = "cid") int cid, @aeh(a = "city") String city, @aeh(a = "index") int index);

    @aet(a = "/api/news/setNewsComment")
    @aej
    Flowable<HttpResult<CommendVo.ListBean>> setNewsComment(@aeh(a = "uId") int uId, @aeh(a = "content") String content, @aeh(a = "flag") int flag, @aeh(a = "nId") int nId, @aeh(a = "pId") int pId, @aeh(a = "puId") int puId, @aeh(a = "type") int type, @aeh(a = "source") int source);

    @aet(a = "/api/news/getWeather")
    @aej
    Flowable<HttpResult<WeatherVo>> getWeather(@aeh(a = "code") String code);

    @aet(a = "/api/user/userReport")
    @aej
    Flowable<HttpResult> userReport(@aeh(a = "content") String contet, @aeh(a = "source") int source, @aeh(a = "vid") int vid);


    @aet(a = "/api/news/getDetail")
    @aej
    Flowable<HttpResult<NewsDetailsVo>> getDetail(@aeh(a = "newsId") int newsId);


    @aet(a = "/api/user/saveFollow")
    @aej
    Flowable<HttpResult> saveFollow(@aeh(a = "uId") int uId, @aeh(a = "nId") int nId, @aeh(a = "type") int type);

    /**
     * Shares the searchNews path with searchNews but parses the reply as a list of UserSelfVo, so
     * the type argument decides which shape the server returns.
     */
    @aet(a = "/api/news/searchNews")
    @aej
    Flowable<HttpResult<List<UserSelfVo>>> searchUserNews(@aeh(a = "index") int index, @aeh(a = "size") int size, @aeh(a = "type") String type, @aeh(a = "words") String words);


    @aet(a = "/api/news/getTopicNews")
    @aej
    Flowable<HttpResult<SpecialNewsDetailsVo>> getTopicNews(@aeh(a = "tid") int tid);

    @aet(a = "/api/user/userLike")
    @aej
    Flowable<HttpResult> userLike(@aeh(a = "uId") int uId, @aeh(a = "vId") int vId, @aeh(a = "type") int type);

    @aet(a = "/api/banner/getBannerByType")
    @aej
    Flowable<HttpResult<BannerBeanVo>> getBannerByType(@aeh(a = "posType") int type);


}
