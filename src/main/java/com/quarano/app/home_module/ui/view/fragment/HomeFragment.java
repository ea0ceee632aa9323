/*
 * Shows one news category as a scrolling feed, with an optional header that can hold a banner
 * carousel, pinned top stories, a weather row for category 2 and a stock ticker for category 10.
 * The fragment asks the view model for data, and results come back through live data keyed by the
 * category string. Observers then fill the adapter, rebuild the header and write the list and
 * header to NewsCacheUtil, so the next lazy init can show the cached content first. The shared
 * fields page, isRefresh and isLoadingMore decide whether an incoming batch replaces or extends
 * the list, and whether a scroll may start another request. Event bus events for text size, tab
 * re-taps and city changes start re-renders or reloads. initView builds the adapter, which
 * initData, onLazyInit, the observers and loadContent all use.
 */
package com.quarano.app.home_module.ui.view.fragment;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.qqtheme.framework.entity.City;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.nukc.stateview.StateView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.stx.xhb.xbanner.XBanner;
import com.stx.xhb.xbanner.transformers.Transformer;
import com.quarano.app.base_module.BaseApplication;
import com.quarano.app.base_module.data.AddressLocalVo;
import com.quarano.app.base_module.data.BannerBeanVo;
import com.quarano.app.base_module.data.BannerLinkVo;
import com.quarano.app.base_module.data.HomeNewsTopVo;
import com.quarano.app.base_module.data.HomeNewsVo;
import com.quarano.app.base_module.data.NewsRecordCacheVo;
import com.quarano.app.base_module.data.NewsTopRecordCacheVo;
import com.quarano.app.base_module.data.NewsTopicResp;
import com.quarano.app.base_module.data.SpecialVideoVo;
import com.quarano.app.base_module.data.WaAccountInfoVo;
import com.quarano.app.base_module.net.HttpResult;
import com.quarano.app.base_module.ui.activity.WebViewActivity;
import com.quarano.app.base_module.ui.fragment.AbsLifecycleFragment;
import com.quarano.app.base_module.widget.AutoScrollView;
import com.quarano.app.base_module.widget.RecyclerViewDivider;
import com.quarano.app.base_module.widget.TipView;
import com.quarano.app.home_module.R;
import com.quarano.app.home_module.ui.adapter.HomeAdapter;
import com.quarano.app.home_module.ui.data.pojo.StockDataVo;
import com.quarano.app.home_module.ui.data.pojo.WeatherVo;
import com.quarano.app.home_module.ui.view.activity.HomeAtlasActivity;
import com.quarano.app.home_module.ui.view.activity.NewsSpecialDetailsActivity;
import com.quarano.app.home_module.ui.view.activity.NewsVideoDetailsActivity;
import com.quarano.app.home_module.ui.view.activity.SelectAddressActivity;
import com.quarano.app.home_module.ui.view.activity.TextMultiGraphNewsDetailsActivity;
import com.quarano.app.home_module.ui.vm.HomeViewModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import unnamed.HomeRefreshStateEvent;
import unnamed.CatSelectEvent;
import unnamed.NewsCacheUtil;
import unnamed.TextSizeChangeEvent;
import unnamed.DeleteNewsDialog;
import unnamed.ImageLoader2;
import unnamed.CountFormatter;
import unnamed.FastClickChecker;
import unnamed.LocalCacheStore;
import unnamed.TabSelectionListener;
import unnamed.StockAutoScrollAdapter;
import unnamed.TopNewsLoader;
import unnamed.AddressTipDialog;

/**
 * The adapter reports its delete and follow actions back through the two listener interfaces
 * implemented here, because setupRecyclerView passes this fragment as the adapter's action
 * listener.
 */
public class HomeFragment extends AbsLifecycleFragment<HomeViewModel> implements DeleteNewsDialog.OnDeleteOptionListener, TabSelectionListener {

    /**
     * Found by id in initView. Each is non-null only after that call.
     */
    RecyclerView recyclerView;
    SmartRefreshLayout refreshLayout;
    TipView tipView;

    /**
     * Switches the root between the loading, content, empty and retry layouts set in initView.
     */
    protected StateView stateView;

    private HomeAdapter homeAdapter;

    /**
     * The page number sent with the next loadHomeNewsPage call. It is restored from the cache
     * record and reset to 1 on retry or city change. Pull-to-refresh, tab re-taps and the
     * near-bottom scroll check all add 1 to it.
     */
    private int page = 1;

    //刷新操作
    private boolean isRefresh = false;

