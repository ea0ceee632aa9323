/*
 * Drives the home tab, which shows one news page per category in a ViewPager with a category
 * indicator, plus a search bar with a rotating list of hot keywords. initData reads categories
 * from LocalCacheStore when cached, otherwise loadCats fetches them, splits and merges them, saves
 * them and reads them back into showCats. showCats builds one HomeFragment per category. The cats
 * list, the fragments list and the pager adapter's fragment list are kept aligned by index.
 * Channel-edit callbacks move, add or remove entries in them and then call refreshAll. Network
 * calls and timers are collected in disposables, which onDestroyView clears before unregistering
 * this fragment from events.
 */
package com.quarano.app.home_module.ui.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.LogUtils;
import com.sunfusheng.marqueeview.MarqueeView;
import com.quarano.app.base_module.BaseApplication;
import com.quarano.app.base_module.adapter.ClassifyTabFragmentPagerAdapter;
import com.quarano.app.base_module.data.AddressLocalVo;
import com.quarano.app.base_module.data.HotSearchVo;
import com.quarano.app.base_module.net.HttpHelper;
import com.quarano.app.base_module.net.HttpResult;
import com.quarano.app.base_module.net.RxSubscriber;
import com.quarano.app.base_module.pojo.NewsCatsVo;
import com.quarano.app.base_module.ui.fragment.BaseFragment;
import com.quarano.app.home_module.R;
import com.quarano.app.home_module.ui.view.activity.SearchActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.CatSelectEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import unnamed.LocalCacheStore;
import unnamed.NavigatorClickListener;
import unnamed.NewsApi;
import unnamed.NewsCatsListener;
import unnamed.NewsCatsNavigatorAdapter;
import com.alibaba.android.arouter.launcher.ARouter;
import unnamed.ScrollEnabledEvent;
import unnamed.SchedulerTransformer;
import unnamed.TabRefreshEvent;

