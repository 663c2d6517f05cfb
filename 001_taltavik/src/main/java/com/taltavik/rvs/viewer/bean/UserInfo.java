/*
 * Holds the logged-in user's profile: mid, nickname, two flags, birthday, and a location from
 * country down to street address. With no setters, a new instance reads null for every string and
 * false for both flags.
 */
package com.taltavik.rvs.viewer.bean;

/**
 * Profile of the logged-in user; the same fields Account.setAccountInfo writes. Getters only.
 */
public class UserInfo {

    private String mid;
    private String nickname;
    private boolean male;
    private boolean married;
    private String birthday;
    private String country;
    private String province;
    private String city;
    private String address;

    public String getMid() {
        return mid;
    }

    public String getNickname() {
        return nickname;
    }

    public boolean isMale() {
        return male;
    }

    public boolean isMarried() {
        return married;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Prints just the mid and nickname and leaves the rest of the profile out.
     */
    @Override
    public String toString() {
        return "mid:" + mid + ",nickname:" + nickname;
    }
}
