/*
 * Describes one record file: its name, camera index, start time, length in seconds, size and
 * record type as a raw int. With no setters, a new instance reads null and 0.
 */
package com.taltavik.rvs.viewer.bean;

/**
 * A record file on the streamer's storage card. Its file name is what openRemoteRecordFileStream,
 * removeRecordFileByName and requestJpegFile take.
 */
public class RecordFileInfo {

    private String fileName;
    private int camIndex;
    private String startTime;   // "yyyy-MM-dd HH:mm:ss"
    private int duration;       // 秒
    private int fileSize;
    private int recordType;     // RvsRecordType.intValue()

    public String getFileName() {
        return fileName;
    }

    public int getCamIndex() {
        return camIndex;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getDuration() {
        return duration;
    }

    public int getFileSize() {
        return fileSize;
    }

    /**
     * Returns the stored int, not an RvsRecordType; RvsRecordType.valueOfInt turns it into one and
     * maps unknown codes to ALL.
     */
    public int getRecordType() {
        return recordType;
    }

    @Override
    public String toString() {
        return "fileName:" + fileName + ",startTime:" + startTime;
    }
}
