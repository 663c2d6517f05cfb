/*
 * Converts a file's record type to and from its integer code; RecordFileInfo keeps the raw int.
 */
package com.taltavik.rvs.viewer.constant;

/**
 * 录像文件类型
 * Record type of a file on the streamer or in the cloud
 */
public enum RvsRecordType {
    ALL(0), TIME(1), ALARM(2)
    ;

    private int value;

    RvsRecordType(int val) {
        this.value = val;
    }

    public int intValue() {
        return this.value;
    }

    /**
     * Unknown codes map to ALL.
     */
    public static RvsRecordType valueOfInt(int value) {
        // Example: valueOfInt(2) is ALARM, and valueOfInt(3) falls back to ALL, the same result as
        // case 0.
        switch (value) {
            case 0:
                return RvsRecordType.ALL;
            case 1:
                return RvsRecordType.TIME;
            case 2:
                return RvsRecordType.ALARM;
            default:
                return RvsRecordType.ALL;
        }

    }
}
