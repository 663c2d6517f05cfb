package com.taltavik.rvs.viewer.callback;

/**
 * Command result UI interface
 *
 */
public interface CommandCallback {
    /**
     * Result of a command sent through Command.
     * @param cmdHandle handle the command call returned
     * @param result 0 on success, otherwise an error code
     */
    void onCmdRequestStatus(long cmdHandle, int result);
}
