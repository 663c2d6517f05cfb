/*
 * Holds a sensor's type, index and alarm flag as plain fields; each setter overwrites its field
 * and each getter returns it.
 */
package com.taltavik.rvs.viewer.bean;

/**
 * A sensor attached to the streamer and whether its alarm is enabled. Setters store values
 * unchecked.
 */
public class RvsSensorInfo {

    private int sensorType;
    private int sensorIndex;
    private boolean enable;

    /**
     * Boxed so callers can use it either as an int or through intValue(); never null.
     */
    public Integer getSensorType() {
        // The int field is boxed again on each call, so for values outside the Integer cache two
        // calls give different objects; compare with equals or intValue, not ==.
        return sensorType;
    }

    public int getSensorIndex() {
        return sensorIndex;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setSensorType(int sensorType) {
        this.sensorType = sensorType;
    }

    public void setSensorIndex(int sensorIndex) {
        this.sensorIndex = sensorIndex;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
