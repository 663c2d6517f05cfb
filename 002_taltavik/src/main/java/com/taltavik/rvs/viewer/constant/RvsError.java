/*
 * Error codes shared by auth, peer and account results, with a switch-based decoder. The codes are
 * not contiguous: 0 to 6, then 999, then -1. valueOfInt has no explicit case for -1, but
 * OTHER.intValue() is -1 and that lands in the default. So decoding the code of every constant
 * still returns the same constant.
 */
package com.taltavik.rvs.viewer.constant;

/**
 * 错误码
 * Error code of an auth, peer or account request; SUCESS when there is none.
 */
public enum RvsError {
    /**
     * SUCESS keeps this spelling everywhere it is compared, including the test expectations built
     * from toString. Renaming it changes the text those tests match.
     */
    SUCESS(0), NET_TIMEOUT(1), PEER_OFFLINE(2), PEER_ERRSECRET(3), USR_AVS_EXISTED(4),
    INF_AVS_HAVEBINDBYOUTHER(5), LOCAL_IP_ERR(6), PACKAGE_NAME_ERR(999), OTHER(-1)
    ;

    private int value;

    RvsError(int val) {
        this.value = val;
    }

    public int intValue() {
        return this.value;
    }

    /**
     * Unknown codes map to OTHER.
     */
    public static RvsError valueOfInt(int value) {
        switch (value) {
            case 0:
                return RvsError.SUCESS;
            case 1:
                return RvsError.NET_TIMEOUT;
            case 2:
                return RvsError.PEER_OFFLINE;
            case 3:
                return RvsError.PEER_ERRSECRET;
            case 4:
                return RvsError.USR_AVS_EXISTED;
            case 5:
                return RvsError.INF_AVS_HAVEBINDBYOUTHER;
            case 6:
                return RvsError.LOCAL_IP_ERR;
            case 999:
                return RvsError.PACKAGE_NAME_ERR;
            default:
                return RvsError.OTHER;
        }
    }
}
