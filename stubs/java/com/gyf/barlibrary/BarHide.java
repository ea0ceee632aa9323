package com.gyf.barlibrary;

/**
 * Stand-in for ImmersionBar 2.x (com.gyf.barlibrary): which system bars ImmersionBar.hideBar hides.
 */
public enum BarHide {
    FLAG_HIDE_STATUS_BAR,
    FLAG_HIDE_NAVIGATION_BAR,
    FLAG_HIDE_BAR,
    FLAG_SHOW_BAR
}
