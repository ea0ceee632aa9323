/*
 * Hosts the app's four main tabs in a pager, with the bottom navigation bar deciding which page
 * shows. The tab fragments come from router-injected provider services in initData, which
 * dereferences those fields and so needs them filled before it runs. Selecting a tab updates
 * currentTabIndex, the system bar colours and the pager page; tapping the already-selected home,
 * video or square tab instead posts a TabRefreshEvent, and home also spins its icon. The home
 * icon's refreshing look is state shared by the animator listener, tab switches and the
 * HomeRefreshStateEvent subscriber. currentTabIndex survives recreation through the instance-state
 * bundle.
 */
package com.quarano.app.main_module.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AppCompatDelegate;
import android.view.MenuItem;
import android.widget.ImageView;

import cn.jzvd.Jzvd;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.quarano.app.base_module.BaseApplication;
import com.quarano.app.base_module.adapter.ClassifyTabFragmentPagerAdapter;
import com.quarano.app.base_module.router.TabHomeProvider;
import com.quarano.app.base_module.router.TabSquareProvider;
import com.quarano.app.base_module.router.TabUserProvider;
import com.quarano.app.base_module.router.TabVideoProvider;
import com.quarano.app.base_module.ui.activity.BaseActivity;
import com.quarano.app.base_module.ui.fragment.BaseFragment;
import com.quarano.app.base_module.widget.NoScrollViewPager;
import com.quarano.app.main_module.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.jessyan.autosize.AutoSizeCompat;
import me.jessyan.autosize.internal.CancelAdapt;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.AnimationUtils;
import unnamed.BottomNavigationHelper;
import unnamed.EventKeys;
import unnamed.EventManager;
import unnamed.FastClickChecker;
import unnamed.HomeRefreshStateEvent;
import unnamed.LocalCacheStore;
import unnamed.StartupHelper;
import com.gyf.barlibrary.ImmersionBar;
import unnamed.TabRefreshEvent;
import unnamed.NightModeChangeEvent;
import unnamed.VersionUpdateDialog;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@Route(path = "/main/home")
public class MainActivity extends BaseActivity implements CancelAdapt {
    /**
     * Pager order is home, video, square, user, so list indices 0 to 3 are the pager positions and
     * the currentTabIndex values the navigation listener uses.
     */
    private List<BaseFragment> fragments = new ArrayList<>(4);
    private BottomNavigationView bottomNavigation;
    private NoScrollViewPager contentPager;
    private ClassifyTabFragmentPagerAdapter pagerAdapter;
    //服务注入的方式
    @Autowired
    TabHomeProvider homeProvider;

    @Autowired
    TabVideoProvider videoProvider;

    @Autowired
    TabSquareProvider squareProvider;

    @Autowired
    TabUserProvider userProvider;

