/*
 * Carries a streamer's time-lapse settings as three plain ints. The class declares no constructor
 * or setters, so a fresh instance returns 0 from every getter.
 */
package com.taltavik.rvs.viewer.bean;

/**
 * 延时摄影信息: the time-lapse recording mode and duration, and whether its videos go to the
 * cloud. Getters only.
 */
public class RvsStreamerTimeLapseRecordInfo {

    private int cloudRecordFlag;    // StreamerInfoMgr.FLAG_*
    private int recordMode;
    private int recordDuration;

    public int getCloudRecordFlag() {
        return cloudRecordFlag;
    }

    public int getRecordMode() {
        return recordMode;
    }

    public int getRecordDuration() {
        return recordDuration;
    }
}
