/*
 * Plain mutable record of one camera stream's settings: index, frame rate, bitrate, frame
 * interval, quality, pixel width and height, and an encode type code. Every field is an int that
 * starts at 0, and the setters store values without range checks, so a zero width or height or a
 * negative bitrate passes through unchanged.
 */
package com.taltavik.rvs.viewer.bean;

public class RvsCameraStreamInfo {

    private int streamIndex;
    private int framerate;
    private int bitrate;
    private int frameInterval;
    private int quality;

    private int width;
    private int height;
    /**
     * The encode type is a raw int code, and this class defines no constants for its values.
     */
    private int encodeType;



    public int getStreamIndex() {
        return streamIndex;
    }
    public int getFramerate() {
        return framerate;
    }
    public int getBitrate() {
        return bitrate;
    }
    public int getFrameInterval() {
        return frameInterval;
    }
    public int getQuality() {
        return quality;
    }
    public int getWidth() {
        return width;
    }
    public int getHeight() {
        return height;
    }
    public int getEncodeType() {
        return encodeType;
    }

    public void setStreamIndex(int streamIndex) {
        this.streamIndex = streamIndex;
    }

    public void setFramerate(int framerate) {
        this.framerate = framerate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setFrameInterval(int frameInterval) {
        this.frameInterval = frameInterval;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setEncodeType(int encodeType) {
        this.encodeType = encodeType;
    }

}
