/*
 * Carries one video topic card for a multi-type list adapter. The public itemType field selects
 * the row layout through getItemType, and dateStr with the time flag let the same type act as a
 * date header row. The nested asset bean is Serializable too, so a whole card can be serialized.
 */
package com.quarano.app.base_module.data;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.io.Serializable;

/**
 * A video topic card; itemType picks the adapter layout, dateStr/time mark a date header row.
 */
public class SpecialVideoVo implements MultiItemEntity, Serializable {
    /**
     * Public and without a setter, so callers assign the layout type directly before handing the
     * card to the adapter; it defaults to 0.
     */
    public int itemType;
    private int id;
    private String name;
    private String dateStr;
    private boolean time;
    private int newsCounts;
    private int playCount;
    private AssetRespBean assetResp;

    @Override
    public int getItemType() {
        return itemType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDateStr() {
        return dateStr;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    public boolean isTime() {
        return time;
    }

    public void setTime(boolean time) {
        this.time = time;
    }

    public int getNewsCounts() {
        return newsCounts;
    }

    public void setNewsCounts(int newsCounts) {
        this.newsCounts = newsCounts;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public AssetRespBean getAssetResp() {
        return assetResp;
    }

    public void setAssetResp(AssetRespBean assetResp) {
        this.assetResp = assetResp;
    }

    /**
     * Must itself implement Serializable, or serializing a card whose assetResp is set fails with
     * NotSerializableException.
     */
    public static class AssetRespBean implements Serializable {
        private String path;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }
    }
}
