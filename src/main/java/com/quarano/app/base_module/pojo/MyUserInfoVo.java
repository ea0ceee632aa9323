/*
 * Keeps the logged-in user's profile together with the session token in one mutable holder with
 * paired getters and setters. The numeric fields userId and userSex start at 0 and every string
 * starts at null, so a fresh instance carries no token.
 */
package com.quarano.app.base_module.pojo;

/**
 * The logged-in user's profile and session token, kept by BaseApplication.
 */
public class MyUserInfoVo {
    private int userId;
    /**
     * The token sits beside the profile fields, so replacing the whole object also replaces the
     * session token.
     */
    private String token;
    private String userNickname;
    private String userHead;
    private String userName;
    /**
     * An int code; this class attaches no meaning to its values and does no range check.
     */
    private int userSex;
    /**
     * The birthday is kept as a string, with no date parsing or format check.
     */
    private String userBirthday;
    private String userProvince;
    private String userCity;
    /**
     * userAddress and address are two separate fields with separate accessors; setting one never
     * fills the other.
     */
    private String userAddress;
    private String address;
    private String userBrief;
    private String userEducation;
    /**
     * Education and industry are free strings, with no validation.
     */
    private String userIndustry;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserNickname() {
        return userNickname;
    }

    public void setUserNickname(String userNickname) {
        this.userNickname = userNickname;
    }

    public String getUserHead() {
        return userHead;
    }

    public void setUserHead(String userHead) {
        this.userHead = userHead;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getUserSex() {
        return userSex;
    }

    public void setUserSex(int userSex) {
        this.userSex = userSex;
    }

    public String getUserBirthday() {
        return userBirthday;
    }

    public void setUserBirthday(String userBirthday) {
        this.userBirthday = userBirthday;
    }

    public String getUserProvince() {
        return userProvince;
    }

    public void setUserProvince(String userProvince) {
        this.userProvince = userProvince;
    }

    public String getUserCity() {
        return userCity;
    }

    public void setUserCity(String userCity) {
        this.userCity = userCity;
    }

    public String getUserAddress() {
        return userAddress;
    }

    public void setUserAddress(String userAddress) {
        this.userAddress = userAddress;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getUserBrief() {
        return userBrief;
    }

    public void setUserBrief(String userBrief) {
        this.userBrief = userBrief;
    }

    public String getUserEducation() {
        return userEducation;
    }

    public void setUserEducation(String userEducation) {
        this.userEducation = userEducation;
    }

    public String getUserIndustry() {
        return userIndustry;
    }

    public void setUserIndustry(String userIndustry) {
        this.userIndustry = userIndustry;
    }
}
