/*
 * Supplies tab titles and the underline indicator for a navigator built from news categories.
 * getTitleView creates one title per category from its name and forwards taps to the
 * NavigatorClickListener set through setOnHomeNavigatorClickListener, while getIndicator returns a
 * freshly built, identically styled line on each call. updateCats swaps the list and notifies the
 * navigator so it asks for titles again.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.quarano.app.base_module.pojo.NewsCatsVo;
import com.quarano.app.base_module.widget.TabSimplePagerTitleView;
import com.quarano.app.home_module.R;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

/**
 * 首页顶部专题tab适配器
 */
public class NewsCatsNavigatorAdapter extends CommonNavigatorAdapter {

    private List<NewsCatsVo> cats;
    private NavigatorClickListener clickListener;

    public NewsCatsNavigatorAdapter(List<NewsCatsVo> cats) {
        this.cats = cats;
    }

    @Override
    public int getCount() {
        // A null list counts as zero tabs, so the adapter can be built before data arrives.
        return cats == null ? 0 : cats.size();
    }

    /**
     * 获取到数据后及时更新
     */
    public void updateCats(List<NewsCatsVo> cats) {
        this.cats = cats;
        notifyDataSetChanged();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int position) {
        TabSimplePagerTitleView simplePagerTitleView = new TabSimplePagerTitleView(context, 10);
        NewsCatsVo catsVo = cats.get(position);
        // Only for the category whose CId is 2, a name ending in 市 loses that final character, so
        // a four-character name ending in it shows its first three; other categories keep the full
        // name.
        if (catsVo.getCId() == 2) {
            // lastIndexOf equals length minus one only when the final character is 市; an empty
            // name is excluded first by isEmpty.
            if (!TextUtils.isEmpty(catsVo.getCatName())
                    && catsVo.getCatName().lastIndexOf("市") == catsVo.getCatName().length() - 1
                    ) {
                simplePagerTitleView.setText(catsVo.getCatName().substring(0, catsVo.getCatName().length() - 1));
            } else {
                simplePagerTitleView.setText(catsVo.getCatName());
            }
        } else {
            simplePagerTitleView.setText(catsVo.getCatName());
        }

        simplePagerTitleView.setTextSize(17);
        simplePagerTitleView.setNormalColor(Color.GRAY);
        simplePagerTitleView.setSelectedColor(context.getResources().getColor(R.color.color_1A1A1A));
        // position is captured final, so each title reports its own index; with no listener set,
        // taps are ignored.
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
        // Line 2 dp high and 16 dp wide, converted to pixels by UIUtil.dip2px.
        indicator.setMode(2);
        indicator.setLineHeight(UIUtil.dip2px(context, 2));
        indicator.setLineWidth(UIUtil.dip2px(context, 16));
        indicator.setRoundRadius(0);
        indicator.setStartInterpolator(new AccelerateInterpolator());
        indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
        indicator.setColors(context.getResources().getColor(R.color.color_f13d3e));
        indicator.setBackgroundColor(context.getResources().getColor(R.color.white));
        return indicator;
    }

    /**
     * Replaces any earlier listener; titles already created read the field at tap time, so they
     * pick up the new one.
     */
    public void setOnHomeNavigatorClickListener(NavigatorClickListener clickListener) {
        this.clickListener = clickListener;
    }

}
