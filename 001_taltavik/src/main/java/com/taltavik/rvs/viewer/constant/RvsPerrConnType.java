/*
 * Converts a streamer connection type to and from its integer code, where NONE is 0.
 */
package com.taltavik.rvs.viewer.constant;

/**
 * 与设备的连接(网络穿透)类型
 * Peer connection type to a streamer
 */
public enum RvsPerrConnType {
    NONE(0), LAN(1), P2P(2), RELAY(3)
    ;

    private int value;

    RvsPerrConnType(int val) {
        this.value = val;
    }

    public int intValue() {
        return this.value;
    }

    /**
     * Unknown codes map to NONE.
     */
    public static RvsPerrConnType valueOfInt(int value) {
        // There is no case for 0; it reaches the default together with every unknown code, so
        // valueOfInt(0) and valueOfInt(9) both give NONE.
        switch (value) {
            case 1:
                return RvsPerrConnType.LAN;
            case 2:
                return RvsPerrConnType.P2P;
            case 3:
                return RvsPerrConnType.RELAY;
            default:
                return RvsPerrConnType.NONE;
        }

    }
}
