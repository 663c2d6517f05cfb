/*
 * Gives each local recording state an integer code and turns codes back into constants.
 */
package com.taltavik.rvs.viewer.constant;

/**
 * 本地录制录像状态
 */
public enum LocalRecordState {
    NEEDCLOSE(0),WRITEFAIL(1),INVALID(99);

    private int value;
    LocalRecordState(int val){
        this.value = val;
    }

    public int intValue(){
        return this.value;
    }

    /**
     * Only 0 and 1 are recognised; every other code, including 99 itself, falls through to
     * INVALID.
     */
    public static LocalRecordState valueOfInt(int value){
        switch (value){
            case 0:
                return LocalRecordState.NEEDCLOSE;
            case 1:
                return LocalRecordState.WRITEFAIL;
            default:
                return LocalRecordState.INVALID;
        }

    }
}
