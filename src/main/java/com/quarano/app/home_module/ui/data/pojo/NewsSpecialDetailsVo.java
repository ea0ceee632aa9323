/*
 * Reports its public type field as the item type BRVAH multi-type adapters use to choose layouts.
 */
package com.quarano.app.home_module.ui.data.pojo;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class NewsSpecialDetailsVo implements MultiItemEntity, Serializable {

    public int type;

    @Override
    public int getItemType() {
        return type;
    }
}
