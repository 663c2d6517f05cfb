/*
 * Holds int codes for authentication messages in two separate numbering spaces. MSG_Type says what
 * a message reports, and MSG_Tag names the fields inside it. Both spaces start at 0, so the same
 * number (0, 5 or 10) appears in each with an unrelated meaning. A code can only be read correctly
 * together with the class it came from.
 */
package com.taltavik.cbp.msg;

public final class AuthMsg {

    /**
     * Progress codes are 0, 5 and 10, with gaps between them, while request result codes run
     * without gaps from 100 to 122. So a value below 100 is a progress change and a value of 100
     * or more is a request result, and a new request code kept in the 100-series preserves that
     * split.
     */
    public static final class MSG_Type {

		/* 进度的变更 */
		//自描述设备的注册、登陆、MAP交互、服务调用等
        public static final int EN_SELFDEVMSG_PROGRESS = 0;
        //对端设备的注册、登陆、MAP交互、服务调用等
        public static final int EN_PEERDEVMSG_PROGRESS = 5;
        //用户的注册、登陆、登出、找回密码、重置密码等
        public static final int EN_USRMSG_PROGRESS = 10;
		/* 业务请求结果 */

        //向服务器申请(注册)验证码
        public static final int EN_ACTIONMSG_RIGST_VERIFYCODE = 100;
        //向服务器申请(服务)验证码
        public static final int EN_ACTIONMSG_SERVICE_VERIFYCODE = 101;
        //向服务器发送注册请求
        public static final int EN_ACTIONMSG_RIGST_STATUS = 102;
        //向服务器发送登陆请求
        public static final int EN_ACTIONMSG_LOGIN_STATUS = 103;
        //向服务器发送登出请求
        public static final int EN_ACTIONMSG_LOGOUT_STATUS = 104;
        //向服务器发送获取登陆信息请求
        public static final int EN_ACTIONMSG_GETLOGINF_STATUS = 105;
        //向服务器发送绑定请求
        public static final int EN_ACTIONMSG_BIND_STATUS = 106;
        //向服务器发送找回密码请求
        public static final int EN_ACTIONMSG_FINDPASSWD_STATUS = 107;
        //向服务器发送重置密码请求
        public static final int EN_ACTIONMSG_RESETPASSWD_STATUS = 108;
        //向服务器发送获取任务积分请求
        public static final int EN_ACTIONMSG_GETTASKPOINT_STATUS = 109;
        //向服务器发送添加对端CID请求
        public static final int EN_ACTIONMSG_ADDPEERCID_STATUS = 110;
        //向服务器发送更新对端CID请求
        public static final int EN_ACTIONMSG_UPDATAPEERCID_STATUS = 111;
        //向服务器发送删除对端CID请求
        public static final int EN_ACTIONMSG_DELETEPEERCID_STATUS = 112;
        //向服务器发送同步CID列表请求
        public static final int EN_ACTIONMSG_SYNCCIDLIST_STATUS = 113;
        //向服务器发送去除绑定CID请求
        public static final int EN_ACTIONMSG_REMOVECIDFORBIND = 114;
        //向服务器发送测试邮件请求
        public static final int EN_ACTIONMSG_SEND_TESTEMAIL = 115;
        //向服务器发送转移CID请求
        public static final int EN_ACTIONMSG_TRANSFERBUSSINESS = 116;
        //向服务器发送设置用户信息请求
        public static final int EN_ACTIONMSG_SETUSRINF = 117;
        //向服务器发送绑定CID请求
        public static final int EN_ACTIONMSG_BINDCID = 118;
        //向服务器发送解除绑定CID请求
        public static final int EN_ACTIONMSG_UNBINDCID = 119;
        //有cbid 生成license 后。再有cid 获取对应的cbid.
        public static final int EN_ACTIONMSG_GETCIDBYLICENSE = 120;
        //向服务器请求总积分
        public static final int EN_ACTIONMSG_GETTOTALPOINT = 121;
        //获取对端用户的账号信息
        public static final int EN_ACTIONMSG_GETBINDCIDACCOUNTINF = 122;
    }

    /**
     * Tags run without gaps from 0 to 14, and no number repeats. The first three (0 to 2) match
     * the three progress types by name, but those types are numbered 0, 5 and 10, so a tag number
     * cannot be worked out from a type number.
     */
    public static final class MSG_Tag {

        public static final int EN_SELFDEV_TAG_PROGRESS = 0;
        public static final int EN_PEERDEV_TAG_PROGRESS = 1;
        public static final int EN_USR_TAG_PROGRESS = 2;

        public static final int EN_CBAU_TAG_ERRCODE = 3;
        public static final int EN_CBAU_TAG_PEERCID = 4;

        public static final int EN_ACTION_TAG_REQID = 5;
        public static final int EN_ACTION_TAG_VERIFYCODE = 6;
        public static final int EN_ACTION_TASK_POINT = 7;
        public static final int EN_ACTION_TOTAL_POINT = 8;

        public static final int EN_CBAU_TAG_LOCALCID = 9;
        public static final int EN_CBAU_TAG_USRINFCHG = 10;

        public static final int EN_CBAU_TAG_PEERMID= 11;

        public static final int EN_CBAU_TAG_ACCOUNT= 12;

        public static final int EN_CBAU_TAG_MOBILE= 13;

        public static final int EN_CBAU_TAG_FREQUENCY= 14;


    }

}
