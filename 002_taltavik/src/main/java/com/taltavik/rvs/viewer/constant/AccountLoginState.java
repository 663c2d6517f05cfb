/*
 * Converts the account system's integer login codes to this enum and back. Each constant stores
 * its code for intValue, and valueOfInt reverses the mapping with an explicit switch.
 */
package com.taltavik.rvs.viewer.constant;

/**
 * 账号系统登录状态
 * Login state of the account system
 */
public enum AccountLoginState {
    /**
     * valueOfInt needs a case for any constant added here. Without one, the new code falls to the
     * default and comes back as INIT.
     */
    INIT(0), SUCCESS(1), USRSYSTEM_FAIL(2)
    ;

    private int value;

    AccountLoginState(int val) {
        this.value = val;
    }

    public int intValue() {
        return this.value;
    }

    /**
     * Unknown codes map to INIT.
     */
    public static AccountLoginState valueOfInt(int value) {
        switch (value) {
            case 0:
                return AccountLoginState.INIT;
            case 1:
                return AccountLoginState.SUCCESS;
            case 2:
                return AccountLoginState.USRSYSTEM_FAIL;
            default:
                return AccountLoginState.INIT;
        }
    }
}
