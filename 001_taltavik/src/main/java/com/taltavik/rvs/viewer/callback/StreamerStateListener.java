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
     * @param streamerCID
     * @param state
     */
    void onStreamerPresenceState(long streamerCID,StreamerPresenceState state);

    /**
     * Config state callback
     * @param streamerCID
     * @param state
     */
    void onStreamerConfigState(long streamerCID,StreamerConfigState state);
}
