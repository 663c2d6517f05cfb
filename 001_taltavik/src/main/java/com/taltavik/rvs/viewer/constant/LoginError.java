/*
 * Translates login failure codes between the engine's integers and named causes, where NO_ERROR
 * stands for 0.
 */
package com.taltavik.rvs.viewer.constant;

/**
 * 登录失败的原因
 * Login error. Meaningless when the login succeeds.
 */
public enum LoginError {
    NO_ERROR(0), AUTH_ERR(13), PACKAGE_NAME_ERR(999), LOCAL_IP_ERR(1000)
    ;

    private int value;

    LoginError(int val) {
        this.value = val;
    }

    public int intValue() {
        return this.value;
    }

    /**
     * Unknown nonzero codes map to AUTH_ERR, the generic authentication failure.
     */
    public static LoginError valueOfInt(int value) {
        // Example: valueOfInt(13) and valueOfInt(7) both give AUTH_ERR, so intValue does not
        // always return the original code.
        switch (value) {
            case 0:
                return LoginError.NO_ERROR;
            case 13:
                return LoginError.AUTH_ERR;
            case 999:
                return LoginError.PACKAGE_NAME_ERR;
            case 1000:
                return LoginError.LOCAL_IP_ERR;
            default:
                return LoginError.AUTH_ERR;
        }

    }
}
