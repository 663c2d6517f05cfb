/*
 * Holds one demo camera's cid, display name, login and icon address; with no setters, a new
 * instance reads 0 and null throughout.
 */
package com.taltavik.rvs.viewer.bean;

/**
 * A public demo camera, with the login that connectStreamer needs. Getters only.
 */
public class DemoCameraInfo {

    private long cid;
    private String name;
    private String userName;
    private String password;
    private String iconUrl;

    public long getCid() {
        return cid;
    }

    public String getName() {
        return name;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * Prints the cid and name only, leaving out the login and icon.
     */
    @Override
    public String toString() {
        return "cid:" + cid + ",name:" + name;
    }
}
