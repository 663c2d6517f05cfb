/*
 * Maps the cloud authentication code to an enum and back. valueOfInt uses a switch, so its cases
 * must track the constants declared here.
 */
package com.taltavik.rvs.viewer.constant;

/**
 * 本机认证进度
 * Authentication progress of this viewer with the cloud
 */
public enum AuthState {
    /**
     * INIT is both code 0 and the fallback. A caller cannot tell a real 0 from an unrecognised
     * code.
     */
    INIT(0), SUCCESS(1), FAIL(2)
    ;

    private int value;

    AuthState(int val) {
        this.value = val;
    }

    public int intValue() {
        return this.value;
    }

    /**
     * Unknown codes map to INIT.
     */
    public static AuthState valueOfInt(int value) {
        switch (value) {
            case 0:
                return AuthState.INIT;
            case 1:
                return AuthState.SUCCESS;
            case 2:
                return AuthState.FAIL;
            default:
                return AuthState.INIT;
        }
    }
}
