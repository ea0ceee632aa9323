/*
 * A serializable list item whose adapter view type is the public BEAN_TYPE field; isShowALL starts
 * as true.
 */
package com.quarano.app.base_module.data;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class BaseHotSearchVo implements MultiItemEntity, Serializable {
    public int BEAN_TYPE;
    public boolean isShowALL=true;
    @Override
    public int getItemType() {
        return BEAN_TYPE;
    }
}
