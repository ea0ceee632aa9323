/*
 * List row that can be serialized, whose adapter view type is read straight from its public type
 * field.
 */
package com.quarano.app.video_module.ui.data.pojo;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class SpecialVideoDetailsVo implements MultiItemEntity,Serializable {
    @Override
    public int getItemType() {
        return type;
    }

    public int type;
}
