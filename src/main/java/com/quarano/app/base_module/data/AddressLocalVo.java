package com.quarano.app.base_module.data;

import java.util.List;

/**
 * A city the user picked or was located in: area id and name, pinyin letters, and the channel id.
 * Read from city.json, a province also carries its cities.
 */
public class AddressLocalVo {
    private String areaId;
    private String areaName;
    private String letters;
    private int cId;
    /**
     * The field has no default, so getCities returns null for an entry read without a list.
     */
    private List<AddressLocalVo> cities;

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getLetters() {
        return letters;
    }

    public void setLetters(String letters) {
        this.letters = letters;
    }

    public int getcId() {
        return cId;
    }

    public void setcId(int cId) {
        this.cId = cId;
    }

    public List<AddressLocalVo> getCities() {
        return cities;
    }

    public void setCities(List<AddressLocalVo> cities) {
        this.cities = cities;
    }
}
