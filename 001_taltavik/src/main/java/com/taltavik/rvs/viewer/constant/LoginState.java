/*
 * Converts the viewer's login state to and from its integer code, 0 through 3 from INIT to
 * DISCONNECT.
 */
package com.taltavik.rvs.viewer.constant;

/**
 * 登录云服务器的状态
 * Login state of the viewer
 */
public enum LoginState {
    INIT(0), CONNECTING(1), CONNECTED(2), DISCONNECT(3)
    ;

    private int value;

    LoginState(int val) {
        this.value = val;
    }

    public int intValue() {
        return this.value;
    }

    /**
     * Unknown codes map to INIT, so the result is never null.
     */
    public static LoginState valueOfInt(int value) {
        // Example: valueOfInt(5) returns INIT, which cannot be told apart from a genuine 0.
        switch (value) {
            case 0:
                return LoginState.INIT;
            case 1:
                return LoginState.CONNECTING;
            case 2:
                return LoginState.CONNECTED;
            case 3:
                return LoginState.DISCONNECT;
            default:
                return LoginState.INIT;
        }

    }
}
