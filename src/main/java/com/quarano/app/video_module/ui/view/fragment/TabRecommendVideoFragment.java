/*
 * Builds a pager of recommended-video categories, with one RecommendVideoFragment for each
 * category id. The categories come from the "video_cats" entry in LocalCacheStore when it parses
 * to a non-empty list; otherwise they are fetched from the category API, filtered to catType 2 and
 * cached back. setupTabs stores the list, fills the pager and links a MagicIndicator title bar to
 * it, and a 500 ms timer then raises the offscreen page limit. A TabVideoRefreshEvent for position
 * 1 is turned into a CategoryChangedEvent carrying the visible page's category id.
 */
package com.quarano.app.video_module.ui.view.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import cn.jzvd.JzvdStd;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.LogUtils;
import com.quarano.app.base_module.adapter.ClassifyTabFragmentPagerAdapter;
import com.quarano.app.base_module.net.HttpHelper;
import com.quarano.app.base_module.net.HttpResult;
import com.quarano.app.base_module.net.RxSubscriber;
import com.quarano.app.base_module.pojo.NewsCatsVo;
import com.quarano.app.base_module.ui.fragment.AbsLifecycleFragment;
import com.quarano.app.base_module.widget.TabSimplePagerTitleView;
import com.quarano.app.video_module.R;
import com.quarano.app.video_module.ui.vm.RecommendViewModule;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.CategoryChangedEvent;
import unnamed.DensityUtil;
import org.greenrobot.eventbus.EventBus;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import unnamed.LocalCacheStore;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import unnamed.NewsApi2;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import unnamed.SchedulerTransformer;
import org.greenrobot.eventbus.Subscribe;
import unnamed.TabVideoRefreshEvent;

public class TabRecommendVideoFragment extends AbsLifecycleFragment<RecommendViewModule> {
    MagicIndicator magicIndicator;
    ViewPager viewPager;

