package com.taltavik.rvs.viewer.callback;

/**
 * Inquire command feedback UI interface
 *
 */
public interface QueryCommandCallback  {
    /**
     * Requires code stream firmware to feed back time zone information
     * @param streamID
     * @param timeZone
     * @param offset
     * @param dst
     */
    void onReqStreamerTimeZone(long streamID,String timeZone, int offset, int dst);

    /**
     * Request codestream SD card feedback information.
     * @param streamID
     * @param total
     * @param free
     */
    void onReqStreamerSDCardInfo(long streamID,long total, long free);

    /**
     * Request code stream wifi feedback information.
     * @param streamID
     * @param wifiStatus
     */
    void onReqStreamerWifiStatus(long streamID,int wifiStatus);


}
