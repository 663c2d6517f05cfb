/*
 * Connects Java to native media handling. The get methods copy a decoded YUV or PCM frame, chosen
 * by stream and decoder handle, into arrays the caller supplies. The open, write and close methods
 * feed video or audio into native write channels identified by an int channel id. onGetVideoData
 * lets native code pull YUV bytes through the AutoPutVideodataforCbmd set with setCallback.
 */
package com.taltavik.rvs.jni;

/**
 * C++ 接口调用:媒体层接口处理、提供视频 音频获取
 *
 */
public class NativeMedia {
	private static NativeMedia instance;
	public static NativeMedia getInstance(){
		if (instance == null)
			instance = new NativeMedia();
		return instance;
	}
	private NativeMedia(){}
	/**
	 * Media 初始化
	 */
	public native int init();

	/**
	 * Media 反初始化
	 */
	public native int destroy();

	/**
	 * 获取YUV解码的帧数据
	 */
	public native int getYUVFrame(long streamerCID, long streamHandle, long decoderHandle, byte[] yData_out,
	                              byte[] uData_out, byte[] vData_out, int[] yuvDatainfo_out);
	
	/**
	 * 获取PCM解码的帧数据
	 * */
	public native int getPcmFrame(long streamerCID, long streamHandle, long decoderHandle,  byte[] pcmData_out);
	/**
	 * Same inputs as getPcmFrame, but the output goes into a short array instead of a byte array.
	 */
	public native int getPcmFrame2(long streamerCID, long streamHandle, long decoderHandle,  short[] pcmData_out);

	/**
	 * 调节解码帧的采样率
	 */
	public native int adjustDecodeFrameSampleRate(long decoderHandle, int sampleRate_in);

	/**
	 * 开启视频通道写入视频数据
	 */
	public native int videoOpenWritenChannel(int channelType_in, int nSampleFreq, int videoType, int width, int height);
	public native int videoWriteData(int channelId_in, byte[] imageYUVData_in);
	public native int videoCloseWritenChannel(int channelId_in);

	/**
	 * 开启音频通道写入音频数据
	 */
	public native int audioOpenWritenChannel(int channelType_in, int audioType, int sampleRate, int channels, int depth);
	public native int audioWriteData(long streamerCID, int channelId_in, short[] pcmData_in,
	                                 int pcmData_in_len);
	public native int audioCloseWritenChannel(int channelId_in);
	
	/**
	 * 回调YUV视频数据的回调
	 */
	public interface AutoPutVideodataforCbmd {
		byte[] onGetYUVData(int channelId);
	}
	
	/**自动获取视频数据设置回调*/
	private AutoPutVideodataforCbmd callback;
	public void setCallback(AutoPutVideodataforCbmd callback){
		this.callback = callback;
	}
	/** 回调获取指定通道的YUV数据 */
	byte[] onGetVideoData(int channelId){
		// Returns null while no callback is set, so the caller must handle a missing frame.
		if(callback != null)
			return callback.onGetYUVData(channelId);
		else
			return null;
	}

}
