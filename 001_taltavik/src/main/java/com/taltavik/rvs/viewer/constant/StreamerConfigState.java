/*
 * Numbers the stages of getting a streamer's configuration info, from INIT at 0 through success at
 * 2 to the error states 3 to 7, and maps codes back to constants.
 */
package com.taltavik.rvs.viewer.constant;

/**
 * Config state
 *
 */
public enum StreamerConfigState {
    /**
     * 初始化状态
     */
    INIT(0),
    /**
     * 正在获取终端信息
     */
    INFOGETING(1),
    /**
     * 终端信息获取成功
     */
    INFOGETSUCCESS(2),
    /**
     * 不存在云空间
     */
    INFOGETERR_NOTEXIST(3),
    /**
     * 当前应用权限不支持
     */
    INFOGETERR_APPNOTSUPPORT(4),
    /**
     * 当前应用版本需要更新
     */
    INFOGETERR_VERSIONNEEDUPDATE(5),
    /**
     * 当前终端版本不支持
     */
    INFOGETERR_VERSIONNOTSUPPORT(6),
    /**
     * 获取信息异常
     */
    INFOGETERR(7);

    /**
     * Codes run 0 to 7 in declaration order, so each code equals the constant's ordinal.
     */
    private int value;

    StreamerConfigState(int val) {
        this.value = val;
    }

    public int intValue() {
        return this.value;
    }

    /**
     * Codes 0 to 7 map one-to-one; any other code, such as 8 or -1, falls back to INIT, which
     * reads the same as a streamer that has not started getting info.
     */
    public static StreamerConfigState valueOfInt(int value) {
        switch (value) {
            case 0:
                return StreamerConfigState.INIT;
            case 1:
                return StreamerConfigState.INFOGETING;
            case 2:
                return StreamerConfigState.INFOGETSUCCESS;
            case 3:
                return StreamerConfigState.INFOGETERR_NOTEXIST;
            case 4:
                return StreamerConfigState.INFOGETERR_APPNOTSUPPORT;
            case 5:
                return StreamerConfigState.INFOGETERR_VERSIONNEEDUPDATE;
            case 6:
                return StreamerConfigState.INFOGETERR_VERSIONNOTSUPPORT;
            case 7:
                return StreamerConfigState.INFOGETERR;
            default:
                return StreamerConfigState.INIT;
        }

    }
}
