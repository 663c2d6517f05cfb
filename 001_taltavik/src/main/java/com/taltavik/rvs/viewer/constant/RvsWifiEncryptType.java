/*
 * Converts between Wi-Fi encryption types and their integer codes, 1 to 3, with UNKNOWN at -1.
 */
package com.taltavik.rvs.viewer.constant;

/**
 * Wifi encryption method
 *
 */
public enum RvsWifiEncryptType {
   /**
    * WIFI加密方式 WPA
    */
   WPA(1),WPA2(2),WEP(3),UNKNOWN(-1)

    ;

    private int value;
    RvsWifiEncryptType(int val){
        this.value = val;
    }

    public int intValue(){
        return this.value;
    }

    /**
     * Any code other than 1, 2 or 3, such as 0 or 4, yields UNKNOWN instead of failing.
     */
    public static RvsWifiEncryptType valueOfInt(int value){
        switch (value){
            case 1:
                return RvsWifiEncryptType.WPA;
            case 2:
                return RvsWifiEncryptType.WPA2;
            case 3:
                return RvsWifiEncryptType.WEP;
            default:
                return RvsWifiEncryptType.UNKNOWN;
        }

    }
}
