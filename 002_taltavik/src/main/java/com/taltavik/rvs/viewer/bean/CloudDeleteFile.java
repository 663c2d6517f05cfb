/*
 * An immutable pair, eid and day, naming one cloud recording for deletion. Both values are fixed
 * at construction and exposed only through getters.
 */
package com.taltavik.rvs.viewer.bean;

/**
 * One cloud recording to delete (Media.delCloudFile): its eid and its day, as CloudFileInfo and
 * CloudFileInfoList give them.
 */
public class CloudDeleteFile {

    private String eid;
    private String day;     // "yyyy-MM-dd"

    public CloudDeleteFile(String eid, String day) {
        this.eid = eid;
        this.day = day;
    }

    public String getEid() {
        return eid;
    }

    public String getDay() {
        return day;
    }
}
