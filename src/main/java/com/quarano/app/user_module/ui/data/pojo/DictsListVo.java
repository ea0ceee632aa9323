/*
 * Holds a name and value pair as two strings, both null until set; there is no other logic.
 */
package com.quarano.app.user_module.ui.data.pojo;

/**
 * Dictionary entry for the profile pickers.
 */
public class DictsListVo {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
