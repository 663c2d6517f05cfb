/*
 * Maps the integer authorization-progress codes to enum constants and back: intValue gives a
 * constant's code and valueOfInt turns a code into its constant, e.g. 2 gives SUCCESS and 7 gives
 * NONE.
 */
package com.taltavik.rvs.viewer.constant;

/**
 * 登录授权进度
 * Progress of the authorization reported with the login state
 */
public enum AuthorProgress {
    NONE(0), AUTHORIZING(1), SUCCESS(2), FAIL(3)
    ;

    private int value;

    AuthorProgress(int val) {
        this.value = val;
    }

    public int intValue() {
        return this.value;
    }

    /**
     * Unknown codes map to NONE, so the result is never null.
     */
    public static AuthorProgress valueOfInt(int value) {
        switch (value) {
            case 1:
                return AuthorProgress.AUTHORIZING;
            case 2:
                return AuthorProgress.SUCCESS;
            case 3:
                return AuthorProgress.FAIL;
            default:
                return AuthorProgress.NONE;
        }

    }
}
