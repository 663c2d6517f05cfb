/*
 * Maps each operating system type to an integer code and back.
 */
package com.taltavik.rvs.viewer.constant;

/**
 * OS type
 *
 */
public enum RvsOSType {
    WINDOWS(1),
    IOS(2),
    MAC(3),
    ANDROID(4),
    IPC_LINUX(5),
    WEB(6),
    ANDROID_TV(7),
    UNKNOWN(0);

    /**
     * Because UNKNOWN is declared last, its ordinal is 7 while its code is 0, so ordinal() cannot
     * stand in for this value.
     */
    private int value;
    RvsOSType(int val){
        this.value = val;
    }

    public int intValue(){
        return this.value;
    }

    /**
     * Codes 1 to 7 map one-to-one; 0 and any other value, such as 8, give UNKNOWN.
     */
    public static RvsOSType valueOfInt(int value){
        switch (value){
            case 0:
                return RvsOSType.UNKNOWN;
            case 1:
                return RvsOSType.WINDOWS;
            case 2:
                return RvsOSType.IOS;
            case 3:
                return RvsOSType.MAC;
            case 4:
                return RvsOSType.ANDROID;
            case 5:
                return RvsOSType.IPC_LINUX;
            case 6:
                return RvsOSType.WEB;
            case 7:
                return RvsOSType.ANDROID_TV;
            default:
                return RvsOSType.UNKNOWN;
        }

    }

}
