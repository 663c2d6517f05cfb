package com.taltavik.rvs.viewer.callback;

/**
 * Record file deletion UI interface
 *
 */
public interface RecordFileDeleteListener {
    /**
     * Deletion result callback.
     * @param requestID id the delete call returned
     * @param ok true if the files were deleted
     */
    void onFileDeleteStatus(long requestID, boolean ok);
}
