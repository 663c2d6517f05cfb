/*
 * Holds the single streamer-type code the SDK singles out, NAS = 5, and names a type code for
 * logs: 5 becomes "NAS", 3 becomes "IPC(3)".
 */
package com.taltavik.rvs.viewer.constant;

/**
 * 设备类型 (StreamerInfo.getStreamerType)
 * Type of a streamer
 */
public final class StreamerType {
    /** NAS 型设备, 直播在高清与标清通道间切换; 其余为 IPC */
    public static final int NAS = 5;

    private StreamerType() {
    }

    /**
     * For logs: "NAS" for type 5, else "IPC" with the number.
     */
    public static String convertStreamerTypeToString(int streamerType) {
        if (streamerType == NAS) {
            return "NAS";
        }
        return "IPC(" + streamerType + ")";
    }
}
