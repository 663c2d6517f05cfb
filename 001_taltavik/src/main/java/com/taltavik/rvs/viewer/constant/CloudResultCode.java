/*
 * Translates integer result codes, 100 to 108, into named outcomes and back. The codes follow
 * declaration order, so each code minus 100 equals the constant's ordinal: NOERR is 100 at ordinal
 * 0, OTHER is 108 at ordinal 8.
 */
package com.taltavik.rvs.viewer.constant;

/**
 * 请求cloud返回结果
 *
 */
public enum CloudResultCode {
    // @formatter:off

    NOERR(100), CONFIG(101), REQ(102), RECV(103), MALLOC(104), SERVER_PARM(105), SERVER_AUTHORIZATION(
            106), SERVER_ERROR(
            107), OTHER(
            108);

    // @formatter:on

    private int value;

    CloudResultCode(int val) {
        this.value = val;
    }

    public int intValue() {
        return this.value;
    }

    /**
     * Each listed code maps to its own constant; 108 and every unlisted code, such as 0 or 200,
     * both give OTHER, so the result alone cannot show whether the input was known.
     */
    public static CloudResultCode valueOfInt(int value) {
        switch (value) {
            case 100:
                return CloudResultCode.NOERR;
            case 101:
                return CloudResultCode.CONFIG;
            case 102:
                return CloudResultCode.REQ;
            case 103:
                return CloudResultCode.RECV;
            case 104:
                return CloudResultCode.MALLOC;
            case 105:
                return CloudResultCode.SERVER_PARM;
            case 106:
                return CloudResultCode.SERVER_AUTHORIZATION;
            case 107:
                return CloudResultCode.SERVER_ERROR;
            case 108:
                return CloudResultCode.OTHER;
            default:
                return CloudResultCode.OTHER;
        }

    }
}
