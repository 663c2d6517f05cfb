package com.taltavik.rvs.viewer.callback;

/**
 * Cloud record file delete UI interface
 *
 */
public interface CloudFileDeleteCallback {
    /**
     * Result of Media.delCloudFile and Media.delCloudFilesByDay.
     * @param requestID id the call returned
     * @param status 0 when the files were deleted
     */
    void onDelCloudFile(long requestID, int status);
}
