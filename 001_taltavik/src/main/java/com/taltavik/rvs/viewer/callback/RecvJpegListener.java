package com.taltavik.rvs.viewer.callback;

/**
 * Receive jpeg UI interface
 *
 */
public interface RecvJpegListener {
    /**
     * Callback after receiving a jpeg picture.
     * @param handle id the request returned
     * @param jpeg jpeg data
     */
    void onRecvJpeg(long handle, byte[] jpeg);
}
