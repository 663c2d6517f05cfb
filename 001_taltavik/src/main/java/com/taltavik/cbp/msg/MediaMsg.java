/*
 * Holds integer codes for media messages: MSG_Type tells video from audio, and MSG_Tag names
 * fields such as the write flag and channel ID.
 */
package com.taltavik.cbp.msg;

/**
 * Both nested sets reuse 0, 1 and 99, so a number only has meaning together with its set.
 */
public final class MediaMsg{
	
	/**
	 * 媒体消息类型
	 */
	public final static class MSG_Type {
		/** 视频播放消息A */
		public static final int EN_CBMD_MSG_TYPE_VIDEO = 0;
		/** 音频播放消息 B*/
		public static final int EN_CBMD_MSG_TYPE_AUDIO = 1;
		/** 无效消息C */
		public static final int EN_CBMD_MSG_TYPE_INVALID = 99;
	}
	
	/**
	 * 媒体消息tag
	 */
	public final static class MSG_Tag {
		/** 视频写入标志 B */
		public static final int EN_CBMD_MCE_TAG_WRITEFLAG = 0;
		/** 通道ID D*/
		public static final int EN_CBMD_MCE_TAG_CHANID = 1;
		/**无效tagE */
		public static final int EN_CBMD_MCE_TAG_INVALID = 99; 
	}

}
