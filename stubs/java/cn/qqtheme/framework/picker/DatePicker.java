package cn.qqtheme.framework.picker;

import android.app.Activity;

/**
 * Stand-in for AndroidPicker 1.5.x (cn.qqtheme.framework): a DateTimePicker without time wheels;
 * submit also reports year, month and day to an OnYearMonthDayPickListener.
 */
public class DatePicker extends DateTimePicker {

    /** Marker of the listeners setOnDatePickListener takes. */
    public interface OnDatePickListener {
    }

    public interface OnYearMonthDayPickListener extends OnDatePickListener {
        void onDatePicked(String year, String month, String day);
    }

    private OnDatePickListener dateListener;

    public DatePicker(Activity activity) {
        super(activity, NONE);
    }

    public void setOnDatePickListener(OnDatePickListener listener) {
        this.dateListener = listener;
    }

    @Override
    protected void onSubmit() {
        super.onSubmit();
        if (dateListener instanceof OnYearMonthDayPickListener) {
            ((OnYearMonthDayPickListener) dateListener).onDatePicked(getSelectedYear(), getSelectedMonth(),
                    getSelectedDay());
        }
    }
}
