package com.quarano.app.user_module.ui.data.pojo;

/**
 * A font size option: label, whether chosen, size in sp.
 */
public class TextSizeVo {
    public String text;
    public boolean isSelection;
    public int type;

    /**
     * All fields are public and mutable, so the choice can be changed in place without a setter.
     */
    public TextSizeVo(String text, boolean isSelection, int type) {
        this.text = text;
        this.isSelection = isSelection;
        this.type = type;
    }
}
