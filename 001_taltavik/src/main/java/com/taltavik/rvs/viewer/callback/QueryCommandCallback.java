package com.taltavik.rvs.viewer.callback;

/**
 * Inquire command feedback UI interface
 *
 */
public interface QueryCommandCallback  {
    /**
     * Requires code stream firmware to feed back time zone information
     * @param cmdHandle
     * @param timeZone
     * @param offset
     * @param dst
     */
    void onReqStreamerTimeZone(long cmdHandle,String timeZone, int offset, int dst);

    /**
     * Request codestream SD card feedback information.
     * @param cmdHandle
     * @param total
     * @param free
     */
    void onReqStreamerSDCardInfo(long cmdHandle,long total, long free);

    /**
     * Request code stream wifi feedback information.
     * @param cmdHandle
     * @param wifiStatus
     */
    void onReqStreamerWifiStatus(long cmdHandle,int wifiStatus);


}
