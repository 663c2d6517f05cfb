/*
 * Gives each presence state of a streamer an integer code, 0 to 4, and maps codes back to
 * constants.
 */
package com.taltavik.rvs.viewer.constant;

/**
 * 受控端状态
 * Sub-controlled terminal status
 */
public enum StreamerPresenceState {
    INIT(0), ONLINE(1), OFFLINE(2), USRNAME_PWD_ERR(3), CANUSE(4)
    ;

    private int value;

    StreamerPresenceState(int val) {
        this.value = val;
    }

    public int intValue() {
        return this.value;
    }

    /**
     * Codes 0 to 4 map one-to-one; anything else, such as 5 or -1, returns INIT, indistinguishable
     * from a real 0.
     */
    public static StreamerPresenceState valueOfInt(int value) {
        switch (value) {
            case 0:
                return StreamerPresenceState.INIT;
            case 1:
                return StreamerPresenceState.ONLINE;
            case 2:
                return StreamerPresenceState.OFFLINE;
            case 3:
                return StreamerPresenceState.USRNAME_PWD_ERR;
            case 4:
                return StreamerPresenceState.CANUSE;
            default:
                return StreamerPresenceState.INIT;
        }

    }
}
