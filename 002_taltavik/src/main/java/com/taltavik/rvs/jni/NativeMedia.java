/*
 * Java side of native media handling: starting and stopping live, recorded, cloud, broadcast and
 * local-file streams. It creates decoders, pulls decoded YUV and PCM frames into caller-supplied
 * buffers, writes outgoing audio and video through opened channels, and queries or deletes cloud
 * files. Decoders and channels are identified by long values that native code returns. Those
 * values are passed back to the frame, write and destroy calls. One shared instance comes from
 * getInstance. Two Java hooks answer native-side needs: onJpegResponse forwards JPEG bytes to a
 * RecvJpegListener, and onGetVideoData asks an AutoPutVideodataforCbmd callback for YUV bytes.
 */
package com.taltavik.rvs.jni;

import com.taltavik.rvs.viewer.bean.CloudDeleteFile;
import com.taltavik.rvs.viewer.bean.CloudFileInfo;
import com.taltavik.rvs.viewer.bean.CloudFileInfoList;
import com.taltavik.rvs.viewer.bean.MediaDataDesc;
import com.taltavik.rvs.viewer.callback.RecvJpegListener;

public class NativeMedia {
	
	/**
	 * Shared instance. It stays null until the first getInstance call creates it.
	 */
	private static NativeMedia instance = null;
	
	/**
	 * Implementations return a YUV byte array for the given seq. onGetVideoData passes its
	 * streamerId as that seq.
	 */
	public interface AutoPutVideodataforCbmd {
		byte[] onGetYUVData(int seq);
	}
	
	/**
	 * Read only by onGetVideoData. If it is never set, that method returns null.
	 */
	private AutoPutVideodataforCbmd callback;
	
	public void setCallback(AutoPutVideodataforCbmd callback) {
		this.callback = callback;
	}
    /**
     * Private, so code outside this class obtains the object only through getInstance.
     */
    private NativeMedia(){
    }
    
    /**
     * The first call creates the instance and every later call returns the same object.
     */
    public static NativeMedia getInstance(){
        if(instance == null) {
            instance = new NativeMedia();
        }
        return instance;
    }
    public native long init();
    public native long destroy();
    /**
     * size is an int array, so native code can write back into it. The byte arrays are
     * buffers passed in by the caller.
     */
    public native int getYUVFrame(boolean isNewStreamer, long streamId, long videoDecoder, byte[] y, byte[] u, byte[] v, int lastWidth, int[] size,int streamType);
    /**
     * Byte-buffer form. getPcmFrame2 fills a short buffer instead and also takes a streamType.
     */
    public native int getPcmFrame(boolean isNewStreamer, long streamId, long audioDecoder, byte[] buff);
    public native int getPcmFrame2(boolean isNewStreamer, long streamId, long audioDecoder, short[] buff, int streamType);
    /**
     * The returned long is the channel number that videoWriteData and videoCloseWritenChannel
     * take.
     */
    public native long videoOpenWritenChannel(int i1, int i2, int videoType, int width, int height);
    public native int videoWriteData(long channelNo, byte[] data);
    public native int videoCloseWritenChannel(long channelNo);
    /**
     * The audio write calls take the returned long as channelId, along with a cid and an explicit
     * dataLen.
     */
    public native long audioOpenWritenChannel(int i1, int audioType, int sampleRate, int channels, int depth);
    public native long audioWriteData(long cid, boolean isNewStreamer, long channelId, short[] data, int dataLen);
    public native long audioWriteData2(long cid, boolean isNewStreamer, long channelId, byte[] data, int dataLen);
    public native long audioCloseWritenChannel(long channelNo);
    
