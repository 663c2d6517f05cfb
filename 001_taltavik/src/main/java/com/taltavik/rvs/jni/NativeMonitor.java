package com.taltavik.rvs.jni;

import com.taltavik.rvs.viewer.bean.CloudFileInfo;
import com.taltavik.rvs.viewer.bean.MediaDataDesc;
import com.taltavik.rvs.viewer.callback.RecvJpegListener;

/**
 * C++ 接口调用：信息上下载模块
 * 
 *
 */
public class NativeMonitor {
	
	private static NativeMonitor instance;
	private NativeMonitor(){}
	public static NativeMonitor getInstance(){
		// Created on first call and shared afterwards, so the JPEG listener set below lives on
		// this single object.
		if (instance == null){
			instance = new NativeMonitor();
		}
		return instance;
	}
	/**
	 * Monitor 初始化
	 */
	public native int init();
	
	/**
	 * Monitor 反初始化
	 */
	public native int destroy();
	
	/**
	 * 初始化音视频解码器
	 */
	public native long initAVDecoder(int codec, int audioSample);
	
	/**
	 * 销毁媒体(解码器)资源
	 *
	 */
	public native int destroyAVDecoder(long decoderHandle);
	
	
	/**
	 * Monitor start live stream
	 * return stream handler
	 */
	public native long startLiveStream(long streamerCID, int micId, int cameraIndex, int streamId);
	/**
	 * Monitor start record file stream
	 * return stream handler
	 */
	public native long startRecordStream(long streamerCID, String uuid);
	
	/**
	 * Monitor start cloud file stream
	 * return stream handler
	 */
	public native long startCloudStream(long streamerCID, String uuid);
	
	/**
	 * Monitor stop stream. pass streamHandler as argument
	 */
	public native int stopStream(long streamerCID, long streamHandler);

    /**
     * Monitor get current stream media all info
     */
    public native MediaDataDesc getMediaDes(long streamerCID, long streamHandler);

    /**
     * Monitor get current streamer frame
     * 获得音视频裸数据
     */
    public native byte[] getVideoRaw(long streamId);

    /**
     * Audio counterpart of getVideoRaw, returning the raw data as a byte array.
     */
    public native byte[] getAudioRaw(long streamId);

	/**
	 * 获得音视频裸数据，写入调用方提供的缓冲区
	 */
    public native void getVideoRaw2(long streamId, byte[] data, long[] stream_Vparams);

	/**
	 * Audio counterpart of getVideoRaw2. data and stream_Aparams are supplied by the caller and
	 * filled in place, so both must be allocated beforehand.
	 */
	public native void getAudioRaw2(long streamId, byte[] data, long[] stream_Aparams);
    
    /**
     * Monitor pause stream.
     */
    public native int pauseStream(long streamerCID, long streamHandler);
    
    /**
     * Monitor resume stream
     */
    public native int resumeStream(long streamerCID, long streamHandler);
    
    /**
     * 设置播放的时间（主要用来录像文件回放）
     */
    public native int setPlayTime(long streamerCID, long streamHandler, int timeInMilliSec);
    
	/**
	 * 启动视频录制
	 * @param streamerCID
	 * @param streamHandler
	 * @param videoStorePath
	 * @param width
	 * @param height
	 */
	public native int startLocalRecord(long streamerCID, long streamHandler, String videoStorePath, int width, int height);
	
	/**
	 * 停止录制视频
	 * @param streamerCID
	 * @param streamHandler
	 */
	public native int stopLocalRecord(long streamerCID, long streamHandler);
	
	/**
	 * 获取Jpeg快照
	 */
	public native long getJpegLive(long streamerCID, int resolutionIndex, int chn, int jpegType);
	/**
	 * 获取Jpeg句柄(回调传回来)
	 */
	public native long getJpegFile(long streamerCID, String fileUUID);
	
	/**
	 * 获取每天的录像数目
	 */
	public native long  getFileNumPerDay(long streamerCID);
	
	/**
	 * 获取某天录像信息列表
	 * @param streamerCID
	 * @param fileType
	 * @param cameraId
	 * @param pageIndex
	 * @param count
	 * @param dayOfYear
	 */
	public native long  searchFileInfoList(long streamerCID, int fileType, int cameraId, int pageIndex, int count, String dayOfYear);
	
	/**
	 * 获取文件对应的ICON
	 */
	public native long getFileIcon(long streamerCID, String fileUUID);
	
	/** 获取云录像文件列表 */
	public native CloudFileInfo[] getCloudFileArray(long handle, int count);

	/** 获取每天的云录像文件数目 */
	public native int[] getCloudFileCountPerdayArray(long handle, int dayCount);
	
	/** 获取云录像文件的图标数据 */
	public native byte[] getCloudIconData(long handle, int len);
	
	/**
	  *  Jpeg图片回调接口实现
	  */
	private RecvJpegListener recvJpegListener;
	/**
	 * Only one listener is held. A later call replaces the earlier one, and null stops delivery of
	 * JPEG replies.
	 */
	public void setRecvJpegListener(RecvJpegListener recvJpegListener) {
		this.recvJpegListener = recvJpegListener;
	}
	/**callback from jni*/
	private void onJpegResponse(long imgHandle, byte[] jpegData){
		// Without a listener the JPEG bytes received here are discarded. Nothing is buffered for a
		// listener set later.
		if(recvJpegListener != null)
			recvJpegListener.onRecvJpeg(imgHandle, jpegData);
	}
}