    /**
     * Set when a scroll-triggered request goes out. It is cleared by the list observer or by
     * onStateMessage, so only one scroll load runs at a time.
     */
    private boolean isLoadingMore = false;
    private LinearLayoutManager layoutManager;
    private AddressTipDialog addressPicker;
    private XBanner bannerView;
    /**
     * Starts as an empty object, so updateHeader and the JSON comparison in the top-news observer
     * have something to read before any response arrives.
     */
    private HomeNewsTopVo topNews = new HomeNewsTopVo();
    private LinearLayout topNewsLayout;
    /**
     * Data index (header rows excluded) of the item whose follow request is pending. The
     * follow-result observer reads it to find which item to update.
     */
    private int clickedPosition;
    /**
     * Index inside the item's recommended-account list. It is only used when isRecommFollow is
     * true.
     */
    private int recommPosition;
    /**
     * True when the pending follow came from a recommended-account row (onTabScrolled) and false
     * when it came from the item's own follow button.
     */
    private boolean isRecommFollow;
    private DeleteNewsDialog actionDialog;
    private AutoScrollView stockScrollView;
    private List<StockDataVo> stockList;
    private StockAutoScrollAdapter stockAdapter;
    private RelativeLayout weatherLayout;
    private LinearLayout cityLayout;
    private TextView weatherText;
    /**
     * Starts empty, so updateHeader can run before any weather has loaded and show the fallback
     * text.
     */
    private WeatherVo weather = new WeatherVo();
    /**
     * Default area id, used until initData replaces it with the saved local address or the global
     * city.
     */
    private String areaId = "510100";
    /**
     * Read from the "cats" argument. The value 2 adds the city weather row, 10 adds the stock
     * ticker, and any other value shows only the banner and top stories.
     */
    private int category;
    /**
     * Holds the stock refresh timer started in startAutoRefresh.
     */
    private CompositeDisposable disposables;

    /**
     * 2 * 60 * 1000 = 120000 ms between stock reloads.
     */
    private int refreshInterval = 2 * 60 * 1000;
    //用于是否跳过滚动监听的判断
    private boolean skipFirstScroll = false;