    /**
     * The returned long is the decoder handle. getYUVFrame, getPcmFrame, getMediaDes and
     * resampleAudio take it, and destroyVideoDecoder or destroyAudioDecoder release it.
     */
    public native long initVideoDecoder(int nDecoderType);
    public native long initAudioDecoder(int nDecoderType);
    public native int  resampleAudio(long audioDecoder, int channels,int depth,int sampleRate,int outSampleRate);  //resample audio to player channel 0:mono; 1:sterero channel
    public native int destroyVideoDecoder(long videoDecoder);
    public native int destroyAudioDecoder(long audioDecoder);
    /**
     * The start methods return a long. The frame, pause, resume, seek, record and stopStream calls
     * take a streamId of that type, together with the matching isNewStreamer flag.
     */
    public native long startLiveStream(long cid, boolean isNewStreamer, int micId, int cameraIndex, int streamId);
    public native long startRecordStream(long cid, boolean isNewStreamer, String fileName);
    public native long startCloudStream(long cid, String eid, String day, int recordType, int fileVersion);
    public native int stopStream(boolean isNewStreamer, long streamId, int streamType);
    public native long getMediaDes(MediaDataDesc desc, boolean isNewStreamer, long streamId, long videoDecoder, int streamType);
    /**
     * info is a long array, so native code can fill it alongside the raw bytes.
     */
    public native void getVideoRaw2(boolean isNewStreamer, long streamId, byte [] data,long [] info);
    public native void getAudioRaw2(boolean isNewStreamer, long streamId, byte [] data,long [] info);
    public native int pauseStream(boolean isNewStreamer,long streamId);
    public native int resumeStream(boolean isNewStreamer,long streamId);
    public native int setPlayTime(boolean isNewStreamer,long streamId,int playTime);
    public native int startLocalRecord(boolean isNewStreamer, long streamId, String filePath, int width, int height);
    public native int stopLocalRecord(boolean isNewStreamer, long streamId);
    
    public native long getJpegLive(long cid, int cameraId, int streamId,int jpegType);
    public native long getJpegFile(long cid,  String fileName);    
    public native long searchFileInfoList(long cid, int recordType, int cameraId, int fileNumber);
    public native long searchFileInfoListByDate(long cid,int recordType, int cameraId, int pageIndex, int countPerPage, String day);
    public native long getFileIcon(long cid, String eid, int fileType, String day, int fileVersion);
    /**
     * These take a handle and an item count rather than a cid. The count sets how many entries the
     * returned array is built from.
     */
    public native CloudFileInfoList[] getCloudFileArray(long handle, int itemNum);
    public native CloudFileInfo[] getCloudFileArrayByDate(long handle, int itemNum);
    public native byte[] getCloudIconData(long handle, int len);
    public native long startBroadCastStream(String ipandport);
    public native long startLocalRecordFileStream(String filepath);
    public native long delCloudFile(long cid, CloudDeleteFile[] files, int fileNum);
    public native long delCloudFilesByDay(long cid, int fileType, String day);
    public native long getCloudRecordCacheSize();
    public native long delCloudRecordCache();
	
    public native int getVideoStreamCnt(long streamId);
    public native int setAsSmoothMode(long streamId);
    
    /**
     * Read by onJpegResponse and set through setRecvJpegListener. It stays null until a listener
     * is set.
     */
    private RecvJpegListener recvJpegListener;
	public void setRecvJpegListener(RecvJpegListener listener) {
		this.recvJpegListener = listener;
	}
    
    /**
     * Passes reqId and the JPEG bytes to the listener unchanged. With no listener set, the data is
     * discarded.
     */
    private void onJpegResponse(long reqId, byte[] data) {
    	if(recvJpegListener != null) {
    		recvJpegListener.onRecvJpeg(reqId, data);
    	}
    }
    
    /**
     * Package-private hook that returns whatever the callback supplies for streamerId. It returns
     * null when no callback has been set, so the caller must accept a null array.
     */
    byte[] onGetVideoData(int streamerId) {
    	if(callback != null) {
    		return callback.onGetYUVData(streamerId);
    	}
    	return null;
    }

}
