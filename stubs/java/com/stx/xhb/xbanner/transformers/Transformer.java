package com.stx.xhb.xbanner.transformers;

/**
 * Stand-in for XBanner (com.stx.xhb.xbanner): page transitions; the app uses only the pager's own
 * slide (Default).
 */
public enum Transformer {
    Default
}
