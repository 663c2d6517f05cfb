package com.taltavik.cbp.msg;

/**
 *基础消息体
 */
public final class BaseMsg {
	/**
	 * 消息类型
	 */
	public final static class MSG_Type {
		/** 终端名称 MSG_Type A*/
		public static final int EN_CBBS_MCE_SELF_NAME = 0x01;
		/** 推送开关 MSG_Type A*/
		public static final int EN_CBBS_MCE_SELF_PUSHSWITCH = 0x02;
		/** 邮件开关 MSG_Type A*/
		public static final int EN_CBBS_MCE_SELF_EMAILSWITCH = 0x03;
		/** 绑定UserName MSG_Type B*/
		public static final int EN_CBBS_MCE_SELF_USERNAME = 0x04;
		/** 绑定Pwd  MSG_Type C*/
		public static final int EN_CBBS_MCE_SELF_PWD = 0x05;
		/** 绑定账号CID MSG_Type D*/
		public static final int EN_CBBS_MCE_SELF_CID = 0x06;
		/** 绑定账号CID为设备模式标志  MSG_Type E*/
		public static final int EN_CBBS_MCE_SELF_NOTICEFLAG = 7;
		/** 获取其他模块数据 MSG_Type F*/
		public static final int EN_CBBS_MCE_OTHER_CID = 8;
	}
	
	/**
	 * 消息tag
	 */
	public final static class MSG_Tag {
		/** 其他终端CID tag*/
		public static final int EN_CBBS_MCE_TAG_OTHER_CID = 0;
		/** 其他终端信息  TLV + Unicode*/
		public static final int EN_CBBS_MCE_TAG_OTHER_INFO = 1;
		/** 支持功能块 TLV*/
		public static final int EN_CBBS_MCE_TAG_OTHER_SUPPORT = 2;
		/** 录像功能 前端 VALUE 后端 ENUM Type*/
		public static final int EN_CBBS_MCE_TAG_OTHER_TIMERECORD = 3;
		/** 侦测信息  SmartV2_VideoCamArea_Internal_Info*/
		public static final int EN_CBBS_MCE_TAG_OTHER_MOTION = 4;
		/** 传感器信息  SmartV2_VideoCamArea_Internal_RemoteDevice*/
		public static final int EN_CBBS_MCE_TAG_OTHER_SENSOR = 5;
		/** other MSG_Type A*/
		public static final int EN_CBBS_MCE_TAG_CID = 6;
		
	}


}