    /**
     * Stores the category under "cats", the key onAttach reads back.
     */
    public static HomeFragment newInstance(int type){

        Bundle args = new Bundle();
        args.putInt("cats",type);
        HomeFragment homeFragment = new HomeFragment();
        homeFragment.setArguments(args);
        return homeFragment;
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Depends on the arguments set by newInstance. Without them getArguments returns null and
        // this line throws.
        category = getArguments().getInt("cats");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        recyclerView = findView(R.id.rcy_home);
        refreshLayout = findView(R.id.layout_refresh);
        tipView = findView(R.id.tip_view);
        // inject may give no StateView, so the layouts are only set when one exists.
        stateView = StateView.inject(getRootView());
        if(stateView != null){
            stateView.setLoadingResource(R.layout.page_loading);
            stateView.setRetryResource(R.layout.layout_page_net_error);
            stateView.setEmptyResource(R.layout.layout_empty_view);
        }
        disposables = new CompositeDisposable();
        setupRecyclerView();
        refreshLayout.setEnableAutoLoadMore(true);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // The dialog only appears when the global city differs from the area now shown and the
        // stored ignore flag is the string "false".
        if (category == 2) {//城市
            City city = BaseApplication.getInstance().getGlobalData().getCity();
            //判断是不是真的切换了城市
            if (city != null && !areaId.equals(city.getAreaId()) && LocalCacheStore.getAddressIgnore().equals("false")) {
                // The dialog is built once with its listener and reused. Later shows only update
                // the area it offers.
                if (addressPicker == null) {
                    addressPicker = new AddressTipDialog(getActivity(), city.getAreaId(), city.getAreaName());
                    addressPicker.setOnSureListener(new AddressTipDialog.SureListener() {
                        @Override
                        public void onSure(boolean isSure, AddressLocalVo addressLocalVo) {
                            if (isSure) {
                                if (null != addressLocalVo) {
                                    int cid = addressLocalVo.getcId();
                                    // Only a confirmed address with cId 2 changes this fragment.
                                    // Posting it lets other AddressLocalVo subscribers follow the
                                    // same city.
                                    if (cid == 2) {
                                        EventBus.getDefault().post(addressLocalVo);
                                        areaId = addressLocalVo.getAreaId();
                                        //刷新列表数据
                                        viewModel.loadWeather(areaId);
                                        isRefresh = true;
                                        page = 1;
                                        // The cached list is cleared first, so onLazyInit cannot
                                        // bring back the old city's news.
                                        NewsCacheUtil.clearCache(cid + "");
                                        viewModel.loadHomeNewsPage(addressLocalVo.getcId(), addressLocalVo.getAreaId(), page);
                                    }
                                }
                            }
                        }
                    });
                } else {
                    addressPicker.updateArea(city.getAreaId(), city.getAreaName());
                }
                addressPicker.show();
            }
        }else if(category ==10){
            // On the stock tab (10), visibility starts a timer every refreshInterval (2 minutes)
            // that calls loadStockData. stopAutoRefresh clears it when the tab is hidden.
            startAutoRefresh();
        }
        // Banner auto-play runs only while the page is visible. onSupportInvisible pauses it.
        if (bannerView != null) {
            bannerView.startAutoPlay();
        }
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        stopAutoRefresh();
        if(bannerView != null){
            bannerView.stopAutoPlay();
        }
    }
    private void startAutoRefresh() {
        // interval first fires after one full refreshInterval and then once per interval. Work
        // runs on the io scheduler and results are observed on the main thread, so loadStockData
        // is always called on the main thread. Each visibility adds a new timer, and
        // stopAutoRefresh clears it, which keeps repeated show/hide cycles from stacking timers.
        disposables.add(Observable.interval(refreshInterval,refreshInterval,TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        handleTick(aLong);

                    }

                    public void handleTick(Long aLong) {
                        viewModel.loadStockData();
                    }
                }));
    }
    private void stopAutoRefresh() {
        // Only the stock tab owns the timer. The disposables are cleared rather than disposed, so
        // startAutoRefresh can add to them again on the next visibility.
        if(category == 10)
            if (disposables != null)
                disposables.clear();
    }
    @Override
    protected void initData() {
        register(this);
        // The area comes from the saved local address first, then the global city, and otherwise
        // keeps the default.
        AddressLocalVo local = viewModel.getLocalAddress();
        if(local!=null) {
            areaId = local.getAreaId();
        } else if (BaseApplication.getInstance().getGlobalData().getCity() != null) {
            areaId = BaseApplication.getInstance().getGlobalData().getCity().getAreaId();
        }

        // Weather and stock data are only fetched for the two categories whose header shows them.
        if (category == 2) {//城市
            viewModel.loadWeather(areaId);
        }
        if(category == 10){
            viewModel.loadStockData();
        }
    }

    @Override
    protected void onLazyInit() {
        super.onLazyInit();

        // The loading view stays up until either the cached list or a network result calls
        // showContent.
        stateView.showLoading();

        // Cache records are keyed by the category as a string, the same key the observers save
        // under.
        NewsTopRecordCacheVo topRecord = NewsCacheUtil.getTopRecord(category + "");

        if (topRecord != null) {
            topNews = NewsCacheUtil.parseTopNews(topRecord.getJson());
        }

        // The header is drawn from the cached top record before any request returns, so it appears
        // at once.
        updateHeader();
        // Asks the view model for this category's news for the current area. The paged list is
        // requested separately with loadHomeNewsPage.
        viewModel.loadHomeNews(category, areaId);

        NewsRecordCacheVo record = NewsCacheUtil.getRecord(category + "");
        // With no cached list, page 1 is requested as a refresh so the result replaces the empty
        // adapter.
        if (record == null) {
            isRefresh = true;
            page = 1;
            viewModel.loadHomeNewsPage(category, areaId, page);
            return;
        }

        // The cached page number is restored, so the next scroll load continues after the cached
        // batch.
        page = record.getPage();
        List<HomeNewsVo> lastPages = NewsCacheUtil.parseNewsList(record.getJson());

        homeAdapter.setNewData(lastPages);

        stateView.showContent();
        //获取缓存时间和当前时间差：差值大于一定时间后会自动执行刷新操作
        long dateDiff = TimeUtils.getTimeSpan(System.currentTimeMillis(), record.getTime(), 60*1000);

        if (dateDiff >= 10) { //10分钟
            isRefresh = true;
            page = 1;
            NewsCacheUtil.clearCache(category + "");
            viewModel.loadHomeNewsPage(category, areaId, page);
        }
    }

    @Override
    protected void onDataChanged() {
        super.onDataChanged();

        // Each observer is keyed by the category string, so a fragment only receives results for
        // its own category.
        observeLiveData(TopNewsLoader.newsPageKey, category + "", HomeNewsTopVo.class).observe(this, new Observer<HomeNewsTopVo>() {
            @Override
            public void onChanged(@Nullable HomeNewsTopVo o) {
               // Comparing the JSON forms skips rebuilding the header when the new top data equals
               // what is already shown, for example when it matches the cached copy.
               if(!TextUtils.equals(JSON.toJSONString(topNews),JSON.toJSONString(o))){
                   topNews = o;
                   List<BannerBeanVo> banner = topNews.getBanner();
                   List<HomeNewsVo> top = topNews.getTop();
                   if ((banner == null || banner.isEmpty()) &&
                           (top == null || top.isEmpty())) {
                       // With neither banners nor top stories, the header is dropped and the
                       // cached top record is removed, so it is not restored later.
                       homeAdapter.removeAllHeaderView();
                       NewsCacheUtil.clearTopCache(category + "");
                   } else {
                       updateHeader();
                   }
               }
            }
        });

        observeLiveData(TopNewsLoader.moreNewsKey, category + "", Object.class).observe(this, new Observer<Object>() {
            @Override
            public void onChanged(@Nullable Object o) {

                // Clearing isLoadingMore lets the scroll listener request the next page.
                // closeHeaderOrFooter ends any running refresh or load animation.
                isLoadingMore = false;

                refreshLayout.closeHeaderOrFooter();

                List<HomeNewsVo> pages = (List<HomeNewsVo>) o;

                List<HomeNewsVo> list = viewModel.assignNewsTypes(pages);
                // The empty view is shown only when the adapter holds nothing, there are no
                // banners or top stories, the batch is empty, and the category is neither 2 nor
                // 10. Those two keep their weather or stock header visible.
                if (homeAdapter.getData() == null || homeAdapter.getData().isEmpty()) {
                    if ((topNews == null || topNews.getBanner() == null || topNews.getBanner().isEmpty()) && (topNews.getTop() == null || topNews.getTop().isEmpty())) {
                        if (list.isEmpty()&&category!=2) {
                            if(category!=10) {
                                stateView.showEmpty();
                                return;
                            }
                        }
                    }
                }
                // On a refresh the batch replaces the list and, when it is non-empty, a tip
                // reports how many items arrived. Otherwise the batch is appended.
                if (isRefresh) {
                    if (list.size() != 0) {
                        tipView.show("已为您推荐了" + list.size() + "条新资讯");
                    }
                    homeAdapter.setNewData(list);
                } else {
                    homeAdapter.addData(list);
                }

                stateView.showContent();
                //保存记录
                NewsCacheUtil.saveRecord(category + "", list, page);
            }
        });

        observeLiveData(TopNewsLoader.newsTagKey, category + "", HttpResult.class).observe(this, new Observer<HttpResult>() {
            @Override
            public void onChanged(@Nullable HttpResult result) {
                // The result data is read as a Double. A value of 1.0 becomes userIsFollow 1 and
                // any other value becomes 0.
                Double data = (Double) result.getData();
                HomeNewsVo news = homeAdapter.getData().get(clickedPosition);
                int userIsFollow = data == 1 ? 1 : 0;
                int sourceId = 0;

                // For a recommended account, the account inside the item is updated and its row in
                // the nested follow list is redrawn. The outer position is offset by the header
                // count because getViewByPosition works on adapter positions.
                if (isRecommFollow) {
                    WaAccountInfoVo accountInfoVo = news.getWaRecomm().get(recommPosition);
                    sourceId = accountInfoVo.getSId();
                    accountInfoVo.setUserIsFollow(userIsFollow);

                    RecyclerView recommRecycler = (RecyclerView) homeAdapter.getViewByPosition(recyclerView, clickedPosition +
                            homeAdapter.getHeaderLayoutCount(), R.id.rcy_follow);

                    if (recommRecycler != null) {
                        recommRecycler.getAdapter().notifyItemChanged(recommPosition);
                    }
                } else {
                    // An item without its own user info gets sourceId -1, which skips the update
                    // across the whole list below.
                    if (news.getUserSelf() != null) {
                        sourceId = news.getSId();
                        news.getUserSelf().setUserIsFollow(userIsFollow);
                    } else {
                        sourceId = -1;
                    }
                }

                // Every item with source 1 and the same sId gets the new follow state. This keeps
                // all posts from one account in step. For example, with 1 header row, data items 2
                // and 5 are redrawn at adapter positions 3 and 6.
                if (sourceId != -1) {
                    List<Integer> poses = new ArrayList<>();
                    for (int i = 0; i < homeAdapter.getData().size(); i++) {
                        HomeNewsVo homeNewsVo = homeAdapter.getData().get(i);
                        if (homeNewsVo.getSource() == 1 && homeNewsVo.getSId() == sourceId) {
                            homeNewsVo.getUserSelf().setUserIsFollow(userIsFollow);
                            poses.add(i);
                        }
                    }
                    for (Integer pos : poses) {
                        homeAdapter.notifyItemChanged(pos + homeAdapter.getHeaderLayoutCount());
                    }
                }
            }
        });

        if (category == 2) { //城市

            // weatherText is null until a header has been inflated, so a missing header is added
            // here before the text is set.
            observeLiveData(TopNewsLoader.newsTopicKey, 2 + "", WeatherVo.class).observe(this, new Observer<WeatherVo>() {
                @Override
                public void onChanged(@Nullable WeatherVo o) {
                    weather = o;
                    if (weatherText == null) {
                        if (homeAdapter.getHeaderLayoutCount() == 0) {
                            homeAdapter.addHeaderView(createHeaderView());
                        }
                    }

                    if (weather != null && weather.getList() != null && !weather.getList().isEmpty()) {
                        WeatherVo.ListBean bean = weather.getList().get(0);
                        weatherText.setText(bean.getClimate() + " · " + bean.getTemperature());
                    } else {
                        weatherText.setText("未获取到天气信息");
                    }
                }
            });
        }
        if (category == 10) { //股市

            // A null stock result is ignored. The ticker adapter is created on the first list and
            // only refilled after that, and scrolling restarts each time.
            observeLiveData(TopNewsLoader.hotTagKey, 10 + "", Object.class).observe(this, new Observer<Object>() {
                @Override
                public void onChanged(@Nullable Object o) {
                    if (o == null) {
                        return;
                    }
                    stockList = (List<StockDataVo>) o;
                    if (stockScrollView == null) {
                        if (homeAdapter.getHeaderLayoutCount() == 0) {
                            homeAdapter.addHeaderView(createHeaderView());
                        }
                    }
                    if (stockList != null && stockScrollView != null) {
                        if (stockAdapter == null) {
                            stockAdapter = new StockAutoScrollAdapter(getActivity(), stockList);
                            stockScrollView.setAutoScrollAdapter(stockAdapter);
                        } else {
                            stockAdapter.setStocks(stockList);
                        }
                        stockScrollView.startScroll();
                    }
                }
            });
        }
    }

    /**
     * Rebuilds the header from topNews, weather and stockList for the current category, saves the
     * top record, and binds the banner and pinned stories. It runs on lazy init, on new top data
     * and on text size changes.
     */
    private void updateHeader() {
        final List<BannerBeanVo> banners = topNews.getBanner();

        final List<HomeNewsVo> top = topNews.getTop();

        // The city category always keeps a header, even with no banners or top stories, because
        // the weather row and city picker live in it.
        if (category == 2) { //城市
            if (homeAdapter.getHeaderLayoutCount() == 0) {
                homeAdapter.addHeaderView(createHeaderView());
            }
            weatherLayout.setVisibility(View.VISIBLE);
            stockScrollView.setVisibility(View.GONE);

            if (weather != null && weather.getList() != null && !weather.getList().isEmpty()) {
                WeatherVo.ListBean bean = weather.getList().get(0);
                weatherText.setText(bean.getClimate() + " · " + bean.getTemperature());
            } else {
                weatherText.setText("未获取到天气信息");
            }

            cityLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), SelectAddressActivity.class);
                    startActivity(intent);
                }
            });

            weatherText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("type", "weather");
                    intent.putExtra("link", weather.getChinaWeatherUrl());
                    getActivity().startActivity(intent);
                }
            });
        } else if (category == 10) {
            // The stock category also keeps a header. When there are no stocks the ticker is
            // hidden and the method returns here, so the banner and top stories are not bound and
            // the top record is not saved.
            if (homeAdapter.getHeaderLayoutCount() == 0) {
                homeAdapter.addHeaderView(createHeaderView());
            }
            weatherLayout.setVisibility(View.GONE);
            stockScrollView.setVisibility(View.VISIBLE);
            if (stockList == null || stockList.isEmpty()) {
                stockScrollView.setVisibility(View.GONE);
                return;
            } else {
                if (stockAdapter == null) {
                    stockAdapter = new StockAutoScrollAdapter(getActivity(), stockList);
                    stockScrollView.setAutoScrollAdapter(stockAdapter);
                } else {
                    stockAdapter.setStocks(stockList);
                }
                stockScrollView.startScroll();
            }
        } else {
            // Other categories only get a header when there is at least one banner or top story.
            if ((banners == null || banners.isEmpty()) &&
                    (top == null || top.isEmpty())) {
                homeAdapter.removeAllHeaderView();
                return;
            } else {
                if (homeAdapter.getHeaderLayoutCount() == 0) {
                    homeAdapter.addHeaderView(createHeaderView());
                }
            }
        }

        // Saves the header data that onLazyInit parses back with parseTopNews.
        NewsCacheUtil.saveTopRecord(category + "", JSON.toJSONString(topNews));

        if (banners != null && !banners.isEmpty()) {
            bannerView.setVisibility(View.VISIBLE);
            bannerView.setPageTransformer(Transformer.Default); //修改切页动画
            bannerView.setBannerData(R.layout.item_banner, banners);

            bannerView.loadImage(new XBanner.XBannerAdapter() {
                @Override
                public void loadBanner(XBanner banner, Object model, View view, int position) {
                    TextView tv = view.findViewById(R.id.tv_banner);
                    tv.setText(banners.get(position).getTitle());
                    ImageLoader2.load(getContext(), banners.get(position).getXBannerUrl(),
                            (ImageView) view.findViewById(R.id.image_banner), R.drawable.ic_img_load_error,
                            R.drawable.ic_img_load_place,true);
                }
            });

            bannerView.setOnItemClickListener(new XBanner.OnItemClickListener() {
                @Override
                public void onItemClick(XBanner banner, Object model, View view, int position) {
                    BannerBeanVo bean = (BannerBeanVo) model;
                    if (bean == null) {
                        return;
                    }
                    // Type 1 banners open their link directly in the web view. For other types the
                    // link holds JSON for a BannerLinkVo, and an empty link or "{}" does nothing.
                    if (bean.getType() == 1) {
                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        intent.putExtra("link", bean.getLink());
                        getActivity().startActivity(intent);
                    } else if (!TextUtils.isEmpty(bean.getLink()) && !TextUtils.equals(bean.getLink(), "{}")) {
                        BannerLinkVo linkVo = JSON.parseObject(bean.getLink(), BannerLinkVo.class);
                        if (linkVo == null) {
                            return;
                        }
                        int type = linkVo.getType();

                        // Routing by link type: 1, 2, 3 and 7 go to the text and image details, 4
                        // to video details, 99 to a special topic and 100 to a special video. Any
                        // other type does nothing.
                        if (type == 1 || type == 2 || type == 3 || type == 7) {
                            ARouter.getInstance().build("/home/news_text_img_details")
                                    .withInt("newsId", linkVo.getId())
                                    .navigation();
                        } else if (type == 4) {
                            ARouter.getInstance().build("/home/news_video_details")
                                    .withInt("newsId", linkVo.getId()).navigation();
                        } else if (type == 99) {
                            NewsTopicResp topicVo = new NewsTopicResp();
                            topicVo.setId(linkVo.getId());
                            ARouter.getInstance().build("/home/new_special_details")
                                    .withSerializable("specialNews", topicVo)
                                    .navigation();
                        } else if (type == 100) {
                            SpecialVideoVo specialVideoVo = new SpecialVideoVo();
                            specialVideoVo.setId(linkVo.getId());
                            specialVideoVo.setPlayCount(0);
                            specialVideoVo.setNewsCounts(0);
                            ARouter.getInstance().build("/video/special_video_details")
                                    .withSerializable("specialVideoVo", specialVideoVo)
                                    .navigation();
                        }

                    }
                }
            });
        } else {
            bannerView.setVisibility(View.GONE);
        }

        if (top != null && !top.isEmpty()) {
            topNewsLayout.setVisibility(View.VISIBLE);
            // The old rows are removed before inflating new ones, so repeated updateHeader calls
            // do not duplicate the pinned stories.
            topNewsLayout.removeAllViews();
            for (int i = 0; i < top.size(); i++) {
                final HomeNewsVo vo = top.get(i);
                View view = getLayoutInflater().inflate(R.layout.item_home_type_top_text, (ViewGroup) recyclerView.getParent(), false);
                TextView tvTitle = view.findViewById(R.id.tv_news_title);
                TextView tvComment = view.findViewById(R.id.tv_news_comment_number);
                View lineView = view.findViewById(R.id.line_view);
                LinearLayout linearLayout = view.findViewById(R.id.ll_news_top_context);
                tvTitle.setText(vo.getNewsTitle());
                tvComment.setText(CountFormatter.format(vo.getNewsComment()) + "评");
                // Titles use the app-wide text size, so a text size change only needs updateHeader
                // to apply here.
                float textSize = BaseApplication.getInstance().getTextSize();
                tvTitle.setTextSize(textSize);
                lineView.setVisibility(View.VISIBLE);
                topNewsLayout.addView(view);

                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int newsType = vo.getNewsType();

                        // Types 1, 2, 3 and 7 open the text details and type 4 opens the video
                        // player. For the player, asset 0 gives the cover image and asset 1 the
                        // video. Missing assets leave empty strings.
                        if (newsType == 1 || newsType == 2 ||
                                newsType == 3 || newsType == 7) {
                            Intent intent = new Intent(getActivity(), TextMultiGraphNewsDetailsActivity.class);
                            intent.putExtra("newsId", vo.getNewsId());
                            startActivity(intent);
                        } else if (newsType == 4) {
                            String videoPath = "";
                            String imgPath = "";
                            if (vo.getAssetList() != null && !vo.getAssetList().isEmpty()) {
                                imgPath = vo.getAssetList().get(0).getPath();
                                if (vo.getAssetList().size() >= 2) {
                                    videoPath = vo.getAssetList().get(1).getPath();
                                }
                            }
                            Intent intent = new Intent(getActivity(), NewsVideoDetailsActivity.class);
                            intent.putExtra("newsId", vo.getNewsId());
                            intent.putExtra("videoPath", videoPath);
                            intent.putExtra("newsName", vo.getNewsTitle());
                            intent.putExtra("imgPath", imgPath);
                            startActivity(intent);
                        }
                    }
                });
            }
        } else {
            topNewsLayout.setVisibility(View.GONE);
        }
        homeAdapter.notifyItemChanged(1);
    }

    private void setupRecyclerView() {
         layoutManager=new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        homeAdapter = new HomeAdapter(new ArrayList<HomeNewsVo>());
        homeAdapter.setActionListener(this);
        recyclerView.setAdapter(homeAdapter);
        recyclerView.addItemDecoration(new RecyclerViewDivider(getActivity(), LinearLayoutManager.VERTICAL, 1, getActivity().getResources().getColor(R.color.color_E6E6E6)));
    }

    /**
     * Inflates a new header and points the header view fields at its children. Those fields stay
     * null until this runs, which is why the observers use them to tell whether a header exists.
     */
    private View createHeaderView() {
        View view = getLayoutInflater().inflate(R.layout.layout_home_news_header, (ViewGroup) recyclerView.getParent(), false);
        bannerView = view.findViewById(R.id.banner);
        stockScrollView = view.findViewById(R.id.asv_stock);
        weatherLayout = view.findViewById(R.id.rl_city_weather);
        cityLayout = view.findViewById(R.id.ll_item_change_city);
        weatherText = view.findViewById(R.id.tv_item_weather_info);
        topNewsLayout = view.findViewById(R.id.ll_news_top);
        return view;
    }

    @Override
    public void loadContent() {

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() { //刷新监听
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Further pages are loaded by the scroll listener below. This callback only sends
                // a cancel touch to the list and closes the footer after 1000 ms.
                MotionEvent ev = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0);
                recyclerView.dispatchTouchEvent(ev);

                HomeFragment.this.refreshLayout.finishLoadMore(1000);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-down asks for the next page number as a refresh, so its result replaces the
                // list. The refresh animation closes after 2000 ms, and a HomeRefreshStateEvent
                // with refreshing false is posted.
                page++;
                isRefresh = true;
                viewModel.loadHomeNewsPage(category, areaId, page);
                HomeFragment.this.refreshLayout.finishRefresh(2000);
                HomeRefreshStateEvent loadingStateEvent=new HomeRefreshStateEvent();
                loadingStateEvent.refreshing = false;
                EventBus.getDefault().post(loadingStateEvent);
            }
        });

        homeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A click within 500 ms of the last one on this view is ignored.
                if(FastClickChecker.isFastClick(view,500)){
                    return;
                }
                final HomeNewsVo newsVo = homeAdapter.getData().get(position);

                // Advert items route the same way as banner clicks: type 1 opens the web link, and
                // other types parse the JSON link and choose a screen by its type.
                if (newsVo.getAdvert() == 1) {
                    BannerBeanVo bean = newsVo.getBanner();
                    if (bean.getType() == 1) {
                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        intent.putExtra("link", bean.getLink());
                        getActivity().startActivity(intent);
                    } else if (!TextUtils.isEmpty(bean.getLink()) && !TextUtils.equals(bean.getLink(), "{}")) {
                        BannerLinkVo linkVo = JSON.parseObject(bean.getLink(), BannerLinkVo.class);

                        int type = linkVo.getType();

                        if (type == 1 || type == 2 || type == 3 || type == 7) {
                            ARouter.getInstance().build("/home/news_text_img_details")
                                    .withInt("newsId", linkVo.getId())
                                    .navigation();
                        } else if (type == 4) {
                            ARouter.getInstance().build("/home/news_video_details")
                                    .withInt("newsId", linkVo.getId()).navigation();
                        } else if (type == 99) {
                            NewsTopicResp topicVo = new NewsTopicResp();
                            topicVo.setId(linkVo.getId());
                            ARouter.getInstance().build("/home/new_special_details")
                                    .withSerializable("specialNews", topicVo)
                                    .navigation();
                        } else if (type == 100) {
                            SpecialVideoVo specialVideoVo = new SpecialVideoVo();
                            specialVideoVo.setId(linkVo.getId());
                            specialVideoVo.setPlayCount(0);
                            specialVideoVo.setNewsCounts(0);
                            ARouter.getInstance().build("/video/special_video_details")
                                    .withSerializable("specialVideoVo", specialVideoVo)
                                    .navigation();
                        }
                    }
                } else {
                    // Routing by list type: 6 opens the atlas, 1, 3, 7, 23 and 24 open the text
                    // details, 4 and 18 open the video player, and 22 opens the first topic. Any
                    // other type does nothing.
                    int type = newsVo.type;
                    Intent intent = new Intent();
                    if (type == 6) {//图集
                        intent.putExtra("newsId", newsVo.getNewsId());
                        intent.setClass(getActivity(), HomeAtlasActivity.class);
                        startActivity(intent);
                    } else if (type == 1 || type == 7 || type == 3 || type == 23 || type == 24) {//文本，多图
                        intent.putExtra("newsId",  newsVo.getNewsId());
                        intent.setClass(getActivity(), TextMultiGraphNewsDetailsActivity.class);
                        startActivity(intent);
                    }else if(type == 4 || type == 18){//视频
                        String videoPath="";
                        String ImgPath="";
                        if(newsVo.getAssetList()!=null&&!newsVo.getAssetList().isEmpty()){
                            ImgPath=newsVo.getAssetList().get(0).getPath();
                            if(newsVo.getAssetList().size() >= 2 ) {
                                videoPath = newsVo.getAssetList().get(1).getPath();
                            }
                        }
                        intent.putExtra("newsId",  newsVo.getNewsId());
                        intent.putExtra("videoPath",videoPath);
                        intent.putExtra("newsName",newsVo.getNewsTitle());
                        intent.putExtra("imgPath",ImgPath);
                        intent.setClass(getActivity(), NewsVideoDetailsActivity.class);
                        startActivity(intent);
                    }else if(type == 22){//ZT
                        // A special-topic item with no topics cannot open a screen, so the click
                        // is dropped.
                        if(newsVo.getTopicList()==null || newsVo.getTopicList().isEmpty()){
                            return;
                        }
                        intent.putExtra("specialNews",(Serializable) newsVo.getTopicList().get(0));
                        intent.setClass(getActivity(), NewsSpecialDetailsActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });

        homeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (FastClickChecker.isFastClick(view, 500)) {
                    return;
                }
                HomeNewsVo newsVo = homeAdapter.getData().get(position);

                int id = view.getId();
                // The follow button records the data index before the request, so the
                // follow-result observer can find the item.
                if (id == R.id.rl_follow) {
                    isRecommFollow = false;
                    clickedPosition = position;
                    followAccount(newsVo.getSId());
                } else if (id == R.id.img_delete) {
                    showActionDialog(position, newsVo);
                }
            }
        });

        stateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {//错误页面重试
                // Retry restarts from page 1 and reruns onLazyInit, which reads the cache again
                // before deciding whether to fetch.
                page = 1;
                onLazyInit();
            }
        });

        stateView.setOnInflateListener(new StateView.OnInflateListener() {
            @Override
            public void onInflate(int statusCode, View view) {
                // For status code 0, the inflated view's error description is made visible and
                // clickable, and a click reloads the same way as retry.
                if (statusCode == 0) {
                    ViewGroup viewGroup = (ViewGroup) view;
                    RelativeLayout layoutEmptyView = viewGroup.findViewById(R.id.rl_empty_view);
                    TextView tvErrorDesc = viewGroup.findViewById(R.id.tv_error_desc);
                    tvErrorDesc.setVisibility(View.VISIBLE);
                    tvErrorDesc.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //重新获取数据，页码重置
                            page = 1;
                            onLazyInit();
                        }
                    });
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The first scroll callback after a reset is skipped, so scrolls caused by
                // positioning the list do not load a page. Tab re-taps and city changes reset the
                // flag.
                if (!skipFirstScroll) {
                    //跳过自动定位列表位置时，scroll监听的判断
                    skipFirstScroll = true;
                    return;
                }
                int totalItemCount = layoutManager.getItemCount();
                int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
                //默认在最后一条，边缘值是15，可自定义
                if (lastVisibleItem >= totalItemCount - 15 ){
                    if(isLoadingMore){
                        return;
                    }
                    // Scroll loads append, so isRefresh is cleared before the request.
                    isRefresh = false;
                    page++;
                    LogUtils.e("homefragment","pastVisibleItems的值："+ lastVisibleItem
                             +  "totalItemCount" + totalItemCount);
                    viewModel.loadHomeNewsPage(category, areaId, page);
                        //上拉后设置没百分百读完不在进行二次上拉操作
                    isLoadingMore = true;
                    HomeRefreshStateEvent loadingStateEvent=new HomeRefreshStateEvent();
                    loadingStateEvent.refreshing = true;
                    EventBus.getDefault().post(loadingStateEvent);
                }
            }
        });
    }

    private void showActionDialog(int position, HomeNewsVo newsVo) {
        // The dialog is created once with this fragment as its listener. Later opens only swap in
        // the new item and position.
        if (actionDialog == null) {
            actionDialog = new DeleteNewsDialog(getActivity(), position, newsVo);
            actionDialog.setListener(this);
        } else {
            actionDialog.setNews(position, newsVo);
        }
        actionDialog.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregister(this);
        // The ticker is stopped and dropped with the view, so a rebuilt view creates a new ticker
        // and adapter.
        if (stockScrollView != null) {
            stockScrollView.stopScroll();
            stockScrollView.removeAllViews();
            stockAdapter = null;
            stockScrollView = null;
        }
    }

    @Override
    public void onEmpty() {
        super.onEmpty();
        // The retry view only replaces an empty list. When items are already shown they stay, and
        // showLoading is called instead.
        if (homeAdapter.getData().isEmpty()) {
            stateView.showRetry();
        } else {
            showLoading();
        }
    }

    @Override
    public void onNetError() {
        super.onNetError();
        if (homeAdapter.getData().isEmpty()) {
            stateView.showRetry();
        } else {
            showLoading();
        }
    }

    @Override
    public void onStateMessage(String message) {
        super.onStateMessage(message);
        // Any state message clears the load-more guard, so a failed page request does not block
        // later scroll loads.
        isLoadingMore = false;
    }

    @Override
    public void onTabSelected(int position) {
        // The adapter reports an adapter position, so the header count is subtracted to get the
        // data index. For example, with 1 header row, position 3 removes data item 2.
        homeAdapter.remove(position - homeAdapter.getHeaderLayoutCount());
        if (homeAdapter.getData().isEmpty() && homeAdapter.getHeaderLayoutCount() == 0) {
            stateView.showEmpty();
        }
    }

    @Override
    public void onTabScrolled(int position, int recommPosition) {
        // Converts the adapter position to a data index, records that the follow comes from a
        // recommended row, and follows that row's account.
        clickedPosition = position - homeAdapter.getHeaderLayoutCount();
        this.recommPosition = recommPosition;
        isRecommFollow = true;
        HomeNewsVo newsVo = homeAdapter.getData().get(clickedPosition);
        int sId = newsVo.getWaRecomm().get(recommPosition).getSId();
        followAccount(sId);
    }

    @Override
    public void onDeleteOption(int position, int type, String clickType, int id, int moduleType, boolean isBanner) {
        // The position here is used directly as a data index, for both the lookup and the final
        // remove.
        HomeNewsVo newsVo = homeAdapter.getData().get(position);
        if (homeAdapter.getData().size() == 0 && homeAdapter.getHeaderLayoutCount() == 0) {
            stateView.showEmpty();
        }
        // Banners are reported with their own banner id and code 4. For type 4, code 3 is used
        // when the news type is 99 and code 1 otherwise. Types 1 and 2 save a dislike instead, and
        // only type 2 passes moduleType.
        if (isBanner) {
            viewModel.userReport(clickType, 4, newsVo.getBanner().getId());
        } else if (type == 4) {
            if (newsVo.getNewsType() == 99) {
                viewModel.userReport(clickType, 3, id);
            } else {
                viewModel.userReport(clickType, 1, id);
            }
        } else if (type == 1) {
            viewModel.saveUserNoLike(id, 0, 1, clickType);
        } else if (type == 2) {
            viewModel.saveUserNoLike(id, moduleType, 2, clickType);
        }
        homeAdapter.remove(position);
    }

    private void followAccount(int sId) {
        // The follow result comes back through the newsTagKey observer, which uses clickedPosition
        // and isRecommFollow.
        viewModel.saveFollow(BaseApplication.getInstance().getUserId(), sId, category);
    }

    /**
     * Sticky delivery means a text size change posted before this fragment registered is still
     * applied when it registers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onTextSizeChangeEvent(TextSizeChangeEvent event) {
        if (!homeAdapter.getData().isEmpty()) {
            homeAdapter.notifyDataSetChanged();
            updateHeader();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void postTabRefreshEvent(CatSelectEvent event){
       // Only the page whose category is the one shown at the home tab's re-tap reacts. The cache
       // is cleared and the result replaces the list.
       if(event.getTabIndex() == category) {
           // Resetting the flag makes the scroll listener ignore the scroll caused by the list
           // reload.
           skipFirstScroll = false;
            isRefresh = true;
            page = page + 1;
            NewsCacheUtil.clearCache(category + "");
            viewModel.loadHomeNewsPage(category, areaId, page);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void postCityEvent(AddressLocalVo addressLocalVo){
        // Only addresses with cId 2 matter, and the same area is ignored. A new area reloads the
        // weather and then the list from page 1 as a refresh, after clearing the cached list.
        if(addressLocalVo.getcId() == 2){
            if (areaId.equals(addressLocalVo.getAreaId())) {
                return;
            }
            areaId = addressLocalVo.getAreaId();
            //刷新列表数据
            viewModel.loadWeather(areaId);
            //2.刷新列表
            skipFirstScroll = false;
            isRefresh = true;
            page = 1;
            NewsCacheUtil.clearCache(category + "");
            viewModel.loadHomeNewsPage(category, areaId, page);
        }
    }
}
