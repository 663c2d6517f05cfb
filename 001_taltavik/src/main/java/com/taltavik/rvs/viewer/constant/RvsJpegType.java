/*
 * Labels JPEG types with codes 0 to 2 and converts between constant and code.
 */
package com.taltavik.rvs.viewer.constant;

/**
 * rvs jpeg type
 */
public enum RvsJpegType {
    HD(0),
    NORMAL(1),
    ICON(2)
    ;
    private int value;
    RvsJpegType(int val){
        this.value = val;
    }

    public int intValue(){
        return this.value;
    }

    /**
     * Unknown codes default to NORMAL, the code-1 constant, rather than to HD at 0.
     */
    public static RvsJpegType valueOfInt(int value){
        switch (value){
            case 0:
                return RvsJpegType.HD;
            case 1:
                return RvsJpegType.NORMAL;
            case 2:
                return RvsJpegType.ICON;
            default:
                return RvsJpegType.NORMAL;
        }
    }
}
