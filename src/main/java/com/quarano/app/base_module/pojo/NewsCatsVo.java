/*
 * Describes one news channel that also serves as a multi-type adapter item. catType, catDefult and
 * catMove carry the channel flags, while itemType is a separate field the caller sets to choose
 * the row layout.
 */
package com.quarano.app.base_module.pojo;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A news channel. catType 2 is a video channel, catDefult 1 a default one, catMove 0 a fixed one.
 */
public class NewsCatsVo implements MultiItemEntity {
    private int cId;
    private String catName;
    private int catType;
    private int catDefult;
    private int catMove;
    /**
     * Independent of catType and never derived from the channel flags, so it stays 0 until
     * setItemType is called.
     */
    private int itemType;

    public int getCId() {
        return cId;
    }

    public void setCId(int cId) {
        this.cId = cId;
    }

    public String getCatName() {
        return catName;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public int getCatType() {
        return catType;
    }

    public void setCatType(int catType) {
        this.catType = catType;
    }

    public int getCatDefult() {
        return catDefult;
    }

    public void setCatDefult(int catDefult) {
        this.catDefult = catDefult;
    }

    public int getCatMove() {
        return catMove;
    }

    public void setCatMove(int catMove) {
        this.catMove = catMove;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
