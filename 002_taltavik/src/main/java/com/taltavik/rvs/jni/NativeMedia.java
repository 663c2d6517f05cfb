package com.taltavik.rvs.jni;

import com.taltavik.rvs.viewer.bean.CloudDeleteFile;
import com.taltavik.rvs.viewer.bean.CloudFileInfo;
import com.taltavik.rvs.viewer.bean.CloudFileInfoList;
import com.taltavik.rvs.viewer.bean.MediaDataDesc;
import com.taltavik.rvs.viewer.callback.RecvJpegListener;

/**
 * Native media calls covering live, record and cloud streams, decoding, local recording and cloud
 * files.
 */
public class NativeMedia {
	
	private static NativeMedia instance = null;
	
	public interface AutoPutVideodataforCbmd {
		byte[] onGetYUVData(int seq);
	}
	
	private AutoPutVideodataforCbmd callback;
	
	/**
	 * Only one callback is held, and a new one replaces the previous one. With null,
	 * onGetVideoData returns null.
	 */
	public void setCallback(AutoPutVideodataforCbmd callback) {
		this.callback = callback;
	}
    private NativeMedia(){
    }
    
    /**
     * Lazily creates the single instance. Callbacks and listeners set on it are shared by every
     * caller of getInstance.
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
     * wantFrameSize is an int array, so native code can write back into it. The byte arrays are
     * buffers passed in by the caller.
     */
    public native int getYUVFrame(boolean isPlayback, long devseq, long datalen, byte[] videodata, byte[] pcmdata, byte[] YUVData, int TimeOut, int wantFrameSize[],int bGetRawBackBufer);
    public native int getPcmFrame(boolean isPlayback, long devseq, long datalen, byte[] buff);
    public native int getPcmFrame2(boolean isPlayback, long devseq, long datalen, short[] buff, int waitTime);
    public native long videoOpenWritenChannel(int i1, int i2, int i3, int i4, int i5);
    public native int videoWriteData(long channelNo, byte[] data);
    public native int videoCloseWritenChannel(long channelNo);
    public native long audioOpenWritenChannel(int i1, int i2, int i3, int i4, int i5);
    public native long audioWriteData(long channelNo, boolean livePlayback, long pts, short[] data, int dataLen);
    public native long audioWriteData2(long channelNo_and_netWorkIp, boolean livePlayback, long pts, byte[] data, int dataLen);
    public native long audioCloseWritenChannel(long channelNo);
    
    public native long initVideoDecoder(int nDecoderType);
    public native long initAudioDecoder(int nDecoderType);
    public native int  resampleAudio(long devseq, int samplesize,int sampleperf,int channelid,int wantOutBufferSize);  //resample audio to player channel 0:mono; 1:sterero channel
    public native int destroyVideoDecoder(long devseq);
    public native int destroyAudioDecoder(long devseq);
    public native long startLiveStream(long cid, boolean enableVarMod, int enableNeedRcvHeaderhint, int cbSeq, int queueLen);
    public native long startRecordStream(long cid, boolean loacal, String path);
    public native long startCloudStream(long cid, String fileName, String createUrl, int cbSeq, int queueLen);
    public native int stopStream(boolean liveOrVideofile, long devseq, int streamesid);
    public native long getMediaDes(MediaDataDesc msssa, boolean isPlayBackdata, long len, long timeO, int seq);
    /**
     * ninf is a long array, so native code can fill it alongside the raw bytes.
     */
    public native void getVideoRaw2(boolean isPlayBackdata, long len, byte [] vdata,long [] ninf);
    public native void getAudioRaw2(boolean isPlayBackdata, long len, byte [] adata,long [] ninf);
    public native int pauseStream(boolean liveOrPlayback,long devseq);
    public native int resumeStream(boolean liveOrPlayback,long devseq);
    public native int setPlayTime(boolean liveOrPlayback,long devseq,int timesed);
    public native int startLocalRecord(boolean livePlayback, long devseq, String filePath, int record_Video, int record_Audio);
    public native int stopLocalRecord(boolean livePlayback, long devseq);
    
    public native long getJpegLive(long cid, int packsize, int overtime,int reqid);
    public native long getJpegFile(long cid,  String nameId);    
    public native long searchFileInfoList(long cid, int StartDate, int EndDate, int flags);
    public native long searchFileInfoListByDate(long cid,int year, int month, int day, int flags, String nameId);
    public native long getFileIcon(long cid, String FileName, int FileEnd, String NameExt, int flags);
    public native CloudFileInfoList[] getCloudFileArray(long reqId, int itemNum);
    public native CloudFileInfo[] getCloudFileArrayByDate(long reqId, int itemNum);
    public native byte[] getCloudIconData(long reqId, int cbSeq);
    public native long startBroadCastStream(String ipandport);
    public native long startLocalRecordFileStream(String filepath);
    public native long delCloudFile(long cid, CloudDeleteFile[] files, int fileNum);
    public native long delCloudFilesByDay(long cid, int requestType, String pathDescribe);
    public native long getCloudRecordCacheSize();
    public native long delCloudRecordCache();
	
    public native int getVideoStreamCnt(long devseq);
    public native int setAsSmoothMode(long cid);
    
    private RecvJpegListener recvJpegListener;
	/**
	 * One listener serves all JPEG replies on the shared instance. A later call replaces it.
	 */
	public void setRecvJpegListener(RecvJpegListener listener) {
		this.recvJpegListener = listener;
	}
    
    /**
     * This is private and has no Java caller, so only native code can reach it, by name and
     * signature. Renaming it or changing its parameters stops delivery. With no listener set, the
     * data is dropped.
     */
    private void onJpegResponse(long reqId, byte[] data) {
    	if(recvJpegListener != null) {
    		recvJpegListener.onRecvJpeg(reqId, data);
    	}
    }
    
    /**
     * Passes streamerId to the registered callback and returns its bytes unchanged. When no
     * callback is set it returns null, so the caller must handle a missing frame.
     */
    byte[] onGetVideoData(int streamerId) {
    	if(callback != null) {
    		return callback.onGetYUVData(streamerId);
    	}
    	return null;
    }

}
