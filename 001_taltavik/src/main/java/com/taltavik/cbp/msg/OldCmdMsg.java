package com.taltavik.cbp.msg;

/**
 * 旧命令消息
 */
public final class OldCmdMsg  { 
	
	/**
	 * 消息类型
	 * 
	 * Note: 每种请求是一对，请求时为双数，响应时为单数
	 */
	public final static class MSG_Type {			
		/**设置用户信息请求, CMD message type A*/
		public static final int EN_CBCD_VIEWER_SET_USERINFO = 0x00;
		/** 设置视频流品质请求, CMD message type A */
		public static final int EN_CBCD_VIEWER_SET_STREAM_QUALITY = 0x0A;
		/** 删除一个或多个录影文档请求 CMD message type A*/
		public static final int EN_CBCD_VIEWER_DEL_RECORD_FILE = 0x14;
		/** 获取录影文档列表请求 CMD message type A*/
		public static final int EN_CBCD_VIEWER_GET_RECORD_FILE_LIST = 0x1E;
		/** 要求设定新的时间 CMD message type A*/
		public static final int EN_CBCD_VIEWER_SET_TIME = 0x28;
		/** 获取CamHub系统时间 // CMD message type A*/
		public static final int EN_CBCD_VIEWER_GET_TIME = 0x32;
		/** 切换摄影机请求 CMD message type A*/
		public static final int EN_CBCD_VIEWER_SWITCH_FRONT_REAR_CAMERA = 0x3C;
		/** 旋转图片请求 CMD message type A*/
		public static final int EN_CBCD_VIEWER_ROTATE_PICTURE = 0x46;
		/** 切换照明灯请求 CMD message type A*/
		public static final int EN_CBCD_VIEWER_SWITCH_TORCH  = 0x50;	
		/** 获取网络摄影机SD Card 可用空间信息请求 CMD message type A*/
		public static final int EN_CBCD_VIEWER_GET_SDCARD_INFO = 0x5A;
		/** 格式化SD Card格式 */
		public static final int EN_CBCD_VIEWER_FORMAT_SDCARD = 0x64;
		/** 设置Wifi配置 */
		public static final int EN_CBCD_VIEWER_SET_WIFI_CFG = 0x6E;
		/** 查询Wifi状态  MSG Type A*/
		public static final int EN_CBCD_VIEWER_GET_WIFI_STATUS = 0x78;	
		/** 云台移动 MSG Type A*/
		public static final int EN_OLD_CMD_CLIENT_PTZ = 0x82;
		/** 机器移动 MSG Type A*/
		public static final int EN_OLD_CMD_CLIENT_MOVE = 0x8c;
		
	}
	
	/**
	 * 消息Tag
	 */
	public final static class MSG_Tag{
		// 通用Tag
		/** NVS消息ID, CMD message Tag */
		public static final int EN_CBCD_VIEWER_MCE_XXL_MSG_ID = 0x00;	
		/** 回复结果代码, value值见ResultCode */
		public static final int EN_CBCD_VIEWER_MCE_UI_RESULT_CODE = 0x01;
		/** 网络摄影机编号 */
		public static final int EN_CBCD_VIEWER_MCE_UI_CAMERA_ID = 0x02;	
		/** 主/次数据流 */
		public static final int EN_CBCD_VIEWER_MCE_UI_STREAM_ID = 0x03; 
		/** NVS时间 CMD message Tag, FORMAT: yyyymmddhhmmss */
		public static final int EN_CBCD_VIEWER_MCE_STR_TIME = 0x64;
		/** 时区 */
		public static final int EN_CBCD_VIEWER_MCE_UI_TIME_ZONE = 0x65;
		/** 本地同步 */
		public static final int EN_CBCD_VIEWER_MCE_UI_SYNC_FLAG = 0x66;
		/** 录影文档列表 CMD message Tag, TAg-->KeyValue, KeyValue-->TAG_MCE_XXL_RECORD_FILENAME, ound, FORMAT: Unicode15 [\0]+ Unicode16 + [|], EXAMPLE:RECORD_FILE_INFO, keyvalue1:2,keyvalue2:2 | */
		public static final int EN_CBCD_VIEWER_MCE_HDL_RECORD_FILE_INFO  = 0xC8;	
		/** 缓冲区可用，此变量主要是在断电的情况下，请求SD Card信息时使用. */
		public static final int EN_CBCD_VIEWER_MCE_UI_BUFFER_SIZE = 0xC9;
		/** 请求录影文档列表时，本次包含文档数量 */
		public static final int EN_OLD_CMD_CLIENT_MCE_UI_CUR_FILE_COUNT  = 0xCA;
		/** 总容量 */
		public static final int EN_CBCD_VIEWER_MCE_XXL_SDCARD_TOTAL_SIZE = 0x12C;	
		/** 可用空间 */
		public static final int EN_CBCD_VIEWER_MCE_XXL_SDCARD_FREE_SIZE  = 0x12D;
		/** wifi状态 实现EN_CBCD_VIEWER_MCE_GET_WIFI_STATUS */
		public static final int EN_CBCD_VIEWER_MCE_UI_WIFI_STATUS = 0x190;

	}
	
	/**
	 * 消息回复状态代码
	 */
	public final static class ResultCode{
		/** 正常结果代码 */
		public static final int EN_CBCD_VIEWER_RESULT_CODE_OK = 0x00;
		/** 错误结果代码 */
		public static final int EN_CBCD_VIEWER_RESULT_CODE_ERR = 0x7531;
		/** 无效参数 */
		public static final int EN_CBCD_VIEWER_RESULT_CODE_INVALID_PARAM = 0x7532;
		/** 未知错误 */
		public static final int EN_CBCD_VIEWER_RESULT_CODE_UNKNOWN = 0x7533;
	}
	

}
