/*
 * Read-only set of a streamer's feature flags: booleans for cloud, time, alarm and short
 * recording, SnapShort, RebackTalk, RealIcon and sensors, plus an int WLAN setup mode. The class
 * itself never assigns these fields, and it exposes them only through getters.
 */
package com.taltavik.rvs.viewer.bean;

public class StreamerSupportService {

    /**
     * WLAN_NOT_SUPPORT is 0, so it can only be checked with ==; a test such as (mode &
     * WLAN_NOT_SUPPORT) is always 0.
     */
    public static final int WLAN_NOT_SUPPORT     =  0x00000000; // 不支持WLAN
    /**
     * The remaining values are distinct single bits from 0x01 to 0x10, so they combine with |. For
     * example, 0x09 = 0x01 | 0x08 means command setting together with AP setting.
     */
    public static final int WLAN_SUPPORT_COMMAND_SETTING  =  0x00000001; // 通过命令设置WLAN信息
    public static final int WLAN_SUPPORT_SOUND_SETTING      =  0x00000002; // 通过声波方式设置WLAN
    public static final int WLAN_SUPPORT_BROADCAST_SETTING      =  0x00000004; // 通过局域网广播模式设置WLAN信息
    public static final int WLAN_SUPPORT_APSETTING  =  0x00000008; //通过连接设置wifi
    public static final int WLAN_SUPPORT_QRCODE_SETTING     =  0x00000010; // 通过二维码方式设置WLAN

    private boolean supportCloud;
    private boolean supportTimeRecord;
    private boolean supportAlarmRecord;
    private boolean supportShortRecord;
    private boolean supportSnapShort;
    private boolean supportRebackTalk;
    private boolean supportRealIcon;
    /**
     * Unlike the other support fields this one is an int, so it can carry several of the WLAN bit
     * values at once.
     */
    private int supportWLanMode;
    private boolean supportSensors;


    public boolean isSupportCloud() {
        return supportCloud;
    }
    public boolean isSupportTimeRecord() {
        return supportTimeRecord;
    }
    public boolean isSupportAlarmRecord() {
        return supportAlarmRecord;
    }
    public boolean isSupportShortRecord() {
        return supportShortRecord;
    }
    public boolean isSupportSnapShort() {
        return supportSnapShort;
    }
    public boolean isSupportRebackTalk() {
        return supportRebackTalk;
    }
    public boolean isSupportRealIcon() {
        return supportRealIcon;
    }
    public int getSupportWLanMode() {
        return supportWLanMode;
    }
    public boolean isSupportSensors() {
        return supportSensors;
    }
}
