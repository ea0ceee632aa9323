/*
 * A serializable list item whose adapter view type is the public itemType field, which is 0 until
 * it is set.
 */
package com.quarano.app.base_module.data;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class BaseNewsCommend implements MultiItemEntity, Serializable {
    public int itemType;

    @Override
    public int getItemType() {
        return itemType;
    }
}