public class TabHomeFragment extends BaseFragment  implements View.OnClickListener, NewsCatsListener,
        NavigatorClickListener {

    MagicIndicator magicIndicator;
    ViewPager viewPager;
    RelativeLayout searchLayout;
    ImageView findButton;
    ImageView moreButton;
    MarqueeView marqueeView;

    /**
     * Created in initAdapter and attached to the pager at once; its pages are supplied later by
     * showCats and the channel callbacks.
     */
    private ClassifyTabFragmentPagerAdapter pagerAdapter;
    /**
     * Null until the first showCats. That call creates it and binds the indicator, and later calls
     * only pass it new category lists.
     */
    private NewsCatsNavigatorAdapter navigatorAdapter;
    /**
     * Categories currently shown, one per pager page in the same order; null until showCats first
     * runs.
     */
    private List<NewsCatsVo> cats;
    /**
     * One HomeFragment per entry in cats, built in the same order by showCats.
     */
    private List<HomeFragment> fragments;

    /**
     * Holds the hot-keyword request, the category request and the offscreen timer so onDestroyView
     * can cancel them together.
     */
    private CompositeDisposable disposables;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_home;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        // Paired with unregister(this) in onDestroyView; the @Subscribe methods below receive
        // events only between these two calls.
        register(this);
        disposables = new CompositeDisposable();
        magicIndicator = (MagicIndicator) findView(R.id.indicator_container);

        viewPager = (ViewPager) findView(R.id.view_pager);

        searchLayout = (RelativeLayout) findView(R.id.rl_search);
        findButton = (ImageView) findView(R.id.img_find);
        moreButton = (ImageView) findView(R.id.img_more);

        marqueeView = (MarqueeView) findView(R.id.marqueeView1);
        // Must follow the findView for the pager, because initAdapter sets the adapter on it.
        initAdapter();

    }

    @Override
    protected void initData() {

        String cats = LocalCacheStore.getValue("news_default_cats");
        // An empty value or the literal "[]" means nothing is cached, so categories are requested
        // from the server.
        if (TextUtils.isEmpty(cats) || cats.equals("[]")) {
            loadCats();
        } else {
            // A cached array that parses to an empty list also falls back to the request.
            List<NewsCatsVo> data = JSON.parseArray(cats, NewsCatsVo.class);
            if (!data.isEmpty()) {
                LogUtils.e("本地数据");
                showCats(data);
            } else {
                LogUtils.e("请求数据");
                loadCats();
            }
        }

        String hotJson = LocalCacheStore.getKeys();
        if (TextUtils.isEmpty(hotJson) || TextUtils.isEmpty("[]")) {
            loadHotSearch();
        } else {
            List<HotSearchVo.DataBean> data = JSON.parseArray(hotJson, HotSearchVo.DataBean.class);
            if (data.isEmpty()) {
                loadHotSearch();
            } else {
                // The marquee shows only the name of each cached keyword entry.
                List<String> strings = new ArrayList<>();
                for (HotSearchVo.DataBean datum : data) {
                    strings.add(datum.getName());
                }
                marqueeView.startWithList(strings);
            }
        }
    }

    private void loadHotSearch() {
        // On success the keyword names go to the marquee and the raw list is cached as JSON;
        // onFailure does nothing, so the marquee keeps its current state.
        disposables.add(HttpHelper.getInstance().create(NewsApi.class)
                .getHotKey(1, 8)
                .compose(SchedulerTransformer.applySchedulers())
                .subscribeWith(new RxSubscriber<HttpResult<HotSearchVo>>() {
                    @Override
                    public void onSuccess(HttpResult<HotSearchVo> result) {
                        handleHotSearch(result);
                    }

                    @Override
                    public void onFailure(String errorMsg) {

                    }

                    public void handleHotSearch(HttpResult<HotSearchVo> result) {
                        // A null or empty result returns early, leaving the marquee and the cache
                        // unchanged.
                        if (result.getData() == null || result.getData().getList().isEmpty()) {
                            return;
                        }
                        List<String> data = new ArrayList<>();
                        for (HotSearchVo.DataBean datum : result.getData().getList()) {
                            data.add(datum.getName());
                        }
                        marqueeView.startWithList(data);
                        LocalCacheStore.storeValue("keys", JSON.toJSONString(result.getData().getList()));
                    }
                }));
    }

    private void loadCats() {

        disposables.add(HttpHelper.getInstance().create(NewsApi.class)
                .getNewsCats(0)
                .compose(SchedulerTransformer.applySchedulers())
                .subscribeWith(new RxSubscriber<HttpResult<List<NewsCatsVo>>>() {
                    @Override
                    public void onSuccess(HttpResult<List<NewsCatsVo>> result) {
                        handleCats(result);
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        // Falls back to whatever is cached under "news_default_cats". If that is
                        // missing or empty, showCats returns at its guard and no pages are built.
                        showCats(getDefaultCats());
                    }

                    @Override
                    protected void onNoNetWork() {
                        super.onNoNetWork();
                        showCats(getDefaultCats());
                    }

                    public void handleCats(HttpResult<List<NewsCatsVo>> result) {
                        // Each category is sorted into one list. catType 2 goes to the video list
                        // whatever its default flag, so a category with catType 2 and catDefult 1
                        // ends up only in videoCats. Other categories go to the default or
                        // non-default list by catDefult == 1.
                        if (result.getData() != null && !result.getData().isEmpty()) {
                            List<NewsCatsVo> defaultCats = new ArrayList<>();
                            List<NewsCatsVo> noDefaultCats = new ArrayList<>();
                            List<NewsCatsVo> videoCats = new ArrayList<>();
                            for (int i = 0; i < result.getData().size(); i++) {
                                NewsCatsVo vo = result.getData().get(i);
                                if (vo.getCatType() == 2) {
                                    videoCats.add(vo);
                                } else {
                                    if (vo.getCatDefult() == 1) {
                                        defaultCats.add(vo);
                                    } else {
                                        noDefaultCats.add(vo);
                                    }

                                    // the local channel is named after the current city
                                    if (vo.getCId() == 2) {
                                        // The name is chosen in this order: the first saved
                                        // address entry, then the global city if one is set, then
                                        // this fixed default.
                                        String cityName = "成都市";
                                        String cityJson = LocalCacheStore.getAddressHistory();

                                        List<AddressLocalVo> data = new ArrayList<>();
                                        if (!TextUtils.isEmpty(cityJson)) {
                                            if (!cityJson.equals("[]")) {
                                                data = JSON.parseArray(cityJson, AddressLocalVo.class);
                                            }
                                        }
                                        if (!data.isEmpty()) {
                                            cityName = data.get(0).getAreaName();
                                        } else {
                                            if (BaseApplication.getInstance().getGlobalData().getCity() != null) {
                                                cityName = BaseApplication.getInstance().getGlobalData().getCity().getAreaName();
                                            }
                                        }
                                        vo.setCatName(cityName);
                                    }
                                }
                            }

                            // Both synthetic tabs are inserted at index 0, the cId -2 tab first
                            // and the cId -1 tab second. The list therefore starts with cId -1 at
                            // position 0 and cId -2 at position 1, followed by the server
                            // defaults.
                            NewsCatsVo attention = new NewsCatsVo();
                            attention.setCId(-2);//推荐推荐频道在首页
                            attention.setCatMove(0);
                            attention.setCatType(1);//首页类型
                            attention.setCatName("推荐");
                            defaultCats.add(0, attention);

                            NewsCatsVo vo = new NewsCatsVo();
                            vo.setCId(-1);//页面tabId（关注ID为-1）
                            vo.setCatMove(0);
                            vo.setCatType(1);//首页类型
                            vo.setCatName("关注");
                            defaultCats.add(0, vo);

                            // refreshCats writes the cache, merging with existing entries when
                            // there are any. showCats then reads the cache back instead of using
                            // defaultCats directly, so the saved result is what gets displayed.
                            refreshCats(noDefaultCats, defaultCats, videoCats, true);
                            showCats(getDefaultCats());
                        }
                    }
                }));
    }

    /**
     * Appends cached categories that the fresh lists lack to nd or cd by their catDefult flag. For
     * example, with fresh cIds {-1, -2, 5} and cached cIds {5, 7}, where 7 has catDefult 1,
     * category 7 is appended to cd and the cached 5 is dropped. Both cached values must parse to
     * non-null lists, or addAll throws.
     */
    private void mergeCats(List<NewsCatsVo> nd, List<NewsCatsVo> cd) {
        String cache = LocalCacheStore.getValue("news_default_cats");
        String ncch = LocalCacheStore.getValue("news_no_default_cats");
        List<NewsCatsVo> defaultsData = JSON.parseArray(cache, NewsCatsVo.class);
        List<NewsCatsVo> noDefaultsData = JSON.parseArray(ncch, NewsCatsVo.class);
        List<NewsCatsVo> value = new ArrayList<>();
        value.addAll(nd);
        value.addAll(cd);
        List<NewsCatsVo> array = new ArrayList<>();
        array.addAll(defaultsData);
        array.addAll(noDefaultsData);
        List<NewsCatsVo> list = new LinkedList<NewsCatsVo>(array);
        // A set of the fresh cIds gives constant-time membership checks; duplicate cIds collapse
        // into one entry.
        Set<Integer> set = new HashSet<Integer>();
        for (NewsCatsVo integer : value) {
            set.add(integer.getCId());
        }
        // Removing through the iterator avoids a ConcurrentModificationException while the
        // LinkedList is walked.
        for (Iterator<NewsCatsVo> iterator = list.iterator(); iterator.hasNext(); ) {
            NewsCatsVo vo = iterator.next();
            if (set.contains(vo.getCId())) {
                iterator.remove();
            }
        }

        for (NewsCatsVo vo : list) {
            if (vo.getCatDefult() == 1) {
                cd.add(vo);
            } else {
                nd.add(vo);
            }
        }
        saveCatLists(noDefaultsData, defaultsData);
    }

    private void showCats(List<NewsCatsVo> data) {
        if (data == null || data.isEmpty()) {
            return;
        }

        // Only the first category with cId 2 is renamed, because of the break below. The cache is
        // rewritten with the whole passed list only when the name actually changes.
        String cityName = "成都市";
        for (NewsCatsVo datum : data) {
            if (datum.getCId() == 2) {
                String cityJson = LocalCacheStore.getAddressHistory();
                List<AddressLocalVo> data2 = new ArrayList<>();
                if (!TextUtils.isEmpty(cityJson)) {
                    if (!cityJson.equals("[]")) {
                        data2 = JSON.parseArray(cityJson, AddressLocalVo.class);
                    }
                }
                if (!data2.isEmpty()) {
                    cityName = data2.get(0).getAreaName();
                } else {
                    if (BaseApplication.getInstance().getGlobalData().getCity() != null) {
                        cityName = BaseApplication.getInstance().getGlobalData().getCity().getAreaName();
                    }
                }
                if (!cityName.equals(datum.getCatName())) {
                    datum.setCatName(cityName);
                    LocalCacheStore.setValue("news_default_cats", JSON.toJSONString(data));
                }
                break;
            }
        }

        cats = data;
        // A fresh fragments list is built on every call. The cId decides what each HomeFragment
        // shows, and page i maps to cats.get(i).
        fragments = new ArrayList<>();
        for (int i = 0; i < cats.size(); i++) {
            fragments.add(HomeFragment.newInstance(cats.get(i).getCId()));
        }

        magicIndicator.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
        pagerAdapter.setFragments(fragments, new ArrayList<>());

        final CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        // The indicator is bound to the pager only once; later calls reuse the same adapter with
        // the new list.
        if (navigatorAdapter == null) {
            navigatorAdapter = new NewsCatsNavigatorAdapter(data);
            navigatorAdapter.setOnHomeNavigatorClickListener(this);
            commonNavigator.setAdapter(navigatorAdapter);
            magicIndicator.setNavigator(commonNavigator);
            ViewPagerHelper.bind(magicIndicator, viewPager);

        } else {
            navigatorAdapter.updateCats(data);
        }

        // Page 1 is selected; after handleCats that is the cId -2 tab, because the cId -1 tab sits
        // at position 0.
        viewPager.setCurrentItem(1);
        // keep all pages alive once the tabs have been laid out
        disposables.add(Observable.timer(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        onTick(aLong);
                    }

                    public void onTick(Long aLong) {
                        // Runs on the main thread after a 500 ms delay and sets the limit to the
                        // page count, so every category page stays alive.
                        viewPager.setOffscreenPageLimit(fragments.size());
                        if (disposables != null && disposables.isDisposed()) {
                            disposables.clear();
                        }
                    }
                })
        );
    }

    /**
     * When init is true and categories are already cached, the fresh lists are merged with the
     * cache. Otherwise both lists overwrite it. Video categories are stored under their own key
     * and only when the list is non-null.
     */
    private void refreshCats(List<NewsCatsVo> nd, List<NewsCatsVo> cd, List<NewsCatsVo> vd, boolean init) {
        if (init) {
            String cache = LocalCacheStore.getValue("news_default_cats");
            if (TextUtils.isEmpty(cache) || cache.equals("[]")) {
                saveCatLists(nd, cd);
            } else {
                mergeCats(nd, cd);
            }
        } else {
            saveCatLists(nd, cd);
        }

        if (vd != null) {
            LocalCacheStore.setValue("video_cats", JSON.toJSONString(vd));
        }
    }

    /**
     * Can return null or an empty list when nothing is cached; the callers hand the result to
     * showCats, whose guard handles both.
     */
    private List<NewsCatsVo> getDefaultCats() {
        String cats = LocalCacheStore.getValue("news_default_cats");
        return JSON.parseArray(cats, NewsCatsVo.class);
    }

    /**
     * Writes the non-default and default lists together so the two keys describe the same category
     * set.
     */
    private void saveCatLists(List<NewsCatsVo> noDefault, List<NewsCatsVo> defaults) {
        LocalCacheStore.setValue("news_no_default_cats", JSON.toJSONString(noDefault));
        LocalCacheStore.setValue("news_default_cats", JSON.toJSONString(defaults));
    }

    private void initAdapter() {
        pagerAdapter = new ClassifyTabFragmentPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void loadContent() {
        // Listeners are attached here rather than in initView, so the clicks do nothing until
        // loadContent runs.
        searchLayout.setOnClickListener(this);
        findButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);

        marqueeView.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, TextView textView) {
                // Opens the search screen with the tapped marquee keyword as its "keyword" extra.
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("keyword", textView.getText().toString());
                startActivity(intent);
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // Only the settling state posts an event, with enabled set to false; nothing in
                // this fragment posts the matching enabled event.
                if (i == ViewPager.SCROLL_STATE_SETTLING) {
                    ScrollEnabledEvent event = new ScrollEnabledEvent();
                    event.enabled = false;
                    EventBus.getDefault().post(event);
                }
            }
        });
    }

    @Override
    protected void onLazyInit() {
        super.onLazyInit();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_search) {
            startActivity(new Intent(getActivity(), SearchActivity.class));
        } else if (id == R.id.img_find) {
            ARouter.getInstance()
                    .build("/square/new_today_hours")
                    .navigation();
        } else if (id == R.id.img_more) {
            // This fragment, as a NewsCatsListener, is passed to the dialog as its listener, which
            // is how the onTabScrolled and onCatsUpdated callbacks below can arrive.
            ChannelDialogFragment fragment = ChannelDialogFragment.create();
            fragment.setOnChannelListener(this);
            fragment.show(getChildFragmentManager(), "CHANNEL");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (disposables != null && !disposables.isDisposed()) {
            // clear() disposes the current subscriptions but leaves the container usable.
            disposables.clear();
        }
        unregister(this);
    }

    @Override
    public void onNavigatorItemClick(int index) {
        viewPager.setCurrentItem(index);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The marquee flips only while the fragment is started and stops again in onStop.
        marqueeView.startFlipping();
    }

    @Override
    public void onStop() {
        super.onStop();
        marqueeView.stopFlipping();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void postTabRefreshEvent(TabRefreshEvent event) {
        // Only a refresh of position 1 is handled. It posts a CatSelectEvent carrying the cId of
        // the visible page, which relies on cats lining up with pager positions.
        if (event.getPosition() == 1) {

            if (cats == null || cats.isEmpty()) {
                return;
            }

            int item = viewPager.getCurrentItem();
            int cId = cats.get(item).getCId();

            CatSelectEvent event2 = new CatSelectEvent();
            event2.setCatId(cId);
            EventBus.getDefault().post(event2);

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void postCityEvent(AddressLocalVo localVo) {
        // Every category whose cId matches the event is renamed; each match refreshes the
        // indicator titles and rewrites the default cache.
        for (NewsCatsVo vo : this.cats) {
            if (vo.getCId() == localVo.getcId()) {
                vo.setCatName(localVo.getAreaName());
                navigatorAdapter.updateCats(cats);
                LocalCacheStore.setValue("news_default_cats", JSON.toJSONString(cats));
            }
        }
    }

    @Override
    public void onTabScrolled(int from, int to) {
        // The same move is applied to both lists so they stay aligned. For example, moving from 3
        // to 1 turns [A, B, C, D] into [A, D, B, C].
        moveItem(cats, from, to);
        moveItem(pagerAdapter.getFragments(), from, to);
        LocalCacheStore.setValue("news_default_cats", JSON.toJSONString(cats));
        refreshAll();
    }

    @Override
    public void onCatsUpdatedWithCount(int from, int to, List<NewsCatsVo> data, List<NewsCatsVo> noDefaultCats, int catId) {
        // The new category's page is appended at the end of the fragment lists, so this expects
        // data to have gained its new entry as its last element.
        cats = data;
        HomeFragment fragment = HomeFragment.newInstance(catId);
        fragments.add(fragment);
        pagerAdapter.getFragments().add(fragment);
        saveCatLists(noDefaultCats, cats);
        refreshAll();
    }

    @Override
    public void onCatsUpdated(int position, int id, List<NewsCatsVo> defaultCats, List<NewsCatsVo> noDefaultCats) {
        // The same position is removed from cats, fragments and the adapter's list to keep page i
        // matched with category i.
        cats.remove(position);
        fragments.remove(position);
        pagerAdapter.getFragments().remove(position);
        saveCatLists(noDefaultCats, cats);
        refreshAll();
    }

    @Override
    public void onTabChanged(int index) {
        LogUtils.e("position", index);
        // The incoming index is shifted down by one before selection, so index 3 selects page 2.
        viewPager.setCurrentItem(index - 1);
    }

    /**
     * The element is removed first, so to is an index into the shortened list; a to equal to the
     * original size would throw.
     */
    private void moveItem(List cats, int from, int to) {
        Object o = cats.get(from);
        cats.remove(from);
        cats.add(to, o);
    }

    private void refreshAll() {
        // notifyDataSetChanged lets the pager pick up the moved, added or removed pages. The
        // indicator is given the current cats, and the offscreen limit grows or shrinks with the
        // category count.
        pagerAdapter.notifyDataSetChanged();
        navigatorAdapter.updateCats(cats);
        viewPager.setOffscreenPageLimit(cats.size());
        LogUtils.e("获取viewpage的页码", viewPager.getAdapter().getCount());
    }
}