    private ClassifyTabFragmentPagerAdapter pagerAdapter;
    /**
     * categories stays null until setupTabs runs, and the refresh-event handler ignores events
     * until then.
     */
    private List<NewsCatsVo> categories;
    private Disposable categoryDisposable;
    private CompositeDisposable compositeDisposable;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_recommend_video;
    }


    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // This must exist before setupTabs runs, because setupTabs adds its timer to it.
        compositeDisposable = new CompositeDisposable();
        register(this);
        magicIndicator = (MagicIndicator) findView(R.id.indicator_container);
        viewPager = (ViewPager) findView(R.id.view_pager);
        initViewPager();
    }

    private void initViewPager() {
        pagerAdapter = new ClassifyTabFragmentPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    protected void initData() {
        String categoryJson = LocalCacheStore.getValue("video_cats");
        // A cached value that is empty or "[]" counts as no cache, and so does one that parses to
        // an empty list. Both cases fall back to the network.
        if (TextUtils.isEmpty(categoryJson) || categoryJson.equals("[]")) {
            requestCategories();
        } else {
            List<NewsCatsVo> catsVos = JSON.parseArray(categoryJson, NewsCatsVo.class);
            if (!catsVos.isEmpty()) {
                LogUtils.e("本地数据");
                setupTabs(catsVos);
            } else {
                requestCategories();
            }
        }
    }

    private void requestCategories() {
        // The subscription is kept so that onDestroy can cancel a request that is still running.
        categoryDisposable = HttpHelper.getInstance().create(NewsApi2.class)
                .getNewsCats(0)
                .compose(SchedulerTransformer.applySchedulers())
                .subscribeWith(new RxSubscriber() {
                    @Override
                    public void onSuccess(Object o) {
                        handleResult((HttpResult) o);
                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                    }

                    public void handleResult(HttpResult<List<NewsCatsVo>> result) {
                        LogUtils.e("网络请求");
                        // A null or empty answer builds no tabs and writes no cache.
                        if (result.getData() == null || result.getData().isEmpty()) {
                            return;
                        }

                        List<NewsCatsVo> newsCatsVos = new ArrayList<>();
                        for (int i = 0; i < result.getData().size(); i++) {
                            NewsCatsVo catsVo = result.getData().get(i);
                            // Only categories with catType 2 become tabs. If none pass the filter,
                            // "[]" is cached, which initData treats as no cache next time.
                            if (catsVo.getCatType() == 2) {
                                newsCatsVos.add(catsVo);
                            }
                        }
                        saveCategories(newsCatsVos);
                        setupTabs(newsCatsVos);
                    }

                    @Override
                    public void onFailure(String msg) {

                    }
                });
    }

    private void saveCategories(List<NewsCatsVo> catsVos) {
        LocalCacheStore.setValue("video_cats", JSON.toJSONString(catsVos));
    }

    private void setupTabs(List<NewsCatsVo> catsVos) {
        // Kept for the refresh handler, which looks up the category by pager index. The loop below
        // keeps fragments in the same order as this list.
        categories = catsVos;
        final List fragments = new ArrayList<>();
        for (int i = 0; i < catsVos.size(); i++) {
            fragments.add(RecommendVideoFragment.newInstance(catsVos.get(i).getCId()));
        }
        magicIndicator.setBackgroundColor(Color.WHITE);
        // The title list is empty because the navigator draws each title itself from catsVos.
        pagerAdapter.setFragments(fragments, new ArrayList<String>());
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return catsVos == null ? 0 : catsVos.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                TabSimplePagerTitleView simplePagerTitleView = new TabSimplePagerTitleView(context, 10);
                simplePagerTitleView.setText(catsVos.get(index).getCatName());
                simplePagerTitleView.setTextSize(17);
                simplePagerTitleView.setNormalColor(Color.GRAY);
                simplePagerTitleView.setSelectedColor(context.getResources().getColor(R.color.color_1A1A1A));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is captured per title, so tapping a title moves the pager to that
                        // category's page.
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setMode(2);
                // The indicator line is 2 dp high and 14 dp wide, converted to pixels for the
                // current screen.
                linePagerIndicator.setLineHeight(DensityUtil.dip2px(context, 2));
                linePagerIndicator.setLineWidth(DensityUtil.dip2px(context, 14));
                linePagerIndicator.setRoundRadius(0);
                linePagerIndicator.setStartInterpolator(new AccelerateInterpolator());
                linePagerIndicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                linePagerIndicator.setColors(context.getResources().getColor(R.color.color_f13d3e));
                linePagerIndicator.setBackgroundColor(context.getResources().getColor(R.color.white));
                return linePagerIndicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binding lets pager scrolls and selections move the indicator.
        ViewPagerHelper.bind(magicIndicator, viewPager);
        viewPager.setCurrentItem(0);
        // keep all category pages alive once the tabs have settled
        compositeDisposable.add(Observable.timer(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        onTimer(aLong);
                    }

                    private void onTimer(Long aLong) {
                        // When the timer fires on the main thread after 500 ms, the offscreen
                        // limit becomes the page count, so every category page is kept alive.
                        viewPager.setOffscreenPageLimit(fragments.size());
                        if (compositeDisposable != null && compositeDisposable.isDisposed()) {
                            compositeDisposable.clear();
                        }
                    }
                }));
    }

    @Override
    public void loadContent() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Leaving a page stops all Jzvd playback, so a video on the previous page does not
                // keep playing.
                JzvdStd.releaseAllVideos();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (categoryDisposable != null) {
            // Cancels the category request if it is still pending, so its callback cannot build
            // tabs after destruction.
            categoryDisposable.dispose();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Balances the register(this) in initView.
        unregister(this);
        if (compositeDisposable != null && compositeDisposable.isDisposed()) {
            compositeDisposable.clear();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void postTabVideoRefreshEvent(TabVideoRefreshEvent event) {
        if (event == null) {
            return;
        }
        // 1 is this fragment's index in TabVideoFragment's pager.
        if (event.position == 1) {
            if (categories == null || categories.isEmpty()) {
                return;
            }
            CategoryChangedEvent changedEvent = new CategoryChangedEvent();
            // The current pager index selects the category. This works because setupTabs creates
            // one page per category in list order.
            changedEvent.category = categories.get(viewPager.getCurrentItem()).getCId();
            EventBus.getDefault().post(changedEvent);
        }
    }
}
