package com.taltavik.rvs.jni;

import com.taltavik.rvs.viewer.bean.CloudFileInfo;
import com.taltavik.rvs.viewer.bean.MediaDataDesc;
import com.taltavik.rvs.viewer.callback.RecvJpegListener;

/**
 * Shared bridge to native media calls. On the Java side it holds only two callbacks, and setting
 * either to null detaches it.
 */
public class NativeMedia {
    /**
     * Replaces any earlier source; with null, onGetVideoData returns null.
     */
    public void setCallback(AutoPutVideodataforCbmd callback) {
        this.callback = callback;
    }
    /*
	 * 回调数据
	 * */
    private AutoPutVideodataforCbmd callback;

    /*
	 * 源数据回调接口
	 * */
    public interface AutoPutVideodataforCbmd {
        /**
         * The returned bytes, null included, are handed back unchanged by onGetVideoData.
         */
        byte[] onGetYUVData(int channel_id);
    }

	private NativeMedia() {

	}

	private static NativeMedia instance;

	/**
	 * Created on the first call, and later calls return the same object, so the callbacks set on
	 * it are shared by every user.
	 */
	public static NativeMedia getInstance() {

		if (instance == null) {
			instance = new NativeMedia();
		}

		return instance;
	}

    /********************************设备操作*******************************************/
    public native long init();
    public native long destroy();

    /********************************非本地流播放*******************************************/
    public native int getYUVFrame(boolean isLive,long streamServiceID, long channelID,byte [] y_data,byte [] u_data,byte [] v_data,int []VideoSize, int waitTimeout);
    public native int getPcmFrame(boolean isLive,long streamServiceID, long channelID, byte[] data);
    public native int getPcmFrame2(boolean isLive,long streamServiceID, long channelID, short[] data, int waitTimeout);

    /********************************输出、录像流操作*******************************************/
    public native long videoOpenWritenChannel(int v_encodetype, int v_framerate, int v_width, int v_height, int v_bitrate);
    public native int videoWriteData(long streamID,byte[] data);
    public native int videoCloseWritenChannel(long streamID);

    public native long audioOpenWritenChannel(int payloadType, int a_channelNum, int a_bitRate, int a_bits, int a_sampleRate);
    public native long audioWriteData(long streamID,boolean isLive,long timstamp,short[] data,int totalSize);
    public native long audioWriteData2(long streamID,boolean isLive,long timstamp,byte[] data,int totalSize);
    public native long audioCloseWritenChannel(long streamID);

    /********************************内部显示流操作*******************************************/
    public native long initVideoDecoder(int codecType);
    public native long initAudioDecoder(int codecType);
    public native int resampleAudio(long decoder_id,int sampleRate,int size,int bitsPerSample,int channelnum);
    public native int destroyVideoDecoder(long id);
    public native int destroyAudioDecoder(long id);

    /********************************相关流操作总*******************************************/
    /* Live: remoteID、channelID、streamType、isP2PFirst */
    public native long startLiveStream(long remoteID,boolean isLive,int channel_id,int streamType, int isP2PFirst);
    /** Record: remoteID、RecordFileName */
    public native long startRecordStream(long remoteID,boolean isLive,String filename);
    /** Cloud: remoteID、CloudFileName */
    public native long startCloudStream(long remoteID,String filename);

    public native int stopStream(boolean isLive,long streamID,int updateDefaultStatus);

    public native long getMediaDes(MediaDataDesc mediadesc, boolean isLive,long streamServiceID,long channelID,int wait_milSec);
    /* streamServiceID、data、VideoSize */
    public native void getVideoRaw2(boolean isLive,long streamServiceID,byte[] data,long[] VideoSize);
    /* streamServiceID、data、AudioSize */
    public native void getAudioRaw2(boolean isLive,long streamServiceID,byte[] data,long[] AudioSize);

    public native int pauseStream(boolean isLive,long streamServiceID);
    public native int resumeStream(boolean isLive,long streamServiceID);
    public native int setPlayTime(boolean isLive,long streamServiceID,int time);
    public native int startLocalRecord(boolean isLive,long streamServiceID, String videoPath, int width, int height);
    public native int stopLocalRecord(boolean isLive,long streamServiceID);


    /********************************相关图像接口*******************************************/
    /* remoteID、channelID、width、height */
    public native long getJpegLive(long remoteID,int channelID,int iWidth,int iHeight);
    /* remoteID、filePath */
    public native long getJpegFile(long remoteID,String filePath);

    public native long getFileNumPerDay(long remoteID);
    public native long searchFileInfoList(long remoteID,int query_page_size,int fileType,int ZY_SEARCHFILE_OLDER_FIRST,int isPowerOnTime,String ExpectStartTime);
    public native long getFileIcon(long remoteID,String filePath);
    public native CloudFileInfo[] getCloudFileArray(long cloudfilePointer,int index);//With help of the pointer of cloud list, show the corresponding file information.
    public native int[] getCloudFileCountPerdayArray(long cloudFileInfoListPointer, int index);
    public native byte[] getCloudIconData(long cloudIconListPointer, int index); //With help of the pointer of cloud icon, show the corresponding icon information
    public native long startBroadCastStream(String stream_url);
    public native long startLocalRecordFileStream(String filePath);

    private RecvJpegListener recvJpegListener;

    /**
     * Replaces the earlier listener; with null, JPEG responses are discarded, not queued.
     */
    public void setRecvJpegListener(RecvJpegListener recvJpegListener) {
        this.recvJpegListener = recvJpegListener;
    }

    /**
     * A JPEG that arrives while no listener is set is dropped.
     */
    private void onJpegResponse(long streamID, byte[] data) {
        if (null != recvJpegListener) {
            recvJpegListener.onRecvJpeg(streamID, data);
        }
    }

    /**
     * Returns null while no callback is registered; otherwise returns whatever the callback gives
     * for this channel.
     */
    byte[] onGetVideoData(int channel)
    {
        if(callback!=null)
        {
            return callback.onGetYUVData(channel);
        }
        else
            return null;

    }
}
