package com.taltavik.rvs.viewer.callback;

import com.taltavik.rvs.viewer.bean.DemoCameraInfo;

/**
 * Receives the demo cameras the cloud offers.
 *
 */
public interface DemoCameraListCallback {
    /**
     * @param cameraInfo the demo cameras, each with the cid, user and password to connect it.
     */
    void cameraList(DemoCameraInfo[] cameraInfo);
}
