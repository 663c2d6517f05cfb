/*
 * Holds one day and its cloud recordings, with no setters. The fields are populated by code
 * outside this class, and toString reports only the day and the file count.
 */
package com.taltavik.rvs.viewer.bean;

/**
 * The cloud recordings of one day, as the grouped cloud list gives them. Getters only.
 */
public class CloudFileInfoList {

    private String day;     // "yyyy-MM-dd"
    private CloudFileInfo[] files;

    public String getDay() {
        return day;
    }

    public CloudFileInfo[] getFiles() {
        return files;
    }

    @Override
    public String toString() {
        // A null files array counts as 0 files.
        return "day:" + day + ",files:" + (files == null ? 0 : files.length);
    }
}
