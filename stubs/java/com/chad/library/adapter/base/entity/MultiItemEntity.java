package com.chad.library.adapter.base.entity;

/**
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library): an item that tells
 * BaseMultiItemQuickAdapter which layout it uses.
 */
public interface MultiItemEntity {

    int getItemType();
}
