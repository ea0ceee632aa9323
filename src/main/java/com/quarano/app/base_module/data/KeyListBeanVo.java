package com.quarano.app.base_module.data;

import java.io.Serializable;

/**
 * A keyword the user can pick to see less of; selected is local state.
 */
public class KeyListBeanVo implements Serializable {
    private int id;
    private String keyName;
    /**
     * Never set by the server fields here; false until the user picks the keyword, and
     * DeleteNewsDialogAdapter colours it red when true.
     */
    private boolean selected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
