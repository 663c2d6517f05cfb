package com.taltavik.cbp.msg;

/**
 * 鉴权消息
 */
public final class AuthMsg  { 
	
	/**
	 * 登录消息类型
	 */
	public final static class MSG_Type {
		/** 登录状态 */
		public static final int EN_CBAU_MSG_TYPE_AUTHSTATE = 0;
		/** 会话状态 */
		public static final int EN_CBAU_MSG_TYPE_SESSIONSTATE = 1;
		/** 订阅状态 */
		public static final int EN_CBAU_MSG_TYPE_SUBSTATE = 2;
		/** Symbol */
		public static final int EN_CBAU_MSG_TYPE_SYMBOL = 3;
		//客户端上报AVS数据
		public static final int EN_CBAU_MSG_TYPE_CLIENT_GETAVSCFG = 4;
		//客户端上报连接AVS服务器情况
		public static final int EN_CBAU_MSG_TYPE_CONNNECT_SERVER = 5;
		/** 无效消息 */
		public static final int EN_CBAU_MSG_TYPE_INVILID = 99;
	}
	
	/**
	 * 鉴权消息Tag
	 */
	public final static class MSG_Tag {
		/** 鉴权认证状态 MSG_TypeA */
		public static final int EN_CBAU_MSG_TAG_AUTHER_STATE = 0;
		/** 认证成功时，订阅信息完成进度  MSG_Type A*/
		public static final int EN_CBAU_MSG_TAG_AUTHER_PROGRESS = 1;
		/** 认证失败时，对应的网络错误者错误码 MSG_TYPE A*/
		public static final int EN_CBAU_MSG_TAG_AUTHER_ERR_CODE = 2;
		/** CID MSG_TYPE B */
		public static final int EN_CBAU_MSG_SESSIONSTATE_TAG_CID = 0;
		/** 会话ID MSG_TYPE B*/
		public static final int EN_CBAU_MSG_SESSIONSTATE_TAG_SESSION = 1; 
		/** 会话类型 MSG_TYPE BE_eAVS_SessionType */
		public static final int EN_CBAU_MSG_SESSIONSTATE_TAG_TYPE = 2; 
		/** Symbol MSG_TYPE C*/
		public static final int EN_CBAU_MSG_SYMBOL_TAG_SYMBOL = 0;
		//获取AVS分配信息  MSG_Tag D
		public static final int EN_CBAU_MSG_CLIENTGETAVS_TAG_CID = 0;
		/** CID类型，MSG_TYPE E*/
		public static final int EN_CBAU_MSG_TYPE_CLIENT_GETAVSCFG = 1;
		/**
		 * Tags for EN_CBAU_MSG_TYPE_CONNNECT_SERVER. Tag numbers restart at 0 for each message
		 * type, so 0 here equals the auth-state, session CID and symbol tags; a tag only means
		 * something alongside its message type.
		 */
		public static final int EN_CBAU_MSG_CONNNECT_SERVER_TAG_CID = 0;
		/**
		 * Value tag for the same connect-server message; 1 is likewise shared with other types'
		 * tags.
		 */
		public static final int EN_CBAU_MSG_CONNNECT_SERVER_TAG_VALUE = 1;
		
	
	}
	
}
