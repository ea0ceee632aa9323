/*
 * Supplies tab titles and a line indicator for a navigator built from plain strings, one title per
 * list entry with its text used unchanged. Each title reports its own index to the
 * NavigatorClickListener set through setOnHomeNavigatorClickListener, and getIndicator builds a
 * new line on every call. The list is fixed at construction; no method replaces it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.quarano.app.base_module.widget.TabSimplePagerTitleView;
import com.quarano.app.home_module.R;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class StringNavigatorAdapter extends CommonNavigatorAdapter {

    private List<String> titles;
    private NavigatorClickListener clickListener;

    public StringNavigatorAdapter(List<String> titles) {
        this.titles = titles;
    }

    @Override
    public int getCount() {
        // A null list counts as zero tabs.
        return titles == null ? 0 : titles.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int position) {
        TabSimplePagerTitleView simplePagerTitleView = new TabSimplePagerTitleView(context, 10);
        simplePagerTitleView.setText(titles.get(position));
        simplePagerTitleView.setTextSize(17);
        simplePagerTitleView.setNormalColor(Color.GRAY);
        // Unselected titles are gray; the selected color comes from the color_1A1A1A resource.
        simplePagerTitleView.setSelectedColor(context.getResources().getColor(R.color.color_1A1A1A));
        // The click reads clickListener when tapped, so a listener set after the titles are built
        // still receives taps; with none set, taps are ignored.
        simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onNavigatorItemClick(position);
                }
            }
        });
        return simplePagerTitleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setMode(2);
        // dip2px turns the 2 dp height and 16 dp width into pixels for the current screen density.
        indicator.setLineHeight(UIUtil.dip2px(context, 2));
        indicator.setLineWidth(UIUtil.dip2px(context, 16));
        indicator.setRoundRadius(0);
        indicator.setStartInterpolator(new AccelerateInterpolator());
        indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
        indicator.setColors(context.getResources().getColor(R.color.color_f13d3e));
        indicator.setBackgroundColor(context.getResources().getColor(R.color.white));
        return indicator;
    }

    public void setOnHomeNavigatorClickListener(NavigatorClickListener clickListener){
        this.clickListener = clickListener;
    }
}
