/*
 * Holds a streamer's cid and login; a new instance reads 0 and null.
 */
package com.taltavik.rvs.viewer.bean;

/**
 * A streamer in the account's device list, with the login that connectStreamer needs. Getters
 * only.
 */
public class CidInfo {

    private long cid;
    private String userName;
    private String password;

    public long getCid() {
        return cid;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Leaves the password out and prints only the cid and user name.
     */
    @Override
    public String toString() {
        return "cid:" + cid + ",userName:" + userName;
    }
}
