package com.taltavik.rvs.viewer.callback;

/**
 * Receives the replies to internal custom commands that carry data (see
 * Command.sendInternalCustomCommand).
 *
 */
public interface CustomDataReceiveListener {
    /**
     * @param remoteCID streamer id.
     * @param dataDescription "&lt;command id&gt;=&lt;argument of the request&gt;", e.g. "4=/sdcard".
     * @param data the data after the 512-byte header.
     */
    void onReceiveCustomData(long remoteCID, String dataDescription, byte[] data);
}
