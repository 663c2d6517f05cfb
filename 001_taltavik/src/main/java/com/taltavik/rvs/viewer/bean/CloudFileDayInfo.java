/*
 * Holds a per-day file count array, a start day string and a total day count; the class exposes
 * them only through getters and never assigns them itself.
 */
package com.taltavik.rvs.viewer.bean;

public class CloudFileDayInfo {

    // 每天的文件数
    private int fileCountOfDay[];
    // 云视频开始的第一天
    private String startDay;

    // 总天数
    private int dayCount;

    /**
     * Returns the stored array itself, so changes made by the caller also show in this object.
     */
    public int[] getFileCountOfDay() {
        return fileCountOfDay;
    }

    public int getDayCount() {
        return dayCount;
    }

    public String getStartDay() {
        return startDay;
    }
}
