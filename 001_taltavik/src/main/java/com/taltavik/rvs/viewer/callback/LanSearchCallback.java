package com.taltavik.rvs.viewer.callback;

import com.taltavik.rvs.viewer.constant.RvsOSType;

/**
 * LAN search UI interface
 *
 */
public interface LanSearchCallback {
    /**
     * Invoked for each streamer found on the LAN.
     * @param cid
     * @param ip
     * @param osType
     */
    void onLanSearchStreamer(long cid, String ip, RvsOSType osType);
}
