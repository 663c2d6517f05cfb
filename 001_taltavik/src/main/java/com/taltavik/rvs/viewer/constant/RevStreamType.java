/*
 * Tags received media as audio, video or both with codes 0 to 2 and converts codes back into these
 * constants.
 */
package com.taltavik.rvs.viewer.constant;

/**
 * Received streaming media type
 *
 */
public enum RevStreamType {
    /**
     * 音频
     */
    AUDIO(0),
    /**
     * 视频
     */
    VIDEO(1),
    /**
     * 音视频
     */
    AV(2)
    ;

    private int value;
    RevStreamType(int val){
        this.value = val;
    }

    public int intValue(){
        return this.value;
    }

    /**
     * An unknown code, such as 5 or -1, returns AUDIO, the same as 0, so bad input is not
     * reported.
     */
    public static RevStreamType valueOfInt(int value){
        switch (value){
            case 0:
                return RevStreamType.AUDIO;
            case 1:
                return RevStreamType.VIDEO;
            case 2:
                return RevStreamType.AV;
            default:
                return RevStreamType.AUDIO;
        }
    }
}
