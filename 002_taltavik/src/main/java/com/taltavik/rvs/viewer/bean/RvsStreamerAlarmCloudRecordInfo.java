/*
 * Read-only pair of a cloud-record flag and a storage day count. Nothing in the class sets either
 * field.
 */
package com.taltavik.rvs.viewer.bean;

/**
 * 报警云录像信息: whether the streamer stores its alarm recordings in the cloud, and for how
 * many days. Getters only.
 */
public class RvsStreamerAlarmCloudRecordInfo {

    private int cloudRecordFlag;    // StreamerInfoMgr.FLAG_*
    private int storageDays;

    public int getCloudRecordFlag() {
        return cloudRecordFlag;
    }

    public int getStorageDays() {
        return storageDays;
    }
}