    /**
     * initData adds the delayed offscreen-limit timer to this container, so it must exist before
     * initData; onDestroy clears it.
     */
    private CompositeDisposable disposables;
    //退出时间
    private long lastBackPressTime = 0;
    //刷新状态
    private boolean homeRefreshing;
    //当前tab的位置
    private int currentTabIndex;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        disposables = new CompositeDisposable();
        // On recreation (for example after the night-mode recreate()) the saved tab index is read
        // back, and index 3, the user tab, gets the same red bars the listener sets when that tab
        // is selected.
        if (savedInstanceState != null) {
            currentTabIndex = savedInstanceState.getInt("mCuttionPosition");
            if (currentTabIndex == 3) {
                ImmersionBar.with(this)
                        .statusBarDarkFont(false)
                        .statusBarColor(R.color.color_E06869)
                        .navigationBarColor(R.color.color_E06869)
                        .fitsSystemWindows(true)
                        .init();
            }
        }
        bottomNavigation = (BottomNavigationView) findViewById(R.id.navigation);
        contentPager = findViewById(R.id.vp_content);
        BottomNavigationHelper.disableShiftMode(bottomNavigation);
        // A null tint list makes each menu icon draw in its drawable's own colours instead of the
        // view's tint.
        bottomNavigation.setItemIconTintList(null);
    }

    @Override
    protected void setupToolbar() {
        super.setupToolbar();
        // White bars for the default look, with dark status-bar text in day mode and light text in
        // night mode; the listener reapplies this same styling for tabs 0 to 2.
        ImmersionBar.with(this)
                .statusBarDarkFont(!LocalCacheStore.getNightMode(), 0.2f)
                .statusBarColor(R.color.white)
                .fitsSystemWindows(true)
                .navigationBarColor(R.color.white)
                .init();
    }

    @Override
    public void initData() {
        // Paired with unregister(this) in onDestroy.
        register(this);
        //通过服务获取fragement
        BaseFragment homeFragment = homeProvider.getFragment();
        BaseFragment videoFragment = videoProvider.getFragment();
        BaseFragment squareFragment = squareProvider.getFragment();
        BaseFragment loginFragment = userProvider.getFragment();

        // The order of these adds fixes the pager positions that the listener's setCurrentItem
        // calls and currentTabIndex checks rely on.
        fragments.add(homeFragment);
        fragments.add(videoFragment);
        fragments.add(squareFragment);
        fragments.add(loginFragment);

        pagerAdapter = new ClassifyTabFragmentPagerAdapter(getSupportFragmentManager());
        // No page titles are supplied; the user picks pages only through the bottom navigation.
        pagerAdapter.setFragments(fragments,new ArrayList<String>());
        // Page changes are driven from the navigation listener's setCurrentItem calls rather than
        // by the user on the pager.
        contentPager.setPagerEnabled(false);
        contentPager.setAdapter(pagerAdapter);
        // After 500 ms, on the main thread, the offscreen limit is raised to fragments.size(),
        // which is 4, so all four pages are kept alive instead of ViewPager's default of one
        // neighbour each side; until then only the pages near the current one are built.
        disposables.add(Observable.timer(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        contentPager.setOffscreenPageLimit(fragments.size());
                    }
                }));
        // The update dialog shows only when the global "up" flag is true and a version object is
        // present.
        if (BaseApplication.getInstance().getGlobalData().getUp() && BaseApplication.getInstance().getGlobalData().getVersionVo() != null) {
            new VersionUpdateDialog(this, BaseApplication.getInstance().getGlobalData().getVersionVo()).show();
        }

        StartupHelper.onMainStarted(MainActivity.this);
    }

    @Override
    public void initListener() {
        bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                int i = item.getItemId();
                // Taps on the same item within 1000 ms are swallowed but still reported as
                // handled, so the selection does not change.
                if (FastClickChecker.isFastClick(i, 1000L)) {
                    //不响应快速点击
                    return true;
                }
                // Every accepted tap stops all video playback first, so a video from one page does
                // not keep playing behind another.
                Jzvd.releaseAllVideos();
                if (i == R.id.navigation_home) {
                    // Reselecting home posts position 1; the event positions are tab index plus
                    // one, so video sends 2 and square sends 3.
                    if (currentTabIndex == 0) {
                        //再次点击当前tab，通知该页面
                        postTabEvent(item, 1);
                        // The casts assume the support library's internal layout: the menu view is
                        // the navigation view's first child, the home item is its first child, and
                        // the item's icon has the design library's icon id.
                        BottomNavigationMenuView buttomMenuViews = (BottomNavigationMenuView) bottomNavigation.getChildAt(0);
                        if (buttomMenuViews != null) {
                            BottomNavigationItemView bottomNavigationItemView = (BottomNavigationItemView) buttomMenuViews.getChildAt(0);
                            ObjectAnimator rotateAnimator = AnimationUtils.createRotateAnimator((ImageView) bottomNavigationItemView.findViewById(android.support.design.R.id.icon), 500, 1);
                            if (rotateAnimator != null) {
                                rotateAnimator.addListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animator) {
                                        //加载动画
                                        LogUtils.e("动画开始");
                                        // The icon shows its refreshing drawable while spinning;
                                        // at the end homeRefreshing is cleared and the static icon
                                        // restored, so it reverts even if no HomeRefreshStateEvent
                                        // arrives.
                                        updateHomeIcon(true);
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animator) {
                                        //关闭动画
                                        homeRefreshing = false;
                                        updateHomeIcon(homeRefreshing);
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animator) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animator) {

                                    }
                                });
                                rotateAnimator.start();
                            }
                        }
                        return true;
                    } else {
                        // Going back to home redraws its icon from homeRefreshing, so a refresh
                        // still in progress shows the refreshing icon again.
                        currentTabIndex = 0;
                        ImmersionBar.with(MainActivity.this)
                                .statusBarDarkFont(!LocalCacheStore.getNightMode(), 0.2f)
                                .statusBarColor(R.color.white)
                                .navigationBarColor(R.color.white)
                                .fitsSystemWindows(true)
                                .init();
                        contentPager.setCurrentItem(0, false);
                        updateHomeIcon(homeRefreshing);
                        return true;
                    }
                } else if (i == R.id.navigation_video) {
                    if (currentTabIndex == 1) {
                        //再次点击当前tab，通知该页面
                        postTabEvent(item, 2);
                        return true;
                    } else {
                        currentTabIndex = 1;
                        ImmersionBar.with(MainActivity.this)
                                .statusBarDarkFont(!LocalCacheStore.getNightMode(), 0.2f)
                                .statusBarColor(R.color.white)
                                .navigationBarColor(R.color.white)
                                .fitsSystemWindows(true)
                                .init();
                        contentPager.setCurrentItem(1, false);
                        // While another tab is shown, home gets the plain tab_home icon and is
                        // made non-checkable; updateHomeIcon makes it checkable again.
                        bottomNavigation.getMenu().findItem(R.id.navigation_home).setIcon(R.drawable.tab_home).setCheckable(false);
                        return true;
                    }
                } else if (i == R.id.navigation_square) {
                    if (currentTabIndex == 2) {
                        //再次点击当前tab，通知该页面
                        postTabEvent(item, 3);
                        return true;
                    } else {
                        currentTabIndex = 2;
                        ImmersionBar.with(MainActivity.this)
                                .statusBarDarkFont(!LocalCacheStore.getNightMode(), 0.2f)
                                .statusBarColor(R.color.white)
                                .navigationBarColor(R.color.white)
                                .fitsSystemWindows(true)
                                .init();
                        contentPager.setCurrentItem(2, false);
                        bottomNavigation.getMenu().findItem(R.id.navigation_home).setIcon(R.drawable.tab_home).setCheckable(false);
                        return true;
                    }
                } else if (i == R.id.navigation_user) {
                    //不管在哪个页面点击我的，都发出我的页面的事件
                    EventManager.getInstance().post(EventKeys.USER_TAB_SELECTED, (Object) "");
                    currentTabIndex = 3;
                    ImmersionBar.with(MainActivity.this)
                            .statusBarDarkFont(false)
                            .statusBarColor(R.color.color_E06869)
                            .navigationBarColor(R.color.color_E06869)
                            .fitsSystemWindows(true)
                            .init();
                    contentPager.setCurrentItem(3, false);
                    bottomNavigation.getMenu().findItem(R.id.navigation_home).setIcon(R.drawable.tab_home).setCheckable(false);
                    return true;
                }
                // Unknown item ids return false, so the item is not shown as selected.
                return false;
            }
        });
    }

    /**
     * 是否为退出状态，双击退出app
     */
    @Override
    public void onBackKeyPressed() {
        // backPress returns true when the player consumed the press, such as leaving fullscreen,
        // and then nothing else happens.
        if (Jzvd.backPress()) {
            return;
        } else {
            // A second press within 2000 ms exits: presses at 10,000 and 11,500 ms differ by
            // 1,500, so the app exits; a press at 12,500 differs by 2,500, so it shows the toast
            // and resets the timestamp. The first press always toasts because lastBackPressTime
            // starts at 0.
            if ((System.currentTimeMillis() - lastBackPressTime) < 2000) {
                //app退出
                BaseApplication.getInstance().exitApp();
            } else {
                lastBackPressTime = System.currentTimeMillis();
                ToastUtils.showShort("再按一次退出" + getResources().getString(R.string.app_name));
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Jzvd.releaseAllVideos();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the player that onPause released through Jzvd.releaseAllVideos().
        Jzvd.goOnPlayOnResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Jzvd.releaseAllVideos();
        unregister(this);
        // Clearing disposes the pending timer, so its callback cannot touch the pager after
        // destruction.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.clear();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This key must match the reads in initView and onRestoreInstanceState.
        outState.putInt("mCuttionPosition", currentTabIndex);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads the same saved value that initView already read, so both paths agree.
        currentTabIndex = savedInstanceState.getInt("mCuttionPosition");
    }

    /**
     * 推荐页状态更新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void tabHomeRefreshEvent(HomeRefreshStateEvent event) {
        // The flag is kept so that switching back to home shows the right icon; the icon is also
        // updated now, even when another tab is in front.
        homeRefreshing = event.refreshing;
        updateHomeIcon(event.refreshing);
    }

    /**
     * 白天黑夜状态修改
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void exChangeUIMode(NightModeChangeEvent tag) {
        // Applies the stored night-mode setting app-wide, then recreate() rebuilds this activity,
        // and the current tab index comes back through onSaveInstanceState.
        if (LocalCacheStore.getNightMode()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        recreate();
    }

    private void postTabEvent(MenuItem item, int index) {
        TabRefreshEvent event = new TabRefreshEvent();
        event.setMenuItem(item);
        event.setPosition(index);
        // Sent through EventBus rather than EventManager; tab fragments receive it there.
        EventBus.getDefault().post(event);
    }

    //加载动画还是静止
    private void updateHomeIcon(boolean homeRefreshing) {
        // Both branches make home checkable again, undoing the setCheckable(false) applied when
        // another tab was selected.
        if (homeRefreshing) {
            bottomNavigation.getMenu().findItem(R.id.navigation_home).setIcon(R.drawable.ic_tab_home_shuaxin).setCheckable(true);
        } else {
            bottomNavigation.getMenu().findItem(R.id.navigation_home).setIcon(R.drawable.icon_tab_home).setCheckable(true);
        }
    }

    @Override
    public Resources getResources() {
        // Each call rescales density, first globally and then to a 375 dp design width (true means
        // based on width); the class implements CancelAdapt, so AutoSize's automatic adaptation is
        // skipped and it is done by hand here.
        AutoSizeCompat.autoConvertDensityOfGlobal(super.getResources());
        AutoSizeCompat.autoConvertDensity(super.getResources(), 375.f, true);
        return super.getResources();
    }

}
