package com.taltavik.rvs.viewer.callback;

import com.taltavik.rvs.viewer.constant.MediaStreamState;

/**
 * Pushed stream state UI interface
 *
 */
public interface RevStreamStateCallback {
    /**
     * Pushed stream state callback.
     * @param streamId id the start call returned
     * @param state
     */
    void onRevStreamState(long streamId, MediaStreamState state);
}
