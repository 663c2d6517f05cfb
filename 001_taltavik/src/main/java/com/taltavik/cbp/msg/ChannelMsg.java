package com.taltavik.cbp.msg;

/**
 * 媒体通道消息
 */
public final class ChannelMsg{
	
	/**
	 * 消息类型
	 */
	public final static class MSG_Type {
		/** 连接状态 MSG_Type A*/
		public static final int EN_CBDC_VIEWER_CONNECT_STATUS = 0;
	}
	
	/**
	 * 消息tag
	 */
	public final static class MSG_Tag {
		/**连接状态的值，参照EN_AVS_ConnectStatus MSG_Type A*/
		public static final int EN_CBDC_VIEWER_MCE_CONNECT_STATUS_VALUE = 0;
		/**里面包含的是一个指针，也是通道指针，同时将媒体分给该指针 MSG_Type B*/
		public static final int EN_CBDC_VIEWER_MCE_HANDLE = 1;
		
	} 
	

}
