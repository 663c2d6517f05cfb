/*
 * Numbers the kinds of streamer information from 1 to 7 and maps codes back to constants.
 */
package com.taltavik.rvs.viewer.constant;

/**
 * Streamer info type
 */

public enum  StreamerInfoType {

    STREAMERINFO(1),
    SUPPORTSERVICE(2),
    TIMERECORDINFO(3),
    ALARMRECORDINFO(4),
    SENSORSINFO(5),
    SHORT_VIDEO(6),
    ALARMCLOUDRECORD(7);


    /**
     * Codes start at 1, so each code is one more than the constant's ordinal; STREAMERINFO is code
     * 1 at ordinal 0.
     */
    private int value;
    StreamerInfoType(int val){
        this.value = val;
    }

    public int intValue(){
        return this.value;
    }

    /**
     * Codes 1 to 7 map one-to-one; 0 and any other value return STREAMERINFO, the same result as
     * code 1.
     */
    public static StreamerInfoType valueOfInt(int value){
        switch (value){
            case 1:
                return StreamerInfoType.STREAMERINFO;
            case 2:
                return StreamerInfoType.SUPPORTSERVICE;
            case 3:
                return StreamerInfoType.TIMERECORDINFO;
            case 4:
                return StreamerInfoType.ALARMRECORDINFO;
            case 5:
                return StreamerInfoType.SENSORSINFO;
            case 6:
                return StreamerInfoType.SHORT_VIDEO;
            case 7:
                return StreamerInfoType.ALARMCLOUDRECORD;
            default:
                return StreamerInfoType.STREAMERINFO;
        }
    }
}
