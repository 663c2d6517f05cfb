/*
 * Two-way mapping between a device bind code and an enum. Code 3 means no account holds the CID,
 * and 1 and 2 separate this account from another one.
 */
package com.taltavik.rvs.viewer.constant;

/**
 * 设备绑定状态
 * Bind state of a device (CID) with the accounts
 */
public enum DeviceBindStatus {
    /**
     * UNKNOW doubles as code 0 and the default in valueOfInt. An unexpected code therefore reads
     * as "status unknown" rather than as an error.
     */
    UNKNOW(0), BIND_BY_SELF(1), BIND_BY_OTHERS(2), UNBIND(3)
    ;

    private int value;

    DeviceBindStatus(int val) {
        this.value = val;
    }

    public int intValue() {
        return this.value;
    }

    /**
     * Unknown codes map to UNKNOW.
     */
    public static DeviceBindStatus valueOfInt(int value) {
        switch (value) {
            case 0:
                return DeviceBindStatus.UNKNOW;
            case 1:
                return DeviceBindStatus.BIND_BY_SELF;
            case 2:
                return DeviceBindStatus.BIND_BY_OTHERS;
            case 3:
                return DeviceBindStatus.UNBIND;
            default:
                return DeviceBindStatus.UNKNOW;
        }
    }
}
