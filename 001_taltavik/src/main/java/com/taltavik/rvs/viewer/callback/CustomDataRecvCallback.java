package com.taltavik.rvs.viewer.callback;

/**
 * Receive custom data UI interface
 *
 */
public interface CustomDataRecvCallback {
    /**
     * Callback after receiving custom data.
     * @param streamID stream id.
     * @param data receiving data。
     */
    void onReceiveCustomData(long streamID, byte[] data);
}
