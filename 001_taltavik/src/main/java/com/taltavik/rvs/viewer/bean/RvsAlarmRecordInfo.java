/*
 * A plain holder of one camera's alarm-recording switch and sensitivity, read and written field by
 * field; a new instance reads camera 0, disabled, sensitivity 0.
 */
package com.taltavik.rvs.viewer.bean;

/**
 * 报警录像设置: motion-triggered recording of one camera, on or off, with its detection
 * sensitivity. Setters store values unchecked.
 */
public class RvsAlarmRecordInfo {

    private int camIndex;
    private boolean enable;
    private int sensitivity;

    public int getCamIndex() {
        return camIndex;
    }

    public boolean isEnable() {
        return enable;
    }

    public int getSensitivity() {
        return sensitivity;
    }

    public void setCamIndex(int camIndex) {
        this.camIndex = camIndex;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setSensitivity(int sensitivity) {
        this.sensitivity = sensitivity;
    }
}
