package com.taltavik.rvs.viewer.callback;

/**
 * Cloud playback cache UI interface
 *
 */
public interface CloudCacheCallback {
    /**
     * Result of Media.delCloudRecordCache.
     * @param requestID id the call returned
     * @param status 0 when the cache was cleared
     */
    void onDelCloudCache(long requestID, int status);

    /**
     * Result of Media.getCloudRecordCacheSize.
     * @param requestID id the call returned
     * @param size cache size in bytes
     */
    void onCloudCacheSize(long requestID, long size);
}
