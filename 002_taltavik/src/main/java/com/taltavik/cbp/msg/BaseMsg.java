/*
 * Holds two small sets of int codes for base messages: MSG_Type runs from 0 to 2 and MSG_Tag from
 * 0 to 7, with no gaps in either.
 */
package com.taltavik.cbp.msg;

public final class BaseMsg {

    /**
     * The values 0, 1 and 2 here also occur in MSG_Tag, so the enclosing class, not the number,
     * tells which constant is meant.
     */
    public static final class MSG_Type {

        public static final int EN_CBBS_MCE_TAG_OTHER_CID = 0;
        public static final int EN_CBBS_MCE_TAG_INFO = 0x1;
        public static final int EN_CBBS_MCE_TAG_PID = 0x2;

    }

    public static final class MSG_Tag {
        public static final int EN_CBBS_NTY_TYPE_AUTH = 0;
        public static final int EN_CBBS_NTY_TYPE_ABILITY = 1;
        public static final int EN_CBBS_NTY_TYPE_DEVICEINF = 2;
        public static final int EN_CBBS_NTY_TYPE_SERVICE = 3;
        public static final int EN_CBBS_NTY_TYPE_SYMBOL = 4;
        public static final int EN_CBBS_NTY_TYPE_CFGBREADY = 5;
        public static final int EN_CBBS_NTY_TYPE_CFGBUS = 6;
        public static final int EN_CBBS_NTY_TYPE_SUPPORT = 7;
    }

}
