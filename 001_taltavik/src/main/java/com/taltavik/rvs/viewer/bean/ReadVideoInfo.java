/*
 * Mutable pair of a timestamp and a data length with the same shape as ReadAudioInfo; both start
 * at 0 and the setters do no range checks.
 */
package com.taltavik.rvs.viewer.bean;

public class ReadVideoInfo {

    private long timestamp;
    private long dataLength;

    public long getTimestamp() {
        return timestamp;
    }
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
    public long getDataLength() {
        return dataLength;
    }
    public void setDataLength(long dataLength) {
        this.dataLength = dataLength;
    }
}
