/*
 * Declares the native media interface behind a lazily created singleton. It starts, pauses, seeks
 * and stops live, record, cloud, broadcast and local-file streams, pulls decoded YUV and PCM
 * frames, writes video and audio channels, and requests JPEG snapshots and file lists. Calls
 * return long ids that later calls take back, such as the write channel id from
 * videoOpenWritenChannel that videoWriteData and videoCloseWritenChannel use. Two listeners are
 * held in fields; onJpegResponse and onGetVideoData read them but have no Java callers in this
 * class.
 */
package com.taltavik.rvs.jni;

import com.taltavik.rvs.viewer.bean.CloudFileInfo;
import com.taltavik.rvs.viewer.bean.MediaDataDesc;
import com.taltavik.rvs.viewer.callback.RecvJpegListener;

public class NativeMedia {
    /**
     * Replaces any earlier callback; passing null makes onGetVideoData return null.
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
         * Whatever this returns, null included, goes unchanged to the caller of onGetVideoData for
         * the same channel id.
         */
        byte[] onGetYUVData(int channel_id);
    }

	/**
	 * Private so that instances come only from getInstance.
	 */
	private NativeMedia() {

	}

	private static NativeMedia instance;

	/**
	 * Creates the instance on the first call and returns that same object on every later one.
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
    public native int getYUVFrame(boolean isNewStreamer,long streamServiceID, long videoDecoder,byte [] y_data,byte [] u_data,byte [] v_data,int []VideoSize, int streamType);
    /**
     * Fills a byte array; getPcmFrame2 fills a short array instead and also takes a streamType.
     */
    public native int getPcmFrame(boolean isNewStreamer,long streamServiceID, long audioDecoder, byte[] data);
    public native int getPcmFrame2(boolean isNewStreamer,long streamServiceID, long audioDecoder, short[] data, int streamType);

    /********************************输出、录像流操作*******************************************/
    public native long videoOpenWritenChannel(int v_encodetype, int v_framerate, int videoType, int width, int height);
    /**
     * Takes the id returned by videoOpenWritenChannel; videoCloseWritenChannel ends use of that
     * id.
     */
    public native int videoWriteData(long writeChannelId,byte[] data);
    public native int videoCloseWritenChannel(long writeChannelId);

    public native long audioOpenWritenChannel(int payloadType, int audioType, int sampleRate, int channelCount, int bitsPerSample);
    /**
     * Sends samples as shorts; audioWriteData2 takes the same arguments but with a byte array.
     */
    public native long audioWriteData(long streamerCid,boolean isNewStreamer,long writeChannelId,short[] data,int totalSize);
    public native long audioWriteData2(long streamerCid,boolean isNewStreamer,long writeChannelId,byte[] data,int totalSize);
    public native long audioCloseWritenChannel(long writeChannelId);

    /********************************内部显示流操作*******************************************/
    public native long initVideoDecoder(int codecType);
    public native long initAudioDecoder(int codecType);
    public native int resampleAudio(long decoder_id,int channelCount,int bitsPerSample,int inSampleRate,int outSampleRate);
    public native int destroyVideoDecoder(long id);
    public native int destroyAudioDecoder(long id);

    /********************************相关流操作总*******************************************/
    /* Live: remoteID、micId、cameraIndex、streamId */
    public native long startLiveStream(long remoteID,boolean isNewStreamer,int micId,int cameraIndex, int streamId);
    /** Record: remoteID、RecordFileName */
    public native long startRecordStream(long remoteID,boolean isNewStreamer,String filename);
    /** Cloud: remoteID、CloudFileName */
    public native long startCloudStream(long remoteID,String filename);

    public native int stopStream(boolean isNewStreamer,long streamID,int streamType);

    public native long getMediaDes(MediaDataDesc mediadesc, boolean isNewStreamer,long streamServiceID,long videoDecoder,int streamType);
    /* streamServiceID、data、videoInfo */
    public native void getVideoRaw2(boolean isNewStreamer,long streamServiceID,byte[] data,long[] videoInfo);
    /* streamServiceID、data、audioInfo */
    public native void getAudioRaw2(boolean isNewStreamer,long streamServiceID,byte[] data,long[] audioInfo);

    /**
     * Pause, resume, seek and local recording all address a started stream by its streamServiceID
     * together with the isNewStreamer flag.
     */
    public native int pauseStream(boolean isNewStreamer,long streamServiceID);
    public native int resumeStream(boolean isNewStreamer,long streamServiceID);
    public native int setPlayTime(boolean isNewStreamer,long streamServiceID,int time);
    public native int startLocalRecord(boolean isNewStreamer,long streamServiceID, String videoPath, int width, int height);
    public native int stopLocalRecord(boolean isNewStreamer,long streamServiceID);


    /********************************相关图像接口*******************************************/
    /* remoteID、cameraId、streamId、jpegType */
    public native long getJpegLive(long remoteID,int cameraId,int streamId,int jpegType);
    /* remoteID、filePath */
    public native long getJpegFile(long remoteID,String filePath);

    public native long getFileNumPerDay(long remoteID);
    /**
     * Pages through results with page and pageCount, filtered by record type, camera and a date
     * string.
     */
    public native long searchFileInfoList(long remoteID,int recordType,int cameraId,int page,int pageCount,String dateTime);
    public native long getFileIcon(long remoteID,String filePath);
    public native CloudFileInfo[] getCloudFileArray(long cloudfilePointer,int fileCount);//With help of the pointer of cloud list, show the corresponding file information.
    public native int[] getCloudFileCountPerdayArray(long cloudFileInfoListPointer, int dayCount);
    public native byte[] getCloudIconData(long cloudIconListPointer, int length); //With help of the pointer of cloud icon, show the corresponding icon information
    public native long startBroadCastStream(String stream_url);
    public native long startLocalRecordFileStream(String filePath);

    /**
     * Holds at most one listener; setRecvJpegListener replaces it.
     */
    private RecvJpegListener recvJpegListener;

    public void setRecvJpegListener(RecvJpegListener recvJpegListener) {
        this.recvJpegListener = recvJpegListener;
    }

    /**
     * Passes the request id and JPEG bytes to the listener; with no listener set the data is
     * dropped.
     */
    private void onJpegResponse(long requestId, byte[] data) {
        if (null != recvJpegListener) {
            recvJpegListener.onRecvJpeg(requestId, data);
        }
    }

    byte[] onGetVideoData(int channel)
    {
        // Without a callback there is no frame source, so null is returned.
        if(callback!=null)
        {
            return callback.onGetYUVData(channel);
        }
        else
            return null;

    }
}
