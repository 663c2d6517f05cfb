package com.taltavik.rvs.viewer.callback;

import com.taltavik.rvs.viewer.bean.RecordFileInfo;

/**
 * Streamer record file list UI interface
 *
 */
public interface RecordFileListCallback {
    /**
     * Record file list callback.
     * @param requestID id the list call returned
     * @param totalCount total number of matching files
     * @param currentCount number of files in this page
     * @param files files of this page, null on failure
     */
    void onRecordFileList(long requestID, int totalCount, int currentCount, RecordFileInfo[] files);
}
