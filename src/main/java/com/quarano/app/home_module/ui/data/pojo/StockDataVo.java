package com.quarano.app.home_module.ui.data.pojo;

import java.util.List;

/**
 * A stock index: mark is the value, range holds the change and the change in percent.
 */
public class StockDataVo {
    private String title;
    private double mark;
    /**
     * Index 0 is the change and index 1 the percent change. Nothing enforces two entries and the
     * list is null if never set, so check it before reading.
     */
    private List<Double> range;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getMark() {
        return mark;
    }

    public void setMark(double mark) {
        this.mark = mark;
    }

    public List<Double> getRange() {
        return range;
    }

    public void setRange(List<Double> range) {
        this.range = range;
    }
}
