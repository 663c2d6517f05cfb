/*
 * Maps each video format to an integer code and back, so a format can travel as a plain int and be
 * recovered as a constant.
 */
package com.taltavik.rvs.viewer.codec;

/**
 * video type
 *
 */
public enum VideoType {
    H264(10100),
    JPEG(19010),
    YV12(21111),
    YUV420(21100),
    YUV420P(21110),
    INVALID(29999)
    ;

    private int value;
    VideoType(int val){
        this.value = val;
    }

    public int intValue(){
        return this.value;
    }

    /**
     * Looks up by code; any code not listed, such as 0, yields INVALID rather than null or an
     * exception, and 29999 reaches INVALID through the same default.
     */
    public static VideoType valueOfInt(int value){
        switch (value){
            case 10100:
                return VideoType.H264;
            case 19010:
                return VideoType.JPEG;
            case 21100:
                return VideoType.YUV420;
            case 21110:
                return VideoType.YUV420P;
            case 21111:
                return VideoType.YV12;
            default:
                return VideoType.INVALID;
        }

    }

}
