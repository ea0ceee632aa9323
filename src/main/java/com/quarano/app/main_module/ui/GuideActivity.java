/*
 * Runs the splash screen. It shows a cached or freshly fetched banner under a countdown from 3 to
 * 0 and then opens MainActivity. While the splash is up, it also fetches and caches news
 * categories, app version info and the city from the device location. The activity is its own
 * RxJava Observer for the countdown, and the timer's Disposable is kept so that a skip click, a
 * banner click or a failed banner request can stop the countdown before it completes. A sticky
 * Payload event, if one arrives, is routed to a news detail page after MainActivity is started by
 * the skip button or by countdown end.
 */
package com.quarano.app.main_module.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.Province;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.gyf.barlibrary.BarHide;
import com.luck.picture.lib.permissions.RxPermissions;
import com.quarano.app.base_module.BaseApplication;
import com.quarano.app.base_module.data.AddressLocalVo;
import com.quarano.app.base_module.data.BannerBeanVo;
import com.quarano.app.base_module.data.Payload;
import com.quarano.app.base_module.net.HttpHelper;
import com.quarano.app.base_module.net.HttpResult;
import com.quarano.app.base_module.net.RxSubscriber;
import com.quarano.app.base_module.pojo.NewsCatsVo;
import com.quarano.app.base_module.pojo.VersionVo;
import com.quarano.app.base_module.ui.activity.BaseActivity;
import com.quarano.app.base_module.ui.activity.WebViewActivity;
import com.quarano.app.main_module.R;
import com.quarano.app.main_module.helper.BannerRecordCacheVo;
import com.quarano.app.main_module.vo.LocationVo;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import unnamed.StreamUtils;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.gyf.barlibrary.ImmersionBar;
import com.jakewharton.rxbinding2.view.RxView;
import unnamed.SchedulerTransformer;
import unnamed.LocationHelper;
import unnamed.FastClickChecker;
import unnamed.LocalCacheStore;
import unnamed.AppApi;
import unnamed.BannerCacheHelper;

public class GuideActivity extends BaseActivity implements Observer {
    private ImageView splashImage;
    private TextView timeText;
    private TextView jumpText;
    private LinearLayout jumpLayout;
    private RelativeLayout guideLayout;

    /**
     * Created lazily by addDisposable and cleared in onDestroy, so every network and click
     * subscription ends with the screen.
     */
    private CompositeDisposable disposables;
    /**
     * Filled from city.json only when a geocode result arrives.
     */
    private ArrayList<Province> provinces = new ArrayList<>();
    /**
     * Set in onSubscribe when the countdown starts; disposeTimer sets it back to null, so a second
     * call does nothing.
     */
    private Disposable timerDisposable;
    /**
     * Starting value of the countdown, which also sets how many ticks are taken.
     */
    private long countdownSeconds = 3;
    /**
     * Pending notification target; it stays null unless a sticky Payload is delivered.
     */
    private Payload payload;
    /**
     * Target URL of the shown banner. While it is empty, banner clicks are ignored.
     */
    private String link;
    private AlphaAnimation fadeAnimation;

    @SuppressLint("SetTextI18n")
    @Override
    public void onNext(Object s) {
        // Countdown values arrive here as Long on the main thread.
        updateCountdown((Long) s);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        splashImage = findViewById(R.id.iv_splash);
        timeText = findViewById(R.id.tv_time);
        jumpText = findViewById(R.id.tv_jump);
        jumpLayout = findViewById(R.id.ll_jump);
        guideLayout = findViewById(R.id.rl_guide);
        // Fades the skip area from half to full opacity over 300 ms, and fillAfter keeps it opaque
        // afterward.
        fadeAnimation = new AlphaAnimation(0.5f, 1);
        fadeAnimation.setDuration(300);
        fadeAnimation.setFillAfter(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(Payload payload) {
        // The sticky events are cleared so that a later launch does not receive the same Payload
        // again.
        this.payload = payload;
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Override
    protected void setupToolbar() {
        ImmersionBar
                .with(this)
                .statusBarDarkFont(false)
                .statusBarColor(R.color.white)
                .addTag("white")
                .hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
                .init();
    }

    @Override
    public void initData() {
        // Registers with the base class; the sticky Payload handler depends on this.
        register(this);

        requestNewsCats();

        // RxPermissions emits one Boolean that is true only if both location permissions are
        // granted; only then is the location lookup started.
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        ).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) {
                handlePermission(aBoolean);
            }

            public void handlePermission(Boolean aBoolean) {
                if (aBoolean) {
                    requestLocation();
                }
            }
        });

