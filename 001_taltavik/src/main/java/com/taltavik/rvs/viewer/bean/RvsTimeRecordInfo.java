/*
 * Holds one camera's time-recording switch and the begin and end of its daily window as strings; a
 * new instance reads camera 0, disabled, with null times.
 */
package com.taltavik.rvs.viewer.bean;

/**
 * 时间录像设置: continuous recording of one camera, on or off, within a daily time window.
 * Setters store values unchecked.
 */
public class RvsTimeRecordInfo {

    private int camIndex;
    private boolean enable;
    private String beginTime;   // "HH:mm:ss"
    private String endTime;     // "HH:mm:ss"

    public int getCamIndex() {
        return camIndex;
    }

    public boolean isEnable() {
        return enable;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setCamIndex(int camIndex) {
        this.camIndex = camIndex;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * Begin and end are stored independently and nothing here compares them, so a window such as
     * 22:00:00 to 06:00:00 is kept exactly as given.
     */
    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
