package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.List;

import cn.qqtheme.framework.popup.ConfirmPopup;

/**
 * Stand-in for AndroidPicker 1.5.x (cn.qqtheme.framework): a ConfirmPopup whose centre is a row
 * of wheels, here platform NumberPickers. Text size and colour (API 29+) and cycling apply to the
 * wheels; with useWeight the wheels share the row's width. NumberPicker draws its own rows and
 * divider, so line spacing, divider colour and offset ratio only keep the call chain.
 */
public abstract class WheelPicker extends ConfirmPopup {

    private int textSizeSp = 16;
    private int textColorFocus = Color.BLACK;
    private boolean cycleDisable = true;
    private boolean useWeight = true;

    protected WheelPicker(Activity activity) {
        super(activity);
    }

    public void setTextSize(int textSizeSp) {
        this.textSizeSp = textSizeSp;
    }

    /**
     * textColorNormal is ignored here, while the library draws the unselected items in that
     * colour.
     */
    public void setTextColor(int textColorFocus, int textColorNormal) {
        this.textColorFocus = textColorFocus;
    }

    public void setCycleDisable(boolean cycleDisable) {
        this.cycleDisable = cycleDisable;
    }

    public void setUseWeight(boolean useWeight) {
        this.useWeight = useWeight;
    }

    public void setLineSpaceMultiplier(float multiplier) {
    }

    public void setDividerColor(int dividerColor) {
    }

    public void setOffsetRatio(float offsetRatio) {
    }

    /** A wheel over the items (at least one row), showing the selected one. */
    protected NumberPicker makeWheel(List<String> items, int selected) {
        NumberPicker wheel = new NumberPicker(activity);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        setItems(wheel, items, selected);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp,
                    activity.getResources().getDisplayMetrics()));
            wheel.setTextColor(textColorFocus);
        }
        return wheel;
    }

    /** Replaces a wheel's items; the selection is kept within them. */
    protected void setItems(NumberPicker wheel, List<String> items, int selected) {
        String[] values = items.isEmpty() ? new String[]{""} : items.toArray(new String[0]);
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(values.length - 1);
        wheel.setDisplayedValues(values);
        wheel.setWrapSelectorWheel(!cycleDisable);
        wheel.setValue(Math.max(0, Math.min(selected, values.length - 1)));
    }

    /** The wheels (and any labels) side by side; weights are used when useWeight is on. */
    protected LinearLayout makeRow(View[] views, float[] weights) {
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        for (int i = 0; i < views.length; i++) {
            LinearLayout.LayoutParams params = useWeight && weights[i] > 0
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weights[i])
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_VERTICAL;
            row.addView(views[i], params);
        }
        return row;
    }
}