        requestVersion();

        //获取由服务器端传递下来的打开页面的图片和跳转链接
        //获取上次缓存的banner和url
        BannerRecordCacheVo bannerRecordCacheVo = BannerCacheHelper.findLastBannerCache();

        if (bannerRecordCacheVo == null) {
            requestBanner(true);
        } else {
            if (!TextUtils.isEmpty(bannerRecordCacheVo.getJson()) && !TextUtils.equals(bannerRecordCacheVo.getJson(), "{}")) {
                BannerBeanVo bannerBeanVo = BannerCacheHelper.parseBanner(bannerRecordCacheVo.getJson());
                showBanner(bannerBeanVo);
                requestBanner(false);
            } else {
                requestBanner(true);
            }
        }
        // The countdown starts whatever the banner outcome; its completion is what normally leaves
        // the screen.
        startCountdown();
    }

    /**
     * Stores the version data in the application's global data. A failure is ignored and does not
     * affect navigation.
     */
    private void requestVersion() {
        Disposable newsDispo = HttpHelper.getInstance()
                .create(AppApi.class)
                .getVersion(1)
                .compose(SchedulerTransformer.applySchedulers())
                .subscribeWith(new RxSubscriber() {
                    @Override
                    public void onSuccess(Object o) {
                        handleVersion((HttpResult<VersionVo>) o);
                    }

                    @Override
                    protected void onNoNetWork() {
                        super.onNoNetWork();
                    }

                    @Override
                    public void onFailure(String e) {

                    }

                    public void handleVersion(HttpResult<VersionVo> versionVoHttpResult) {
                        BaseApplication.getInstance().getGlobalData().setVersionVo(versionVoHttpResult.getData());
                    }

                });
        addDisposable(newsDispo);
    }

    /**
     * 获取栏目列表
     */
    private void requestNewsCats() {
        // Fetches every category (argument -1) and hands a non-empty list to saveNewsCats;
        // failures leave the previously cached categories as they are.
        Disposable newsCats = HttpHelper.getInstance().create(AppApi.class)
                .getNewsCats(-1)
                .compose(SchedulerTransformer.applySchedulers())
                .subscribeWith(new RxSubscriber() {

                    @Override
                    public void onSuccess(Object o) {
                        handleCats((HttpResult<List<NewsCatsVo>>) o);
                    }

                    @Override
                    protected void onNoNetWork() {
                        super.onNoNetWork();
                    }

                    @Override
                    public void onFailure(String e) {

                    }

                    public void handleCats(HttpResult<List<NewsCatsVo>> catsVoHttpResult) {
                        // The list's string form is compared with "[]" to skip an empty result
                        // before it is partitioned.
                        if (catsVoHttpResult != null && catsVoHttpResult.getData() != null && !TextUtils.equals("" + catsVoHttpResult.getData(), "[]")) {
                            List<NewsCatsVo> data = catsVoHttpResult.getData();
                            saveNewsCats(data);
                        }
                    }

                });

        addDisposable(newsCats);
    }

    /**
     * isShow decides only whether a fetched banner is displayed; a valid banner is cached in
     * either case. A failed request, no network or an empty list stops the countdown and goes
     * straight to MainActivity, even when a cached banner is already on screen.
     */
    private void requestBanner(boolean isShow) {
        Disposable disposable = HttpHelper.getInstance().create(AppApi.class)
                .getStartPage()
                .compose(SchedulerTransformer.applySchedulers())
                .subscribeWith(new RxSubscriber() {
                    @Override
                    public void onSuccess(Object o) {
                        handleBanner((HttpResult<List<BannerBeanVo>>) o);
                    }

                    @Override
                    public void onFailure(String e) {
                        disposeTimer();
                        goToMain();
                    }

                    @Override
                    protected void onNoNetWork() {
                        disposeTimer();
                        goToMain();
                    }

                    public void handleBanner(HttpResult<List<BannerBeanVo>> listHttpResult) {
                        // Guards against a null result or null data, and against data whose string
                        // form is "[]".
                        if (listHttpResult != null && listHttpResult.getData() != null && !TextUtils.equals("" + listHttpResult.getData(), "[]")) {
                            //展示广告逻辑判断
                            if(listHttpResult.getData().isEmpty()) {
                                disposeTimer();
                                goToMain();
                                return;
                            }

                            // Reveals the skip button only when the server returned at least one
                            // banner entry.
                            jumpLayout.startAnimation(fadeAnimation);
                            fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                    jumpLayout.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });

                            // If the first entry has no image URL, the fallback guide layout is
                            // shown instead and nothing is cached; the countdown keeps running.
                            if (listHttpResult.getData() == null || listHttpResult.getData().get(0) == null ||
                                    listHttpResult.getData().get(0).getAssetList().isEmpty() ||
                                    TextUtils.isEmpty(listHttpResult.getData().get(0).getAssetList().get(0))) {
                                guideLayout.setVisibility(View.VISIBLE);
                            } else {
                                BannerBeanVo bannerBeanVo = listHttpResult.getData().get(0);
                                LogUtils.e("*************显示***************", isShow);
                                if (isShow) {
                                    LogUtils.e("*************显示进入判断***************", isShow);
                                    showBanner(bannerBeanVo);
                                }
                                // Caches the first entry so the next launch can show it before the
                                // network answers.
                                BannerCacheHelper.saveBanner(bannerBeanVo);
                            }
                        } else {
                            disposeTimer();
                            goToMain();
                        }
                    }
                });
        addDisposable(disposable);
    }

    /**
     * Remembers the click link and loads the first asset, resized to the screen. The asset list
     * must have at least one element, or get(0) throws.
     */
    private void showBanner(BannerBeanVo bannerBeanVo) {
        if (bannerBeanVo == null) {
            return;
        }

        link = bannerBeanVo.getLink();
        String imageUrl = bannerBeanVo.getAssetList().get(0);
        StringBuffer bannerUrlBuilder = new StringBuffer();
        int w = ScreenUtils.getScreenWidth();
        int h = ScreenUtils.getScreenHeight();
        // An empty URL or the literal "null" leaves the builder empty, so Glide is handed an empty
        // string.
        if (!TextUtils.isEmpty(imageUrl) && !TextUtils.equals(imageUrl, "null")) {
            // Drops any existing query and appends image-processing parameters. For example,
            // "a.jpg?v=2" on a 1080x1920 screen becomes
            // "a.jpg?x-oss-process=image/auto-orient,1/resize,w_1080,h_1920/format,jpg".
            bannerUrlBuilder.append(imageUrl.split("\\?")[0]);
            bannerUrlBuilder.append("?x-oss-process=image/auto-orient,1/resize,w_" + w + ",h_" + h + "/format,jpg");
        }
        LogUtils.e("link", "" + bannerUrlBuilder.toString());
        Glide.with(this)
                .load(bannerUrlBuilder.toString())
                .transition(DrawableTransitionOptions.withCrossFade(200))
                .into(splashImage);
    }

    @Override
    public void initListener() {
        // Opening the banner link needs a non-empty link, and clicks within 500 ms of the last one
        // are dropped.
        splashImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickChecker.isFastClick(v, 500)) {
                    return;
                }

                if (TextUtils.isEmpty(link)) {
                    return;
                }

                // Stops the countdown first so that onComplete cannot start a second MainActivity.
                disposeTimer();
                Intent mainIntent = new Intent(GuideActivity.this, MainActivity.class);
                Intent webIntent = new Intent(GuideActivity.this, WebViewActivity.class);
                webIntent.putExtra("link", link);
                // Started as one stack, so the web page is on top and Back returns to MainActivity
                // rather than to the splash.
                Intent[] intents = {mainIntent, webIntent};
                GuideActivity.this.startActivities(intents);
                GuideActivity.this.finish();
            }
        });

        //点击关闭动画并进入页面
        addDisposable(
                RxView.clicks(jumpText)
                        .throttleFirst(1000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Object>() {
                            @Override
                            public void accept(Object viewClickEvent) {
                                handleJumpClick(viewClickEvent);
                            }

                            // The skip button is throttled to one click per second. It stops the
                            // timer and opens MainActivity, then any pending news detail on top of
                            // it.
                            public void handleJumpClick(Object viewClickEvent) {
                                disposeTimer();
                                goToMain();
                                jumpToNewsDetail();
                            }
                        })
        );
    }

    // 定位
    public void requestLocation() {
        // The location result is passed to resolveCity as a "latitude,longitude" string; a null
        // location is ignored.
        LocationHelper.startLocation(BaseApplication.getInstance(), 0, 0, new LocationHelper.LocationListener() {
            @Override
            public void onLocationResult(Location location) {
                if (location == null) return;
                resolveCity(location.getLatitude() + "," + location.getLongitude());
                Log.e("xyh", "定位方式：" + location.getProvider());
                Log.e("xyh", "纬度：" + location.getLatitude());
                Log.e("xyh", "经度：" + location.getLongitude());
            }

            @Override
            public void onLocationChanged(Location location) {
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }
        });
    }

    //根据经纬度解析城市
    private void resolveCity(String location) {
        // Reverse-geocodes the coordinates, then looks the province and city names up in the
        // bundled city.json to find the City stored in global data.
        Disposable cityDisposable = HttpHelper.getInstance()
                .create(AppApi.class)
                .geocode(location, "json")
                .compose(SchedulerTransformer.applySchedulers())
                .subscribeWith(new RxSubscriber() {

                    @Override
                    public void onSuccess(Object o) {
                        handleLocationSuccess((LocationVo) o);
                    }

                    @Override
                    public void onNext(Object o) {
                        // The geocode result is handled in onNext, not onSuccess, so the
                        // handleLocationSuccess path does nothing.
                        handleLocation((LocationVo) o);
                    }

                    @Override
                    public void onFailure(String e) {
                    }

                    public void handleLocation(LocationVo locationVo) {
                        String cityJson = null;
                        LocationVo.ResultBean.AddressComponentBean addressComponent = locationVo.getResult().getAddressComponent();

                        try {
                            // If the asset cannot be read, cityJson stays null and the stack trace
                            // is printed.
                            cityJson = StreamUtils.readString(getAssets().open("city.json"));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Parsed provinces are appended to the field on each call.
                        provinces.addAll(JSON.parseArray(cityJson, Province.class));
                        if (provinces.isEmpty()) {
                            return;
                        }
                        // Only the first province whose name equals the geocoded province is
                        // examined. The outer break ends the search after it, whether or not one
                        // of its cities matched.
                        for (Province province : provinces) {
                            if (!province.getAreaName().equals(addressComponent.getProvince())) continue;
                            List<City> cities = province.getCities();
                            for (City city : cities) {
                                if (city.getAreaName().equals(addressComponent.getCity())) {
                                    if (BaseApplication.getInstance().getGlobalData() != null) {
                                        BaseApplication.getInstance().getGlobalData().setCity(city);
                                    }
                                    // Location updates are stopped only once a matching city is
                                    // found.
                                    LocationHelper.stopLocation();
                                    break;
                                }
                            }
                            break;
                        }
                    }

                    public void handleLocationSuccess(LocationVo locationVoHttpResult) {

                    }
                });

        addDisposable(cityDisposable);
    }

    /**
     * Splits categories into video (catType 2), default (catDefult 1) and non-default lists. It
     * then adds two fixed entries, stores the news lists either directly or merged with the
     * previous ones, and always stores the video list.
     */
    public void saveNewsCats(List<NewsCatsVo> newsCats) {
        LogUtils.e("*****保存数据开始*****");
        List<NewsCatsVo> newsDefaultCats = new ArrayList<>();
        List<NewsCatsVo> videoCats = new ArrayList<>();
        List<NewsCatsVo> newsNoDefaultCats = new ArrayList<>();
        for (int i = 0; i < newsCats.size(); i++) {
            NewsCatsVo newsCatsVo = newsCats.get(i);
            int catType = newsCatsVo.getCatType();
            if (catType == 2) {
                videoCats.add(newsCatsVo);
            } else {
                int catDefult = newsCatsVo.getCatDefult();
                if (catDefult == 1) {
                    newsDefaultCats.add(newsCatsVo);
                } else {
                    newsNoDefaultCats.add(newsCatsVo);
                }

                //处理成都的文案
                int id = newsCatsVo.getCId();
                // The category with id 2 is renamed to a place name: first the most recent address
                // in the stored history, then the located city, and "成都市" only when neither is
                // available.
                if (id == 2) {
                    String chengduStr = "成都市";
                    String localAddresses = LocalCacheStore.getAddressHistory();
                    List<AddressLocalVo> addressList = new ArrayList<>();
                    if (!TextUtils.isEmpty(localAddresses) && !localAddresses.equals("[]")) {
                        addressList = JSON.parseArray(localAddresses, AddressLocalVo.class);
                    }
                    if (!addressList.isEmpty()) {
                        chengduStr = addressList.get(0).getAreaName();
                    } else if (BaseApplication.getInstance().getGlobalData().getCity() != null) {
                        chengduStr = BaseApplication.getInstance().getGlobalData().getCity().getAreaName();
                    }
                    newsCatsVo.setCatName(chengduStr);
                }
            }
        }

        // Both entries are inserted at index 0, so the final order is "关注" (id -1), then "推荐" (id
        // -2), then the server's default categories.
        NewsCatsVo ad1 = new NewsCatsVo();
        ad1.setCId(-2);
        ad1.setCatMove(0);
        ad1.setCatType(1);
        ad1.setCatName("推荐");
        newsDefaultCats.add(0, ad1);
        NewsCatsVo ad = new NewsCatsVo();
        ad.setCId(-1);
        ad.setCatMove(0);
        ad.setCatType(1);
        ad.setCatName("关注");
        newsDefaultCats.add(0, ad);

        // On the first save there is nothing to merge, so the lists are written directly.
        String oldDefaultCats = LocalCacheStore.getValue("news_default_cats");
        if (TextUtils.isEmpty(oldDefaultCats) || oldDefaultCats.equals("[]")) {
            saveDefaultCats(newsNoDefaultCats, newsDefaultCats);
        } else {
            mergeNewsCats(newsNoDefaultCats, newsDefaultCats);
        }
        // The list is created in this method, so it is always written, even when empty.
        if (videoCats != null) {
            LocalCacheStore.setValue("video_cats", JSON.toJSONString(videoCats));
        }
        LogUtils.e("数据保存结束");
    }

    /**
     * Keeps the server's categories and appends any old cached category whose id the server no
     * longer sent. For example, with new ids {-1, -2, 5} and old ids {-1, -2, 5, 9 (default), 12
     * (non-default)}, 9 goes back into the default list and 12 into the non-default list. The
     * fixed ids -1 and -2 are always in the new set, so they are not duplicated.
     */
    private void mergeNewsCats(List<NewsCatsVo> newsNoDefaultCats, List<NewsCatsVo> newsDefaultCats) {
        //1、获取老的栏目
        String oldDefaultCats = LocalCacheStore.getValue("news_default_cats");
        String oldNoDefaultCats = LocalCacheStore.getValue("news_no_default_cats");

        List<NewsCatsVo> localOldNewsDefaultCats = JSON.parseArray(oldDefaultCats, NewsCatsVo.class);
        List<NewsCatsVo> localOldNewsNoDefaultCats = JSON.parseArray(oldNoDefaultCats, NewsCatsVo.class);

        //2、将肯定要保留的默认栏目融合在一起
        List<NewsCatsVo> strongestReserve = new ArrayList<>();
        strongestReserve.addAll(newsNoDefaultCats);
        strongestReserve.addAll(newsDefaultCats);

        //3、将老的栏目融合在一起
        List<NewsCatsVo> localOldNewCats = new ArrayList<>();
        localOldNewCats.addAll(localOldNewsDefaultCats);
        localOldNewCats.addAll(localOldNewsNoDefaultCats);

        // A LinkedList copy, so that entries can be removed through the iterator while it walks.
        List<NewsCatsVo> diffResult = new LinkedList<>(localOldNewCats);

        //4、做集合减法处理，保留老数据中存在新数据中没有的栏目
        Set<Integer> comCpare = new HashSet<>();
        for (NewsCatsVo newsCatsVo : strongestReserve) {
            comCpare.add(newsCatsVo.getCId());
        }

        // Old entries whose id is present in the new data are removed; the server's version of
        // them wins.
        for (Iterator<NewsCatsVo> iter = diffResult.iterator(); iter.hasNext(); ) {
            NewsCatsVo element = iter.next();
            if (comCpare.contains(element.getCId())) {
                iter.remove();
            }
        }

        //5、将老的本地数据缓存中的默认栏目和非默认栏目放回
        for (NewsCatsVo reserveCats : diffResult) {
            // Restored entries are placed by the catDefult flag they had when cached.
            int catDefult = reserveCats.getCatDefult();
            if (catDefult == 1) {
                newsDefaultCats.add(reserveCats);
            } else {
                newsNoDefaultCats.add(reserveCats);
            }

        }

        //6、数据回写给本地缓存
        saveDefaultCats(newsNoDefaultCats, newsDefaultCats);
    }

    /**
     * Overwrites both cached news category lists with the given lists.
     */
    private void saveDefaultCats(List<NewsCatsVo> newsNoDefaultCats, List<NewsCatsVo> newsDefaultCats) {
        LocalCacheStore.setValue("news_no_default_cats", JSON.toJSONString(newsNoDefaultCats));
        LocalCacheStore.setValue("news_default_cats", JSON.toJSONString(newsDefaultCats));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregister(this);
        // Clearing the composite disposes the network and click subscriptions.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.clear();
        }
        // The timer is not in the composite, so it has to be stopped separately.
        disposeTimer();
        LocationHelper.stopLocation();
        if (fadeAnimation != null) {
            fadeAnimation.cancel();
        }
    }


    /**
     * interval emits 0, 1, 2, … from one second after start. map turns these into 3, 2, 1, 0, and
     * take(4) stops after 0, so onComplete runs about four seconds in. The activity is the
     * subscriber, and onSubscribe keeps the handle.
     */
    private void startCountdown() {
        Observable.interval(1, TimeUnit.SECONDS)
                .map(i -> countdownSeconds - i)
                .take(countdownSeconds + 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this);
    }

    /**
     * Disposing the timer also stops onComplete from firing, so the caller takes over navigation.
     */
    private void disposeTimer() {
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
            timerDisposable = null;
        }
    }

    /**
     * Finishing the activity keeps the splash out of the back stack.
     */
    private void goToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Saved so that disposeTimer can cancel the countdown.
        timerDisposable = d;
    }

    @SuppressLint("SetTextI18n")
    public void updateCountdown(Long value) {
        timeText.setText(value + "");
    }

    @Override
    public void onError(Throwable e) {
        // A timer error is handled like completion, so the user still leaves the splash.
        goToMain();
        jumpToNewsDetail();
    }

    @Override
    public void onComplete() {
        LogUtils.e("我完成了加载");
        // Normal end of the countdown. MainActivity is started first so that the routed news page
        // opens on top of it.
        goToMain();
        jumpToNewsDetail();
    }

    /**
     * The composite is created on first use, since subscriptions may be added before any other
     * field sets it up.
     */
    protected void addDisposable(Disposable d) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(d);
    }

    /**
     * Routes by news type: "1", "2", "3" and "7" open the text-image page, "4" opens the video
     * page with empty media paths, and "6" opens the atlas page. Any other type opens nothing.
     */
    private void jumpToNewsDetail() {
        if (payload == null) {
            return;
        }
        String newsType = payload.getNewsType();
        if (newsType.equals("1") || newsType.equals("2") || newsType.equals("3") || newsType.equals("7")) {
            ARouter.getInstance().build("/home/news_text_img_details")
                    .withInt("newsId", payload.getNewsId())
                    .navigation();
        } else if (newsType.equals("4")) {
            ARouter.getInstance().build("/home/news_video_details")
                    .withInt("newsId", payload.getNewsId())
                    .withString("newsName", payload.getNewsTitle())
                    .withString("videoPath", "")
                    .withString("imgPath", "")
                    .navigation();
        } else if (newsType.equals("6")) {
            ARouter.getInstance().build("/home/new_atlas")
                    .withInt("newsId", payload.getNewsId())
                    .navigation();
        }
    }

}
