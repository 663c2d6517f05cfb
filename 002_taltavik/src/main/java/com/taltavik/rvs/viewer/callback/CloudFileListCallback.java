package com.taltavik.rvs.viewer.callback;

import com.taltavik.rvs.viewer.bean.CloudFileInfo;
import com.taltavik.rvs.viewer.bean.CloudFileInfoList;
import com.taltavik.rvs.viewer.constant.CloudResultCode;

/**
 * Cloud record file list UI interface
 *
 */
public interface CloudFileListCallback {
    /**
     * Cloud record files grouped by day (Media.requestCloudRecordFiles).
     * @param requestID id the list call returned
     * @param streamerCID
     * @param files
     * @param code
     */
    void onCloudFileList(long requestID, long streamerCID, CloudFileInfoList[] files, CloudResultCode code);

    /**
     * Cloud record files of one day (Media.requestCloudRecordFilesByDate).
     * @param requestID id the list call returned
     * @param streamerCID
     * @param files
     * @param code
     */
    void onCloudFileListByDate(long requestID, long streamerCID, CloudFileInfo[] files, CloudResultCode code);
}
