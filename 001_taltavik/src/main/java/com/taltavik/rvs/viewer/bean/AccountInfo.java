/*
 * Holds the account's user name, phone and email with two login flags; with no setters, a new
 * instance reads null for the strings and false for the flags.
 */
package com.taltavik.rvs.viewer.bean;

/**
 * The logged-in account and its local login options. Getters only.
 */
public class AccountInfo {

    private String userName;
    private String phoneNo;
    private String email;
    private boolean rememberAccountPwd;
    private boolean autoLogin;

    public String getUserName() {
        return userName;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public String getEmail() {
        return email;
    }

    public boolean isRememberAccountPwd() {
        return rememberAccountPwd;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    /**
     * Prints only the three contact fields and leaves out both flags.
     */
    @Override
    public String toString() {
        return "userName:" + userName + ",phoneNo:" + phoneNo + ",email:" + email;
    }
}
