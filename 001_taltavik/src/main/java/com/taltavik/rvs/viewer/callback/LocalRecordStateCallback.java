package com.taltavik.rvs.viewer.callback;

import com.taltavik.rvs.viewer.constant.LocalRecordState;

/**
 * Local recording state UI interface
 *
 */
public interface LocalRecordStateCallback {
    /**
     * Local recording state callback.
     * @param state
     */
    void onLocalRecordState(LocalRecordState state);
}
