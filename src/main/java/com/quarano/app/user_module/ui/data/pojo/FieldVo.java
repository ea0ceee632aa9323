package com.quarano.app.user_module.ui.data.pojo;

/**
 * A field (tag) a self-media account can choose.
 */
public class FieldVo {
    /**
     * ApplyAccountActivity compares this id with the chosen tag and sends it as the "tagIds"
     * extra.
     */
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
