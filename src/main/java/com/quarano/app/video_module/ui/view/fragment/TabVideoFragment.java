/*
 * Top-level video screen: a ViewPager bound to a TabLayout holds VideoFragment,
 * TabRecommendVideoFragment and SpecialVideoFragment at indexes 0, 1 and 2, opening on index 1.
 * Tab titles come from the view model, and each tab gets a custom TextView that the tab listener
 * recolours on selection. A TabRefreshEvent with position 2 is re-posted as a TabVideoRefreshEvent
 * carrying the current page index, which the fragment at that index handles.
 */
package com.quarano.app.video_module.ui.view.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.widget.TextView;

import cn.jzvd.JzvdStd;

import com.quarano.app.base_module.adapter.ClassifyTabFragmentPagerAdapter;
import com.quarano.app.base_module.ui.fragment.AbsLifecycleFragment;
import com.quarano.app.video_module.R;
import com.quarano.app.video_module.ui.vm.TabVideoViewModule;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import unnamed.TabRefreshEvent;
import unnamed.TabVideoRefreshEvent;

public class TabVideoFragment extends AbsLifecycleFragment<TabVideoViewModule> {
    TabLayout tabLayout;
    ViewPager viewPager;
    ClassifyTabFragmentPagerAdapter pagerAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_video;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        register(this);
        tabLayout = (TabLayout) findView(R.id.tabLayout);
        viewPager = (ViewPager) findView(R.id.view_pager);
        initViewPager();
    }

    private void initViewPager() {
        pagerAdapter = new ClassifyTabFragmentPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // setupTabTitles later fetches tabs by index, so it needs a tab for every title.
        tabLayout.setupWithViewPager(viewPager);
        final List fragments = new ArrayList<>();
        fragments.add(new VideoFragment());
        fragments.add(new TabRecommendVideoFragment());
        fragments.add(new SpecialVideoFragment());
        final List<String> titles = viewModel.getTabTitles();
        pagerAdapter.setFragments(fragments, titles);
        // Opens on the recommended page, which matches the tab that setupTabTitles highlights
        // first.
        viewPager.setCurrentItem(1);
        // Keeping all three pages alive keeps each one registered for the refresh events this
        // fragment forwards.
        viewPager.setOffscreenPageLimit(fragments.size());
        setupTabTitles(titles);
    }

    private void setupTabTitles(List<String> titles) {
        for (int i = 0; i < titles.size(); i++) {
            TextView tvTitle = new TextView(getActivity());
            tvTitle.setTextSize(20);
            tvTitle.setGravity(Gravity.CENTER);
            tvTitle.setText(viewModel.getTabTitles().get(i));
            // Index 1 is highlighted because it is the starting page. After that, the tab listener
            // handles the colours.
            if (i == 1) {
                tvTitle.setTextColor(getResources().getColor(R.color.color_F13E3F));
            } else {
                tvTitle.setTextColor(getResources().getColor(R.color.color_010101));
            }
            tabLayout.getTabAt(i).setCustomView(tvTitle);
        }
    }

    @Override
    public void loadContent() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The cast relies on the TextView set as the custom view in setupTabTitles.
                TextView tvTitle = (TextView) tab.getCustomView();
                tvTitle.setTextColor(getResources().getColor(R.color.color_F13E3F));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView tvTitle = (TextView) tab.getCustomView();
                tvTitle.setTextColor(getResources().getColor(R.color.color_010101));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Switching pages stops all Jzvd playback.
                JzvdStd.releaseAllVideos();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Balances the register(this) in initView.
        unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void postTabRefreshEvent(TabRefreshEvent event) {
        // The current index tells the child pages which one should react. Index 1 makes
        // TabRecommendVideoFragment post a category change, and index 2 makes SpecialVideoFragment
        // auto-refresh.
        if (event.getPosition() == 2) {
            TabVideoRefreshEvent refreshEvent = new TabVideoRefreshEvent();
            refreshEvent.position = viewPager.getCurrentItem();
            EventBus.getDefault().post(refreshEvent);
        }
    }
}
