/*
 * Mutable record of one camera: its index, name, PTZ move mode, torch and rotate support, stream
 * type and count, and an array of per-stream settings. The PTZ constants are single-bit masks, so
 * they can be combined with | and tested with &. Every field starts at its Java default and is set
 * only through the setters, with no validation.
 */
package com.taltavik.rvs.viewer.bean;

public class RvsCameraInfo {

    /**
     * Each constant is a distinct bit, from 0x01 up to 0x20, so the six can be combined without
     * overlap. For example, 0x05 = 0x01 | 0x04 has PCTRL and ZCTRL set, and (0x05 &
     * PTZMOVECTRL_TCTRL) is 0.
     */
    public static final int PTZMOVECTRL_PCTRL           = 0x00000001;  //支持平移控制
    public static final int PTZMOVECTRL_TCTRL           = 0x00000002;  //支持上下俯仰控制
    public static final int PTZMOVECTRL_ZCTRL           = 0x00000004;  //支持转圈控制
    public static final int PTZMOVECTRL_XMOVE           = 0x00000008;  //支持平移
    public static final int PTZMOVECTRL_YMOVE           = 0x00000010;  //支持俯仰移动
    public static final int PTZMOVECTRL_ZMOVE           = 0x00000020;  //支持Z移动

    private int camIndex;
    private String cameraName;
    private int ptzMoveMode;   // 摄像头移动方式
    private boolean torchEnable;    //带闪光灯
    private boolean rotateEnable;    //是否支持旋转
    private int streamType;
    /**
     * streamCount is stored separately from cameraStreams, and nothing here keeps it equal to
     * cameraStreams.length, so a loop over the streams should bound itself by the array length.
     */
    private int streamCount;

    /**
     * Stays null until setCameraStreams is called, so getCameraStreams can return null.
     */
    private RvsCameraStreamInfo cameraStreams[];


    public int getCamIndex() {
        return camIndex;
    }
    public String getCameraName() {
        return cameraName;
    }
    public int getPtzMoveMode() {
        return ptzMoveMode;
    }
    public boolean isTorchEnable() {
        return torchEnable;
    }
    public boolean isRotateEnable() {
        return rotateEnable;
    }
    public int getStreamType() {
        return streamType;
    }
    public int getStreamCount() {
        return streamCount;
    }
    public RvsCameraStreamInfo[] getCameraStreams() {
        return cameraStreams;
    }

    public void setCamIndex(int camIndex) {
        this.camIndex = camIndex;
    }

    public void setCameraName(String cameraName) {
        this.cameraName = cameraName;
    }
    public void setPtzMoveMode(int ptzMoveMode) {
        this.ptzMoveMode = ptzMoveMode;
    }

    public void setTorchEnable(boolean torchEnable) {
        this.torchEnable = torchEnable;
    }

    public void setRotateEnable(boolean rotateEnable) {
        this.rotateEnable = rotateEnable;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public void setStreamCount(int streamCount) {
        this.streamCount = streamCount;
    }

    /**
     * Stores the caller's array reference rather than a copy, so later edits to that array are
     * visible through getCameraStreams.
     */
    public void setCameraStreams(RvsCameraStreamInfo[] cameraStreams) {
        this.cameraStreams = cameraStreams;
    }

}
