package com.quarano.app.base_module.widget;

import android.content.Context;
import android.graphics.Typeface;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * Tab title of the channel bars: horizontal padding in dp given by the caller, the selected tab
 * in bold.
 */
public class TabSimplePagerTitleView extends SimplePagerTitleView {

    public TabSimplePagerTitleView(Context context, int paddingDp) {
        super(context);
        // The padding in dp is turned into px here, once. No vertical padding is set.
        int padding = UIUtil.dip2px(context, paddingDp);
        setPadding(padding, 0, padding, 0);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        // The typeface is set after super's selection handling. onDeselected restores the normal
        // typeface.
        setTypeface(Typeface.DEFAULT_BOLD);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        setTypeface(Typeface.DEFAULT);
    }
}
