/*
 * Holds one update offer as plain fields with getters and setters: the int version, the string
 * versionCode, the change notes, the download url and the forceUpdate flag.
 */
package com.quarano.app.base_module.pojo;

/**
 * Update info: version is compared with the installed versionCode, forceUpdate 1 forbids closing.
 */
public class VersionVo {
    /**
     * Kept as an int so it can be compared numerically; the versionCode beside it is a string and
     * is never converted here.
     */
    private int version;
    private String versionCode;
    private String content;
    private String url;
    private int forceUpdate;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(int forceUpdate) {
        this.forceUpdate = forceUpdate;
    }
}
