package com.quarano.app.square_module.ui.data.pojo;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A row of the square tab; item holds the bean or bean list the row shows, icon a drawable id.
 */
public class TabSquareVo implements MultiItemEntity {
    /**
     * Public with no setter, so assign it directly. getItemType returns it as the row type.
     */
    public int type;
    private String title;
    private String brief;
    private int icon;
    /**
     * Typed as Object, so readers must cast to whatever the row's type puts here.
     */
    private Object item;

    @Override
    public int getItemType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public Object getItem() {
        return item;
    }

    public void setItem(Object item) {
        this.item = item;
    }
}
