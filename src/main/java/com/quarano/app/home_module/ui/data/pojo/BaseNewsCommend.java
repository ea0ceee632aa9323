/*
 * Gives a settable itemType that BRVAH multi-type adapters read through getItemType to pick
 * layouts.
 */
package com.quarano.app.home_module.ui.data.pojo;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * 新闻和留言的共同基类
 */
public class BaseNewsCommend implements MultiItemEntity, Serializable {

    public int itemType;

    @Override
    public int getItemType() {
        return itemType;
    }
}
