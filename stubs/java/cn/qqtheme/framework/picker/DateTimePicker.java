/*
 * Holds the chosen date and time as ints, starting from the current moment. makeCenterView clamps
 * the year into the range; refreshMonths and refreshDays then rebuild the month and day wheels
 * whenever the year or month changes. readDate turns wheel positions back into values by parsing
 * the shown labels, and labels get weight 0 so the wheels share the width. Example: with a range
 * start of 2019-11-15 and November 2019 chosen, months run 11 to 12 and days 15 to 30.
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for AndroidPicker 1.5.x (cn.qqtheme.framework): year / month / day wheels within a
 * date range (months and days limited at the range's ends and to the month's length), plus hour
 * and minute wheels unless the time mode is NONE, each with an optional label. Submit reports
 * the values as strings, month, day, hour and minute with two digits ("05").
 */
public class DateTimePicker extends WheelPicker {

    public static final int NONE = -1;
    public static final int HOUR_24 = 3;

    /** Marker of the listeners setOnDateTimePickListener takes. */
    public interface OnDateTimePickListener {
    }

    public interface OnYearMonthDayTimePickListener extends OnDateTimePickListener {
        void onDateTimePicked(String year, String month, String day, String hour, String minute);
    }

    private final int timeMode;
    private int startYear = 2010;
    private int startMonth = 1;
    private int startDay = 1;
    private int endYear = 2030;
    private int endMonth = 12;
    private int endDay = 31;
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private boolean labelVisible = true;
    private int labelTextColor = Color.BLACK;
    private NumberPicker yearWheel;
    private NumberPicker monthWheel;
    private NumberPicker dayWheel;
    private NumberPicker hourWheel;
    private NumberPicker minuteWheel;
    private OnDateTimePickListener dateTimeListener;

    public DateTimePicker(Activity activity, int timeMode) {
        super(activity);
        this.timeMode = timeMode;
        Calendar now = Calendar.getInstance();
        year = now.get(Calendar.YEAR);
        month = now.get(Calendar.MONTH) + 1;
        day = now.get(Calendar.DAY_OF_MONTH);
        hour = now.get(Calendar.HOUR_OF_DAY);
        minute = now.get(Calendar.MINUTE);
    }

    public void setRangeStart(int startYear, int startMonth, int startDay) {
        this.startYear = startYear;
        this.startMonth = startMonth;
        this.startDay = startDay;
    }

    public void setRangeEnd(int endYear, int endMonth, int endDay) {
        this.endYear = endYear;
        this.endMonth = endMonth;
        this.endDay = endDay;
    }

    public void setSelectedItem(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public void setLabelVisible(boolean labelVisible) {
        this.labelVisible = labelVisible;
    }

    public void setLabelTextColor(int labelTextColor) {
        this.labelTextColor = labelTextColor;
    }

    public void setOnDateTimePickListener(OnDateTimePickListener listener) {
        this.dateTimeListener = listener;
    }

    public String getSelectedYear() {
        return String.valueOf(year);
    }

    public String getSelectedMonth() {
        return twoDigits(month);
    }

    public String getSelectedDay() {
        return twoDigits(day);
    }

    public String getSelectedHour() {
        return timeMode == NONE ? "" : twoDigits(hour);
    }

    public String getSelectedMinute() {
        return timeMode == NONE ? "" : twoDigits(minute);
    }

    @Override
    protected View makeCenterView() {
        year = clamp(year, startYear, endYear);
        yearWheel = makeWheel(range(startYear, endYear), year - startYear);
        monthWheel = makeWheel(new ArrayList<String>(), 0);
        dayWheel = makeWheel(new ArrayList<String>(), 0);
        refreshMonths();
        refreshDays();
        yearWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                readDate();
                refreshMonths();
                refreshDays();
            }
        });
        monthWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                readDate();
                refreshDays();
            }
        });
        List<View> views = new ArrayList<>();
        addColumn(views, yearWheel, "年");
        addColumn(views, monthWheel, "月");
        addColumn(views, dayWheel, "日");
        if (timeMode != NONE) {
            hourWheel = makeWheel(range(0, 23), hour);
            minuteWheel = makeWheel(range(0, 59), minute);
            addColumn(views, hourWheel, "时");
            addColumn(views, minuteWheel, "分");
        }
        float[] weights = new float[views.size()];
        for (int i = 0; i < weights.length; i++) {
            weights[i] = views.get(i) instanceof NumberPicker ? 1f : 0f;
        }
        return makeRow(views.toArray(new View[0]), weights);
    }

    private void addColumn(List<View> views, NumberPicker wheel, String label) {
        views.add(wheel);
        if (labelVisible) {
            TextView text = new TextView(activity);
            text.setText(label);
            text.setTextColor(labelTextColor);
            views.add(text);
        }
    }

    /** Refills the months of the chosen year, keeping the choice inside the range. */
    private void refreshMonths() {
        int firstMonth = year == startYear ? startMonth : 1;
        int lastMonth = year == endYear ? endMonth : 12;
        month = clamp(month, firstMonth, lastMonth);
        setItems(monthWheel, range(firstMonth, lastMonth), month - firstMonth);
    }

    /** Refills the days of the chosen month, keeping the choice inside the range. */
    private void refreshDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, 1);
        int firstDay = year == startYear && month == startMonth ? startDay : 1;
        int lastDay = year == endYear && month == endMonth
                ? Math.min(endDay, calendar.getActualMaximum(Calendar.DAY_OF_MONTH))
                : calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        day = clamp(day, firstDay, lastDay);
        setItems(dayWheel, range(firstDay, lastDay), day - firstDay);
    }

    private void readDate() {
        year = startYear + yearWheel.getValue();
        month = Integer.parseInt(monthWheel.getDisplayedValues()[monthWheel.getValue()]);
        day = Integer.parseInt(dayWheel.getDisplayedValues()[dayWheel.getValue()]);
    }

    @Override
    protected void onSubmit() {
        readDate();
        if (hourWheel != null) {
            hour = hourWheel.getValue();
            minute = minuteWheel.getValue();
        }
        if (dateTimeListener instanceof OnYearMonthDayTimePickListener) {
            ((OnYearMonthDayTimePickListener) dateTimeListener).onDateTimePicked(getSelectedYear(),
                    getSelectedMonth(), getSelectedDay(), getSelectedHour(), getSelectedMinute());
        }
    }

    private static List<String> range(int from, int to) {
        List<String> values = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            values.add(String.valueOf(i));
        }
        return values;
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(value, max));
    }

    private static String twoDigits(int value) {
        return String.format(Locale.US, "%02d", value);
    }
}
