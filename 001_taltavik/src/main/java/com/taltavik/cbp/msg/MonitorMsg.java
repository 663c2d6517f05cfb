package com.taltavik.cbp.msg;

/**
 * 监视消息结构
 */
public final class MonitorMsg  { 
	
	/**
	 * 消息类型
	 */
	public final static class MSG_Type {
		/** 录像信息请求反馈 */
		public static final int EN_CBMT_NTY_RECV_STATUS = 0x1;
		/**云端查询上传结果  */
		public static final int EN_CBMT_CLOUD_LIST_STATUS = 0x2;
		/**云端查询时光轴icon  */
		public static final int EN_CBMT_CLOUD_ICON_STATUS = 0x3;	
		/**云端查询云端的查询消息的返回  */
		public static final int EN_CBMT_CLOUD_NUM_PER_DAY_STATUS = 0x4;
		/**本地录像查询元数据出错  */
		public static final int EN_CBMT_LOCAL_RECORD_ERROR = 0x5;
	}
	
	/**
	 * 监视消息TAG
	 */
	public final static class MSG_Tag {
		/** 连接状态的值，参照EN_AVS_ConnectStatus */
		public static final int EN_CBMT_VIEWER_MCE_CONNECT_STATUS_VALUE = 0;
		/** 媒体通道指针 MSG A */
		public static final int EN_CBMT_VIEWER_MCE_HANDLE = 3;
		/** 请求id EN_CBMT_CLOUD_LIST_STATUS*/
		public static final int EN_CBMT_VIEWER_MCE_REQ_ID = 2;//cloud_list_request
		/**云端查询中，获取的卡片的cid int类型  */
		public static final int EN_CBMT_VIEWER_MCE_CID = 0x3; //cloud
		/** 获取的卡片个数int型 */
		public static final int EN_CBMT_VIEWER_MCE_LIST_SIZE = 0x4;//cloud
		/** 视频在云端文件索引，arraylong类型 */
		public static final int EN_CBMT_VIEWER_MCE_LIST_ARRAY = 0x5;//cloud
		/**视频 eid, string类型  */
		public static final int EN_CBMT_VIEWER_MCE_LIST_EIDBUF = 0x6;//cloud
		/**视频图片在云端的索引， string型 */
		public static final int EN_CBMT_VIEWER_MCE_LIST_ICONBUF = 0x7;//cloud
		/** 视频图片长度，arraylong型*/
		public static final int EN_CBMT_VIEWER_MCE_LIST_ICONLEN = 0x8;//cloud
		/**天数 int型 */
		public static final int EN_CBMT_VIEWER_MCE_DAY_NUM = 0x9;//count_number
		/**视频个数数组  arraylong 型 */
		public static final int EN_CBMT_VIEWER_MCE_COUNT_ARRAY = 0xa;//count_number
		/**第一天为开始日期， 格式为yyyymmdd这样的形式 */
		public static final int EN_CBMT_VIEWER_MCE_START_DAY_SRT = 0xb;//count_number
		/** 请求id  EN_CBMT_LOCAL_RECORD_ERROR*/
		public static final int EN_CBMT_VIEWER_MCE_ERROR_ID = 0xc;
	} 

}
