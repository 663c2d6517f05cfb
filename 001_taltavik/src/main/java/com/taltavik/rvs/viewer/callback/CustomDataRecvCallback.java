package com.taltavik.rvs.viewer.callback;

/**
 * Receive custom data UI interface
 *
 */
public interface CustomDataRecvCallback {
    /**
     * Callback after receiving custom data.
     * @param remoteCID CID of the sending streamer.
     * @param data receiving data。
     */
    void onReceiveCustomData(long remoteCID, byte[] data);

    /**
     * Callback after receiving a user command.
     * @param remoteCID CID of the sending streamer.
     * @param commandId the command id of its JSON header, or -1 for data without one.
     * @param command the data after the header; for data without one, the data itself.
     */
    void onCustomCommandListener(long remoteCID, int commandId, String command);
}
