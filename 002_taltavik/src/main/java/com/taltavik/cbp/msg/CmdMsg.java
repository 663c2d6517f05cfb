/*
 * Defines int codes for command-channel viewer messages: MSG_Type selects the command, MSG_Tag
 * names the fields within a message, and ResultCode gives outcome values. The three classes share
 * numeric ranges; for example, 100 is FORMAT_SDCARD in MSG_Type and STR_TIME in MSG_Tag. A number
 * therefore has meaning only together with its class.
 */
package com.taltavik.cbp.msg;

/**
 * 命令通道消息
 */
public final class CmdMsg {

    /**
     * 消息类型
     */
    public static final class MSG_Type {
        /**
         * Command types step by 10 from 0 to 150, leaving nine free numbers between neighbours, so
         * a new command can sit next to related ones without renumbering.
         */
        public static final int EN_CBCD_VIEWER_SET_USERINFO = 0;
        public static final int EN_CBCD_VIEWER_SET_STREAM_QUALITY = 10;
        public static final int EN_CBCD_VIEWER_DEL_RECORD_FILE = 20;
        public static final int EN_CBCD_VIEWER_GET_RECORD_FILE_LIST = 30;
        public static final int EN_CBCD_VIEWER_SET_TIME = 40;
        public static final int EN_CBCD_VIEWER_GET_TIME = 50;
        public static final int EN_CBCD_VIEWER_SWITCH_FRONT_REAR_CAMERA = 60;
        public static final int EN_CBCD_VIEWER_ROTATE_PICTURE = 70;
        public static final int EN_CBCD_VIEWER_SWITCH_TORCH = 80;
        public static final int EN_CBCD_VIEWER_GET_SDCARD_INFO = 90;
        public static final int EN_CBCD_VIEWER_FORMAT_SDCARD = 100;
        public static final int EN_CBCD_VIEWER_SET_WIFI_CFG = 110;
        public static final int EN_CBCD_VIEWER_GET_WIFI_STATUS = 120;
        public static final int EN_CBCD_VIEWER_PTZMOVE = 130;
        public static final int EN_CBCD_VIEWER_SET_COLORMODE = 140;
        public static final int EN_CBCD_VIEWER_SET_BINDSET = 150;
    }

    /**
     * 消息标签
     */
    public static final class MSG_Tag {

        /**
         * 手机作业务结果
         */
        public static final int EN_CBCD_VIEWER_MCE_XXL_MSG_ID = 0;
        public static final int EN_CBCD_VIEWER_MCE_UI_RESULT_CODE = 1;
        public static final int EN_CBCD_VIEWER_MCE_UI_CAMERA_ID = 2;
        public static final int EN_CBCD_VIEWER_MCE_UI_STREAM_ID = 3;

        /**
         * 时间
         */
        public static final int EN_CBCD_VIEWER_MCE_STR_TIME = 100;
        /**
         * Each tag group starts at a multiple of 100: time uses 100 to 102, record files 200 to
         * 203, the SD card 300 and 301, and wifi 400. A new tag in a group takes the next free
         * number below the following hundred.
         */
        public static final int EN_CBCD_VIEWER_MCE_UI_TIME_ZONE = 101;
        public static final int EN_CBCD_VIEWER_MCE_UI_SYNC_FLAG = 102;

        /**
         * 录像文件
         */
        public static final int EN_CBCD_VIEWER_MCE_HDL_RECORD_FILE_INFO = 200;
        public static final int EN_CBCD_VIEWER_MCE_UI_BUFFER_SIZE = 201;
        public static final int EN_CBCD_VIEWER_MCE_UI_TOTAL_FILE_COUNT = 202;
        public static final int EN_CBCD_VIEWER_MCE_UI_CUR_FILE_COUNT = 203;

        /**
         * SDCard
         */
        public static final int EN_CBCD_VIEWER_MCE_XXL_SDCARD_TOTAL_SIZE = 300;
        public static final int EN_CBCD_VIEWER_MCE_XXL_SDCARD_FREE_SIZE = 301;

        /**
         * wifi
         */
        public static final int EN_CBCD_VIEWER_MCE_UI_WIFI_STATUS = 400;

    }

    /**
     * Success is 0 and each failure code listed lies in 30001 to 30003, so comparing with
     * EN_CBCD_VIEWER_RESULT_CODE_OK alone separates success from all three failures.
     */
    public static final class ResultCode {
        /** OK  */
        public static final int EN_CBCD_VIEWER_RESULT_CODE_OK = 0;
        /** 错误 */
        public static final int EN_CBCD_VIEWER_RESULT_CODE_ERR = 30001;
        /** 参数错误 */
        public static final int EN_CBCD_VIEWER_RESULT_CODE_INVALID_PARAM = 30002;
        /** 未知原因  */
        public static final int EN_CBCD_VIEWER_RESULT_CODE_UNKNOWN = 30003;
    }
}
