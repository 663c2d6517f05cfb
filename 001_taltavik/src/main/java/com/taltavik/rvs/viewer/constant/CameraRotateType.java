/*
 * Pairs each camera rotation setting with an integer code, 0 to 3, and converts between the two in
 * either direction.
 */
package com.taltavik.rvs.viewer.constant;

/**
 * camera rotate type
 */
public enum CameraRotateType {
    NONE(0),
    VERTICAL(1),
    HORIZONTAL(2),
    BOTH(3)
    ;
    private int value;
    CameraRotateType(int val){
        this.value = val;
    }

    public int intValue(){
        return this.value;
    }

    /**
     * Unknown codes, such as -1 or 4, fall back to NONE, so callers cannot tell them apart from a
     * real 0.
     */
    public static CameraRotateType valueOfInt(int value){
        switch (value){
            case 0:
                return CameraRotateType.NONE;
            case 1:
                return CameraRotateType.VERTICAL;
            case 2:
                return CameraRotateType.HORIZONTAL;
            case 3:
                return CameraRotateType.BOTH;
            default:
                return CameraRotateType.NONE;
        }
    }
}
