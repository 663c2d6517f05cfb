/*
 * Holds the integer codes for a media stream's states and maps codes back to the matching
 * constant.
 */
package com.taltavik.rvs.viewer.constant;

/**
 * 流媒体发送状态
 *
 */
public enum  MediaStreamState {
    CREATED(0),CLOSED(1),INVALID(-1);

    private int value;
    MediaStreamState(int val){
        this.value = val;
    }

    public int intValue(){
        return this.value;
    }

    /**
     * Codes 0 and 1 give CREATED and CLOSED; anything else, -1 included, returns INVALID.
     */
    public static MediaStreamState valueOfInt(int value){
        switch (value){
            case 0:
                return MediaStreamState.CREATED;
            case 1:
                return MediaStreamState.CLOSED;
            default:
                return MediaStreamState.INVALID;
        }

    }
}
