/*
 * Translates streamer connection codes 0 to 3 into enum constants and back. intValue returns the
 * stored code, and valueOfInt switches on it.
 */
package com.taltavik.rvs.viewer.constant;

/**
 * 被控端连接进度
 * Connection progress to a streamer: CONNECTED first, then CANUSE once its session can be used
 */
public enum RemoteStreamerState {
    /**
     * valueOfInt(3) gives DISCONNECT, and any code above 3 or below 0 gives INIT. So an
     * out-of-range value looks like a connection that has not started yet.
     */
    INIT(0), CONNECTED(1), CANUSE(2), DISCONNECT(3)
    ;

    private int value;

    RemoteStreamerState(int val) {
        this.value = val;
    }

    public int intValue() {
        return this.value;
    }

    /**
     * Unknown codes map to INIT.
     */
    public static RemoteStreamerState valueOfInt(int value) {
        switch (value) {
            case 0:
                return RemoteStreamerState.INIT;
            case 1:
                return RemoteStreamerState.CONNECTED;
            case 2:
                return RemoteStreamerState.CANUSE;
            case 3:
                return RemoteStreamerState.DISCONNECT;
            default:
                return RemoteStreamerState.INIT;
        }
    }
}
