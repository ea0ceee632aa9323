/*
 * Shows two tabbed pages of ExamineFragment, one created with type 0 and one with type 2, under a
 * MagicIndicator tab strip. initTabs fills the titles and fragments lists in matching order and
 * hands the fragments to a ClassifyTabFragmentPagerAdapter on the ViewPager. It then builds a
 * CommonNavigator whose title views and indicator come from an anonymous adapter. Tab clicks move
 * the ViewPager, and page selections go to a FragmentContainerHelper that animates the indicator.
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
import com.quarano.app.user_module.ui.view.fragment.ExamineFragment;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import unnamed.DensityUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class ExamineActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 指示器
     */
    MagicIndicator indicator;
    /**
     * viewPager
     */
    ViewPager viewPager;

    /**
     * 指示器标签
     */
    private List<String> titles = new ArrayList<>(2);

    /**
     * 筛选栏目
     */
    private List<BaseFragment> fragments = new ArrayList<>(2);


    @Override
    protected int getLayoutId() {
        return R.layout.activity_examine;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        indicator = findViewById(R.id.indicator_container);
        viewPager = findViewById(R.id.view_pager);
        initTabs();
    }

    /**
     * Index i in titles names the fragment at index i in fragments. The navigator reads titles by
     * index and a tab click selects the pager page with the same index, so both lists must be
     * filled in the same order.
     */
    private void initTabs() {
        titles.add("审核中");
        titles.add("审核失败");

        ExamineFragment examineFragment = new ExamineFragment();
        Bundle bundle1 = new Bundle();
        // ExamineFragment reads this type argument; this tab passes 0 and the second tab passes 2.
        bundle1.putInt("type", 0);
        examineFragment.setArguments(bundle1);
        fragments.add(examineFragment);

        ExamineFragment refuseFragment = new ExamineFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", 2);
        refuseFragment.setArguments(bundle);
        fragments.add(refuseFragment);

        ClassifyTabFragmentPagerAdapter classifyTabFragmentPagerAdapter = new ClassifyTabFragmentPagerAdapter(getSupportFragmentManager());

        classifyTabFragmentPagerAdapter.setFragments(fragments, new ArrayList());
        viewPager.setAdapter(classifyTabFragmentPagerAdapter);
        // With a limit equal to the page count, here 2, the pager keeps every fragment alive
        // instead of recreating a page when the user swipes away from it.
        viewPager.setOffscreenPageLimit(fragments.size());
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Called once per tab index. The color-transition title blends from the normal
                // color to the selected color as its tab becomes current.
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.color_474747));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.color_f13d3e));
                simplePagerTitleView.setText(titles.get(index));
                simplePagerTitleView.setTextSize(18);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        viewPager.setCurrentItem(index);

                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setMode(2);
                // The underline is 20dp wide, converted to pixels for the current density.
                linePagerIndicator.setLineWidth(DensityUtil.dip2px(context, 20));
                linePagerIndicator.setColors(getResources().getColor(R.color.color_f13d3e));
                return linePagerIndicator;
            }
        });
        indicator.setNavigator(commonNavigator);

        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // A ColorDrawable with no color set draws nothing, so overriding its intrinsic width turns
        // it into a 55dp gap. SHOW_DIVIDER_MIDDLE places it only between titles, so two tabs get
        // one gap.
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return DensityUtil.dip2px(ExamineActivity.this, 55);
            }
        });

        // The helper is driven only by handlePageSelected below. The indicator therefore moves
        // with a 300ms overshoot animation once a page is selected, rather than following a drag.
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
    public void onClick(View v) {

    }
}
