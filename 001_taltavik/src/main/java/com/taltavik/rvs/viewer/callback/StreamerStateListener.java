package com.taltavik.rvs.viewer.callback;

import com.taltavik.rvs.viewer.constant.StreamerConfigState;
import com.taltavik.rvs.viewer.constant.StreamerPresenceState;

/**
 * Status monitoring UI interface
 *
 */
public interface StreamerStateListener {

    /**
     * Status callback
     * @param streamID
     * @param state
     */
    void onStreamerPresenceState(long streamID,StreamerPresenceState state);

    /**
     * Config state callback
     * @param streamID
     * @param state
     */
    void onStreamerConfigState(long streamID,StreamerConfigState state);
}
