/*
 * Maps session states to integer codes, 2 for CONNECTED, 3 for DISCONNECTED and -1 for INVALID,
 * and back.
 */
package com.taltavik.rvs.viewer.constant;

/**
 * rvs session state
 *
 */
public enum RvsSessionState {
    // @formatter:off
    CONNECTED(2),DISCONNECTED(3), INVALID(-1);
    // @formatter:on

    private int value;

    RvsSessionState(int val) {
        this.value = val;
    }

    public int intValue() {
        return this.value;
    }

    /**
     * Code -1 and any code other than 2 or 3, such as 0 or 1, return INVALID.
     */
    public static RvsSessionState vauleOfInt(int value) {
        switch (value) {
            case -1:
                return RvsSessionState.INVALID;
            case 2:
                return RvsSessionState.CONNECTED;
            case 3:
                return RvsSessionState.DISCONNECTED;
            default:
                return RvsSessionState.INVALID;
        }

    }
}
