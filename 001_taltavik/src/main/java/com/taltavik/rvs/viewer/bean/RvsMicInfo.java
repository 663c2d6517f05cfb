/*
 * Mutable record of a microphone's audio format: sample rate, channel value, sample depth and
 * encode type code. All four are ints that start at 0, and the setters store them without
 * validation.
 */
package com.taltavik.rvs.viewer.bean;

public class RvsMicInfo {

    private int samplerate;
    private int channel;
    private int depth;
    private int encodeType;

    public int getSamplerate() {
        return samplerate;
    }
    public int getChannel() {
        return channel;
    }
    public int getDepth() {
        return depth;
    }
    public int getEncodeType() {
        return encodeType;
    }

    public void setSamplerate(int samplerate) {
        this.samplerate = samplerate;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public void setEncodeType(int encodeType) {
        this.encodeType = encodeType;
    }
}
