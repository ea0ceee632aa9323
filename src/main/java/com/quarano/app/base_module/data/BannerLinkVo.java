package com.quarano.app.base_module.data;

/**
 * Target a banner link points at: content type and its id.
 */
public class BannerLinkVo {
    /**
     * These two fields are the keys read from a banner link's JSON.
     */
    private int type;
    private int id;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
