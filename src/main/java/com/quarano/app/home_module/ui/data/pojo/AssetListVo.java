package com.quarano.app.home_module.ui.data.pojo;

import java.io.Serializable;

/**
 * A media asset of a search result: url path and, for videos, the duration in seconds.
 */
public class AssetListVo implements Serializable {
    private String path;
    /**
     * Seconds; only videos carry a value. Being an int, it is 0 whenever it was never set, as for
     * an image.
     */
    private int duration;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
