package com.taltavik.cbp.msg;

/**
 * 检测消息
 */
public final class DetectMsg  { 
	
	/**
	 * 检测类型
	 */
	public final static class DetecType {			
		/** 移动侦测 */
		public static final int EN_CBDT_TYPE_MOTION = 0x01;
		/** 火警侦测 */
		public static final int EN_CBDT_TYPE_SMOG = 0x02;
		/** 感应侦测 */
		public static final int EN_CBDT_TYPE_INFRARED = 0x03;	
	}
	
	/**
	 * 侦测状态
	 */
	public final static class DetecStatus {			
		/** 侦测启动 */
		public static final int EN_CBDT_STATUS_START = 0x00;
		/** 侦测停止 */
		public static final int EN_CBDT_STATUS_STOP = 0x01;
		/** 侦测错误 */
		public static final int EN_CBDT_STATUS_ERROR = 0x02;
	}
	
	/**
	 * 消息类型
	 * 
	 * Note: 每种请求是一对，请求时为双数，响应时为单数
	 */
	public final static class MSG_Type {			
		/** 名称 活身份信息  MSG_Type A*/
		public static final int EN_CBDT_MCE_TYPE_NAME = 0x00;
		/** 时间 MSG_Type B*/
		public static final int EN_CBDT_MCE_TYPE_TIME = 0x01;
		/** 通知  MSG_Type C*/
		public static final int EN_CBDT_MCE_TYPE_NOTICE = 0X02;
		/** 动作 D*/
		public static final int EN_CBDT_MCE_TYPE_ACTION = 0X03;
	}
	
	/**
	 * 消息Tag
	 */
	public final static class MSG_Tag {
		/** 检测类型  菜单Tag*/
		public static final int EN_CBDT_MCE_TAG_TYPE = 0X00;	
		/** 侦测ID  菜单Tag*/
		public static final int EN_CBDT_MCE_TAG_ID = 0X01;	
		/**  设置器是否启动 菜单Tag*/
		public static final int EN_CBDT_MCE_TAG_ENABLE  = 0X02;
		/**  侦测名称 VALUE 菜单Tag*/
		public static final int EN_CBDT_MCE_TAG_NAME = 0X03;
		/** 星期段 菜单Tag*/
		public static final int EN_CBDT_MCE_TAG_WEEKFLAG = 0X04;	
		/**  序号 菜单Tag*/
		public static final int EN_CBDT_MCE_TAG_UISEQ = 0X05;	
		/**  侦测开始时间 菜单Tag*/
		public static final int EN_CBDT_MCE_TAG_STARTTIME = 0X06;	
		/** 侦测停止时间 菜单Tag*/
		public static final int EN_CBDT_MCE_TAG_STOPTIME = 0X07;	
		/** 侦测阈值 菜单Tag*/
		public static final int EN_CBDT_MCE_TAG_THRESHOLD = 0X08;	
		/** 上一时间内侦测次数 TLV*/
		public static final int EN_CBDT_MCE_TAG_ACTION = 0X09;	
		/** 验证码  菜单 TLV*/
		public static final int EN_CBDT_MCE_TAG_CODE = 0X0a;	
	}

}
