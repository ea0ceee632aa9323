/*
 * Builds a four-tab search results screen for a keyword taken from the fragment arguments, with
 * one results page per tab and a MagicIndicator title bar bound to a ViewPager. initView fills the
 * titles list first, then calls createFragments and setupIndicator, and both of those read the
 * same list. createFragments sizes its loop from the titles, and the indicator adapter counts its
 * tabs from them, so titles must be populated before either runs. The first three tabs share one
 * results page class, told apart by a "type" argument of "1" to "3". The last tab uses a user
 * results page with type "4".
 */
package com.quarano.app.home_module.ui.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.quarano.app.base_module.adapter.ClassifyTabFragmentPagerAdapter;
import com.quarano.app.base_module.ui.fragment.AbsLifecycleFragment;
import com.quarano.app.base_module.ui.fragment.BaseFragment;
import com.quarano.app.home_module.R;
import com.quarano.app.home_module.ui.vm.SearchViewModel;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import unnamed.DensityUtil;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 *
 * <p>
 *      搜索结果 tablayout 页面
 * </p>
 */
public class HomeTabSearchResultFragment extends AbsLifecycleFragment<SearchViewModel> {

    MagicIndicator magicIndicator;
    ViewPager viewPager;

    /**
     * Tab titles, index-aligned with fragments: title i labels page i, so both lists must keep the
     * same length and order.
     */
    private List<String> titles = new ArrayList<>(4);
    private List<BaseFragment> fragments = new ArrayList<>();
    /**
     * Read from the arguments in initView; the fragment must be created with an arguments Bundle,
     * or getArguments() returns null and initView throws.
     */
    String  keyword ;//搜索值


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_tab_search_result;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        keyword = getArguments().getString("keyword");
        magicIndicator = (MagicIndicator) findView(R.id.magic_indicator);
        viewPager = (ViewPager) findView(R.id.view_pager);
        // Clearing first keeps a repeated initView on the same instance from appending a second
        // set of titles and pages.
        titles.clear();
        fragments.clear();
        titles.add("综合");
        titles.add("视频");
        titles.add("图集");
        titles.add("用户");

        createFragments();
        setupIndicator();

    }


    private void createFragments() {

        // The loop stops one short of titles.size(), so with four titles it runs for i = 0, 1, 2
        // and passes types "1", "2", "3". The fourth title gets the separate user page below.
        for (int i = 0; i < titles.size()-1; i++) {
            HomeSearchResultFragment searchResultFragment= new HomeSearchResultFragment();
            Bundle bundle = new Bundle();
            bundle.putString("type", "" +   (i + 1));
            bundle.putString("keyword", keyword);
            searchResultFragment.setArguments(bundle);
            fragments.add(searchResultFragment);
        }
        //用户单独处理
        HomeSearchUserResultFragment homeSearchUserResultFragment= new HomeSearchUserResultFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", "4");
        bundle.putString("keyword", keyword);
        homeSearchUserResultFragment.setArguments(bundle);
        fragments.add(homeSearchUserResultFragment);
        ClassifyTabFragmentPagerAdapter fragmentPagerAdapter = new ClassifyTabFragmentPagerAdapter(getChildFragmentManager());
        fragmentPagerAdapter.setFragments(fragments, new ArrayList<>());
        viewPager.setAdapter(fragmentPagerAdapter);
        viewPager.setCurrentItem(0);
        // A limit of 4 with four pages keeps every page alive, so switching tabs does not recreate
        // the pages or reload their results.
        viewPager.setOffscreenPageLimit(4);
    }


    private void setupIndicator() {
        final CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count comes from titles, so it matches the four pages created in
                // createFragments.
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int i) {
                final ColorTransitionPagerTitleView title = new ColorTransitionPagerTitleView(context);
                title.setNormalColor(getActivity().getResources().getColor(R.color.color_8A8A8A));
                title.setSelectedColor(getActivity().getResources().getColor(R.color.color_1A1A1A));
                title.setText(titles.get(i));
                title.setTextSize(17);
                // A tapped title selects page i in the pager. i is final so the click listener can
                // capture it, and the indicator then follows through the binding made in
                // setupIndicator.
                title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(i);
                    }
                });
                return title;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the underline at the fixed width set next, 13 dp converted to
                // pixels, rather than the width of the title.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineWidth(DensityUtil.dip2px(context, 13));
                indicator.setColors(getActivity().getResources().getColor(R.color.color_f13d3e));
                return indicator;
            }
        });
        // Adjust mode spreads the four titles evenly across the bar instead of letting them
        // scroll.
        commonNavigator.setAdjustMode(true);
        magicIndicator.setNavigator(commonNavigator);
        // Binding forwards the pager's scroll and selection changes to the indicator, so swipes
        // move the underline and colour transition.
        ViewPagerHelper.bind(magicIndicator, viewPager);

    }


    @Override
    protected void initData() {

    }

    @Override
    protected void onLazyInit() {
        super.onLazyInit();
    }

    @Override
    public void loadContent() {

    }

}
