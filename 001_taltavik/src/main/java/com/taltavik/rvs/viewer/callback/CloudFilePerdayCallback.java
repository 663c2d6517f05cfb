package com.taltavik.rvs.viewer.callback;

import com.taltavik.rvs.viewer.constant.CloudResultCode;

/**
 * Cloud record file count per day UI interface
 *
 */
public interface CloudFilePerdayCallback {
    /**
     * Count per day callback.
     * @param requestID id the request returned
     * @param streamerCID
     * @param countPerDay file count of each day, starting at startDay
     * @param dayCount number of days
     * @param startDay first day
     * @param code
     */
    void onCloudFilePerday(long requestID, long streamerCID, int[] countPerDay, int dayCount, String startDay,
            CloudResultCode code);
}
