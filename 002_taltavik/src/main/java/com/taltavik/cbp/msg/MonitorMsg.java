/*
 * Defines int codes for monitor messages: MSG_Type picks the kind of message and MSG_Tag names the
 * fields inside one. Neither class declares its constants in numeric order. Tag numbers run from 0
 * to 36 with gaps and out of order; for example, 21 is declared before 2. Checking for a free or
 * duplicate number therefore means scanning the whole list, not just reading the last entry.
 */
package com.taltavik.cbp.msg;

public final class MonitorMsg {

    public static final class MSG_Type {

        /**
         * Types 2, 3 and 4 are declared in reverse order, and this class assigns no type to 1 or
         * to 6 through 13.
         */
        public static final int EN_CBMD_MSG_NTFY_PLAYER = 0;
        public static final int EN_CBMT_CLOUD_LIST_STATUS = 4;
        public static final int EN_CBMT_CLOUD_ICON_STATUS = 3;
        public static final int EN_CBMT_CLOUD_NUM_PER_DAY_STATUS = 2;

        public static final int EN_CBMT_LOCAL_RECORD_ERROR = 5;
        /**
         * The cache codes 14 and 15 follow a gap after 5, and the cloud file codes after them take
         * 16 and 17.
         */
        public static final int EN_CBMD_MSG_CLOUD_CACHE_DEL = 14;
        public static final int EN_CBMD_MSG_CLOUD_CACHE_SIZE = 15;

        //返回 云台到的文件名
        //CB_MT TAG_MCE set
        public static final int EN_CBMT_MSG_CLOUD_FILE_LIST_GROUP = 16;

        //CB_MT TAG_MCE set
        public static final int EN_CBMT_MSG_CLOUD_FILE_DEL = 17;
    }

    //PEER DTER TAG
    public static final class MSG_Tag {

        //TAG_NTY
        public static final int EN_CBMT_VIEWER_MCE_CONNECT_STATUS_VALUE = 0;

        //TAG_MCE
        public static final int EN_CBMT_VIEWER_MCE_HANDLE = 3;

        //TAG_MCE
        public static final int EN_CBMT_VIEWER_MCE_REQ_ID = 21;

        //TAG_MCE
        public static final int EN_CBMT_VIEWER_MCE_CID = 2;

        //TAG_RSP
        //MSG_TYPE 为:MONITOR_MSG_TYPE_CLOUD_NUM_PER_DAY_STATUS
        public static final int EN_CBMT_VIEWER_MCE_LIST_SIZE = 26;

        //TAG_RSP
        //MSG_TYPE 为:MONITOR_MSG_TYPE_CLOUD_NUM_PER_DAY_STATUS
        public static final int EN_CBMT_VIEWER_MCE_LIST_ARRAY = 27;

        //TAG_RSP
        //MSG_TYPE 为:MONITOR_MSG_TYPE_CLOUD_LIST_STATUS
        public static final int EN_CBMT_VIEWER_MCE_LIST_EIDBUF = 29;

        //TAG_RSP
        //MSG_TYPE 为:MONITOR_MSG_TYPE_CLOUD_ICON_STATUS
        public static final int EN_CBMT_VIEWER_MCE_LIST_ICONBUF = 30;

        //TAG_RSP
        //MSG_TYPE 为:MONITOR_MSG_TYPE_CLOUD_ICON_STATUS
        public static final int EN_CBMT_VIEWER_MCE_LIST_ICONLEN = 31;


        //TAG_MCE
        public static final int EN_CBMT_VIEWER_MCE_DAY_NUM = 22;

        //TAG_MCE
        public static final int EN_CBMT_VIEWER_MCE_COUNT_ARRAY = 23;

        //TAG_MCE
        public static final int EN_CBMT_VIEWER_MCE_START_DAY_SRT = 24;

        //TAG_MCE
        public static final int EN_CBMT_VIEWER_MCE_ERROR_ID = 25;

        //TAG_RESPONCE
        public static final int EN_CBMD_MCE_CACHEDELSTATUS = 34;

        //TAG_RESPONCE
        public static final int EN_CBMD_MCE_CACHESIZE = 35;

        //TAG_RESPONCE
        public static final int EN_CBMD_MCE_FILEDELSTATUS = 36;
    }
}
