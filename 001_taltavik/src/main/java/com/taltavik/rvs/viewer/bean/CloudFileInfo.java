/*
 * Describes one stored video file by id, camera index, creation time, duration and size; all
 * fields are read-only because no setter or constructor argument assigns them.
 */
package com.taltavik.rvs.viewer.bean;

public class CloudFileInfo {

    private String eid;
    private int camIndex;
    private String createTime;
    private int duration;
    private int fileSize;

    public String getEid() {
        return eid;
    }

    public int getCamIndex() {
        return camIndex;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getDuration() {
        return duration;
    }

    public int getFileSize() {
        return fileSize;
    }

    /**
     * The text holds only eid and createTime, so camIndex, duration and fileSize never show up in
     * logs built from it.
     */
    @Override
    public String toString() {
        return "eid:" + eid + ",createTime:" + createTime;
    }
}
