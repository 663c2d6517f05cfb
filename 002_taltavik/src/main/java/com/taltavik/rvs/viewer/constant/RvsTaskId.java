/*
 * Identifies a points task by code 1 or 2. Code 0 has no constant of its own.
 */
package com.taltavik.rvs.viewer.constant;

/**
 * 积分任务
 * Task whose points getTaskPoint asks for
 */
public enum RvsTaskId {
    /**
     * Codes start at 1. valueOfInt(0), like any other unknown value, comes back as SIGN_IN.
     */
    SIGN_IN(1), SHARE(2)
    ;

    private int value;

    RvsTaskId(int val) {
        this.value = val;
    }

    public int intValue() {
        return this.value;
    }

    /**
     * Unknown codes map to SIGN_IN.
     */
    public static RvsTaskId valueOfInt(int value) {
        switch (value) {
            case 1:
                return RvsTaskId.SIGN_IN;
            case 2:
                return RvsTaskId.SHARE;
            default:
                return RvsTaskId.SIGN_IN;
        }
    }
}
