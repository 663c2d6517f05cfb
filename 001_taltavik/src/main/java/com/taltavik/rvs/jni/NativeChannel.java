/*
 * Declares the native calls that push this viewer's own video or audio to a streamer, reached
 * through one lazily created instance. Each start call returns a stream id, and that id is what
 * the matching stop call takes.
 */
package com.taltavik.rvs.jni;

/**
 * C++ 接口调用：向设备推送音视频 (对讲)
 *
 */
public class NativeChannel {
	private static NativeChannel instance;
	private NativeChannel(){}
	public static NativeChannel getInstance(){
		if (instance == null)
			instance = new NativeChannel();
		return instance;
	}
	/**
	 * Channel 初始化
	 */
	public native int init();
	/**
	 * Channel 反初始化
	 */
	public native int destroy();
	/**
	 * 开始向设备推送视频, 返回推送流的id
	 */
	public native long pushVideoStart(long streamerCID, int cameraIndex, int streamIndex);
	public native int pushVideoStop(long streamId);
	/**
	 * 开始向设备推送音频, 返回推送流的id
	 */
	public native long pushAudioStart(long streamerCID, int micIndex);
	public native int pushAudioStop(long streamId);
}
