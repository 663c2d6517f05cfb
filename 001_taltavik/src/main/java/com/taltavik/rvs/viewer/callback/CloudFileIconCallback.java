package com.taltavik.rvs.viewer.callback;

/**
 * Cloud record file thumbnail UI interface
 *
 */
public interface CloudFileIconCallback {
    /**
     * Thumbnail callback.
     * @param streamerCID
     * @param eid id of the cloud record file
     * @param iconData image data
     */
    void onRecvCloudFileIcon(long streamerCID, String eid, byte[] iconData);
}
