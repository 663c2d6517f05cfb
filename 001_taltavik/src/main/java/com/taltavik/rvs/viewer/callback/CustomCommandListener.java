package com.taltavik.rvs.viewer.callback;

/**
 * Receives a custom command (one whose data starts with a JSON header) from a streamer.
 *
 */
public interface CustomCommandListener {
    /**
     * @param remoteCID streamer id.
     * @param commandId the header's zy_command_id.
     * @param content the data after the 512-byte header, as a string.
     */
    void onCustomCommandListener(long remoteCID, int commandId, String content);
}
