package com.taltavik.rvs.viewer.callback;

import com.taltavik.rvs.viewer.constant.MediaStreamState;

/**
 * Pulled stream state UI interface
 *
 */
public interface MediaStreamStateCallback {
    /**
     * Stream state callback.
     * @param streamId id the open call returned
     * @param state
     */
    void onMediaStreamState(long streamId, MediaStreamState state);
}
