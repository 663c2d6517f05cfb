package com.taltavik.rvs.viewer.callback;

import com.taltavik.rvs.viewer.constant.StreamerInfoType;

/**
 * Streamer information update UI interface
 *
 */
public interface StreamerInfoUpdateCallback {
    /**
     * Invoked when a kind of streamer information has changed; read it again from
     * StreamerInfoMgr.
     * @param streamerCID
     * @param type
     */
    void onStreamerInfoUpdate(long streamerCID, StreamerInfoType type);
}
