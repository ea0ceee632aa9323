/*
 * Hosts a two-tab pager with FollowFragment first and FansFragment second under a MagicIndicator
 * tab strip, and announces its closing through EventManager. initView does all the setup: it fills
 * titles and fragments in matching order, gives the fragments to a ClassifyTabFragmentPagerAdapter
 * and builds a CommonNavigator whose title clicks select the pager page. Page selections are fed
 * to a FragmentContainerHelper that animates the indicator.
 */
package com.quarano.app.user_module.ui.view.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;

import com.quarano.app.base_module.adapter.ClassifyTabFragmentPagerAdapter;
import com.quarano.app.base_module.ui.activity.BaseActivity;
import com.quarano.app.base_module.ui.fragment.BaseFragment;
import com.quarano.app.user_module.R;
import com.quarano.app.user_module.ui.view.fragment.FansFragment;
import com.quarano.app.user_module.ui.view.fragment.FollowFragment;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import unnamed.EventKeys;
import unnamed.EventManager;
import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import unnamed.DensityUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * 关注
 */
public class FollowActivity extends BaseActivity {
    private MagicIndicator indicator;

    private ViewPager viewPager;

    /**
     * Tab labels. The label at index i names the fragment at index i in fragments, because both
     * the navigator and tab clicks work by index.
     */
    private List<String> titles = new ArrayList<>(2);

    private List<BaseFragment> fragments = new ArrayList<>(2);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_follow;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        indicator = findViewById(R.id.indicator_container);
        viewPager = findViewById(R.id.view_pager);

        titles.add("关注");
        titles.add("粉丝");

        FollowFragment followFragment = new FollowFragment();
        FansFragment fansFragment = new FansFragment();

        fragments.add(followFragment);
        fragments.add(fansFragment);

        ClassifyTabFragmentPagerAdapter classifyTabFragmentPagerAdapter = new ClassifyTabFragmentPagerAdapter(getSupportFragmentManager());

        classifyTabFragmentPagerAdapter.setFragments(fragments, new ArrayList());
        // No offscreen limit is set, so the pager keeps its default. With only two pages the
        // current page's neighbor is the other page, so both stay attached.
        viewPager.setAdapter(classifyTabFragmentPagerAdapter);

        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // One title per tab index, fading from the normal color to the selected color as
                // its page becomes current.
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.color_8A8A8A));
                simplePagerTitleView.setSelectedColor(context.getResources().getColor(R.color.color_1A1A1A));
                simplePagerTitleView.setText(titles.get(index));
                simplePagerTitleView.setTextSize(18);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Selecting a different page here triggers onPageSelected below, which
                        // moves the indicator.
                        viewPager.setCurrentItem(index);

                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setMode(2);
                // The underline is fixed at 20dp, converted to pixels for this screen's density.
                linePagerIndicator.setLineWidth(DensityUtil.dip2px(context, 20));
                linePagerIndicator.setColors(getResources().getColor(R.color.color_f13d3e));
                return linePagerIndicator;
            }
        });
        indicator.setNavigator(commonNavigator);

        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // A transparent ColorDrawable whose only role is its 55dp intrinsic width, inserted
        // between the two titles as spacing.
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return DensityUtil.dip2px(FollowActivity.this, 55);
            }
        });

        // Indicator movement comes only from handlePageSelected, animated over 300ms with an
        // overshoot interpolator. The line therefore jumps to the chosen tab after selection
        // instead of tracking a swipe.
        final FragmentContainerHelper binder = new FragmentContainerHelper(indicator);
        binder.setInterpolator(new OvershootInterpolator(2.0f));
        binder.setDuration(300);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                binder.handlePageSelected(position);
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void finish() {
        super.finish();
        // Posted after super.finish with an empty payload, so subscribers to PAGE_CLOSED learn
        // that this page closed.
        EventManager.getInstance().post(EventKeys.PAGE_CLOSED, "");
    }
}
