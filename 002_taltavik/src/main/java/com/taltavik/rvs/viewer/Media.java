package com.taltavik.rvs.viewer;

import android.text.TextUtils;

import com.taltavik.cbp.CbpMessage;
import com.taltavik.cbp.CbpPid;
import com.taltavik.cbp.CbpSys;
import com.taltavik.cbp.CbpSysCb;
import com.taltavik.cbp.msg.ChannelMsg;
import com.taltavik.cbp.msg.CmdMsg;
import com.taltavik.cbp.msg.MonitorMsg;
import com.taltavik.cbp.msg.OldCmdMsg;
import com.taltavik.rvs.internal.AvsLog;
import com.taltavik.rvs.jni.NativeChannel;
import com.taltavik.rvs.jni.NativeCommand;
import com.taltavik.rvs.jni.NativeConfig;
import com.taltavik.rvs.jni.NativeMedia;
import com.taltavik.rvs.viewer.bean.CloudDeleteFile;
import com.taltavik.rvs.viewer.bean.CloudFileInfo;
import com.taltavik.rvs.viewer.bean.CloudFileInfoList;
import com.taltavik.rvs.viewer.bean.MediaDataDesc;
import com.taltavik.rvs.viewer.bean.ReadAudioInfo;
import com.taltavik.rvs.viewer.bean.ReadVideoInfo;
import com.taltavik.rvs.viewer.bean.RecordFileInfo;
import com.taltavik.rvs.viewer.bean.StreamInfo;
import com.taltavik.rvs.viewer.bean.StreamerInfo;
import com.taltavik.rvs.viewer.callback.CloudCacheCallback;
import com.taltavik.rvs.viewer.callback.CloudFileDeleteCallback;
import com.taltavik.rvs.viewer.callback.CloudFileIconCallback;
import com.taltavik.rvs.viewer.callback.CloudFileListCallback;
import com.taltavik.rvs.viewer.callback.LocalRecordStateCallback;
import com.taltavik.rvs.viewer.callback.MediaStreamStateCallback;
import com.taltavik.rvs.viewer.callback.RecordFileDeleteListener;
import com.taltavik.rvs.viewer.callback.RecordFileListCallback;
import com.taltavik.rvs.viewer.callback.RecvJpegListener;
import com.taltavik.rvs.viewer.callback.RevStreamStateCallback;
import com.taltavik.rvs.viewer.constant.CloudResultCode;
import com.taltavik.rvs.viewer.constant.LocalRecordState;
import com.taltavik.rvs.viewer.constant.MediaStreamState;
import com.taltavik.rvs.viewer.constant.RvsJpegType;
import com.taltavik.rvs.viewer.constant.RvsRecordType;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * This class provides multimedia management and control by linking the NDK and JVM layers to the actual operation of multimedia. 
 * As with conferencing, the NDK is the internal class to prevent multiple multiplexing.
 * 
 */
public final class Media implements CbpSysCb {

    private final static String TAG = "Media";

    private CopyOnWriteArrayList<MediaStreamStateCallback> mediaStreamStateCallbacks = new CopyOnWriteArrayList<>();
    private MediaStreamStateCallback mediaStreamStateCallback;
    private LocalRecordStateCallback localRecordStateCallback;
    private RevStreamStateCallback revStreamStateCallback;
    private ArrayList<RecordFileListCallback> recordFileListCallbacks = new ArrayList<>();
    private ArrayList<RecordFileDeleteListener> recordFileDeleteListeners = new ArrayList<>();
    private CloudFileListCallback cloudFileListCallback;
    private CloudFileIconCallback cloudFileIconCallback;
    private CloudCacheCallback cloudCacheCallback;
    private CloudFileDeleteCallback cloudFileDeleteCallback;

    private NativeCommand nativeCommand;
    private NativeMedia nativeMedia;
    private NativeChannel nativeChannel;

    private MediaDataDesc revAudioFormat;
    private MediaDataDesc revVideoFormat;

    private long revAudioChannelid = 0;
    private boolean revAudioStreamerIsNew;
    private long revAudioCid;
    private long revVideoChannelid = 0;

    private boolean isInit = false;

    private long streamerCID;

    Media() {
        nativeCommand = NativeCommand.getInstance();
        nativeMedia = NativeMedia.getInstance();
        nativeChannel = NativeChannel.getInstance();
    }

    boolean init() {
        // Repeated calls return true without native work. Media is initialized before the channel
        // layer. Listeners are registered only after both succeed, and a failure leaves isInit
        // false.
        if (isInit) {
            return true;
        }
        long ret = nativeMedia.init();
        if (ret != 0) {
            return false;
        }
        ret = nativeChannel.init();
        if (ret != 0) {
            return false;
        }
        // 注册CBP消息监听器
        CbpSys.registerCallBack(CbpPid.JPID_CBDC, this);
        CbpSys.registerCallBack(CbpPid.JPID_CBCD_VIEWER, this);
        CbpSys.registerCallBack(CbpPid.JPID_OLD_CMD_CLIENT, this);
        CbpSys.registerCallBack(CbpPid.JPID_CBMT, this);
        CbpSys.registerCallBack(CbpPid.JPID_CBMD, this);
        CbpSys.registerCallBack(CbpPid.JPID_CBRR, this);
        CbpSys.registerCallBack(CbpPid.EN_PID_CBST_PLAYER, this);
        isInit = true;
        return true;
    }

    /**
     * Listeners are removed before native teardown. Native layers are destroyed in reverse of init
     * order.
     */
    void destroy() {
        //注销CBP消息监听器
        CbpSys.unregisterCallBack(CbpPid.JPID_CBDC, this);
        CbpSys.unregisterCallBack(CbpPid.JPID_CBCD_VIEWER, this);
        CbpSys.unregisterCallBack(CbpPid.JPID_OLD_CMD_CLIENT, this);
        CbpSys.unregisterCallBack(CbpPid.JPID_CBMT, this);
        CbpSys.unregisterCallBack(CbpPid.JPID_CBMD, this);
        CbpSys.unregisterCallBack(CbpPid.JPID_CBRR, this);
        CbpSys.unregisterCallBack(CbpPid.EN_PID_CBST_PLAYER, this);

        nativeChannel.destroy();
        nativeMedia.destroy();
        isInit = false;
    }

    /**
     * Create a channel to receive multimedia streams from the streamer.
     *
     * @param streamerCID   The connection ID of streamer, Streamer’s client ID.
     * @param cameraIndex   The index of video source.
     * @param streamId      The id of the stream.<br>
     * 0	high quality stream <br>
     * 1	low quality stream <br>
     *
     * @param micId    The index of audio source.
     * @return streamId The id of the channel of the multimedia stream.
     */
    public long openLiveStream(long streamerCID, int cameraIndex, int streamId, int micId) {
        // The new/old decision is made once, when the stream opens, and stored in StreamInfo.
        // Every later call for this stream id passes the stored flag to native code.
        StreamInfo streamInfo = new StreamInfo(streamerCID, isNewStreamer(streamerCID));
        long streamid = nativeMedia.startLiveStream(streamerCID, streamInfo.isNewStreamer(), micId, cameraIndex, streamId);
        this.streamerCID = streamerCID;
        // The entry lives from open until closeStream. If native code returns an id already
        // present, the old entry is replaced.
        streamIdMap.put(streamid, streamInfo);
        return streamid;
    }

    /**
     * Make an RTMP live stream channel and receive a stream of audio and video from the streamer using a video file running on the streamer as the audio or video source.
     *
     * @param streamerCID    The connection ID of streamer, Streamer’s client ID.
     * @param fileName    Video file name, which is saved on the streamer side, automatically sends this file as a video source,.
     * @return streamId
     */
    public long openRemoteRecordFileStream(long streamerCID, String fileName) {
        StreamInfo streamInfo = new StreamInfo(streamerCID, isNewStreamer(streamerCID));
        long streamid = nativeMedia.startRecordStream(streamerCID, streamInfo.isNewStreamer(), fileName);
        this.streamerCID = streamerCID;
        streamIdMap.put(streamid, streamInfo);
        return streamid;
    }

    /**
     * Set up a RTMP channel to play back cloud video.
     *
     * @param streamerCID   The connection ID of streamer, Streamer’s client ID.
     * @param eid    The name of the device systems.
     * @param day    Format：2015-08-13
     * @param rvsRecordType The type of the cloud recording file.
     * @param fileVersion
     * @return
     */
    public long openCloudRecordFileStream(long streamerCID, String eid, String day, RvsRecordType rvsRecordType, int fileVersion) {
        // Native code may return a stream id that is already in the map. Then only the streamer
        // CID is updated, and existing decoder handles and the description are kept. A fresh entry
        // is always flagged as a new streamer, whatever the SDK version.
        long streamid = nativeMedia.startCloudStream(streamerCID, eid, day, rvsRecordType.intValue(), fileVersion);

        StreamInfo streamInfo = streamIdMap.get(streamid);

        if (streamInfo == null) {
            streamIdMap.put(streamid, new StreamInfo(streamerCID, true));
        } else {
            streamInfo.setAvscid(streamerCID);
        }
        this.streamerCID = streamerCID;
        return streamid;
    }

    /**
     * Open a broadcast stream.
     *
     * @param auCid
     * @return
     */
    public long openBroadCastStream(String auCid) {
        // The stream is flagged as new, and streamIdFlag 1 is recorded. stopStream, getMediaDes,
        // getYUVFrame and getPcmFrame2 then receive stream type 1 for this id.
        StreamInfo streamInfo = new StreamInfo(Long.parseLong("12345"),true);
        long streamid = nativeMedia.startBroadCastStream(auCid);
        streamerCID = Long.parseLong("12345");
        streamIdMap.put(streamid, streamInfo);
        streamIdFlag.put(streamid, 1);
        return streamid;
    }

    /**
     * Play local video, The filePath is a local path
     * @param filePath
     * @return
     */
    public long openLocalRecordFileStream(String filePath) {
        // streamIdFlag 2 makes the same native calls receive stream type 2 for this id.
        StreamInfo streamInfo = new StreamInfo(Long.parseLong("12346"),true);
        long streamid = nativeMedia.startLocalRecordFileStream(filePath);
        streamerCID = Long.parseLong("12346");
        streamIdMap.put(streamid, streamInfo);
        streamIdFlag.put(streamid, 2);
        return streamid;
    }

    /**
     * Close the multimedia stream transmission channel.
     *
     * @param streamId The id of the channel of the multimedia stream.
     */
    public void closeStream(long streamId) {
        // Unknown ids only log and return. After a successful close, every other per-stream method
        // also logs "not found" for this id and returns its default.
        StreamInfo streamInfo = streamIdMap.get(streamId);
        if (streamInfo == null) {
            AvsLog.e(Media.class, "closeStream()", "streamInfo not found.");
            return;
        }

        // Streams without a streamIdFlag entry (live, remote record and cloud) use type 0.
        int streamType = 0;
        if(streamIdFlag.get(streamId) != null){
            streamType = streamIdFlag.get(streamId);
        }

        // The native stream is stopped before its decoders are freed. The handles are 0 if
        // getStreamDesc never created them.
        nativeMedia.stopStream(streamInfo.isNewStreamer(), streamId,streamType);
        nativeMedia.destroyVideoDecoder(streamInfo.getVideoDecoder());
        nativeMedia.destroyAudioDecoder(streamInfo.getAudioDecoder());
        streamIdMap.remove(streamId);
        streamIdFlag.remove(streamId);
        streamWidthMap.remove(streamId);
    }

    /**
     * Set multimedia stream channel callback.
     *
     * @param callback The callback of the multimedia stream channel.
     */
    public void setMediaStreamStateCallback(MediaStreamStateCallback callback) {
        // Null is ignored, so the current callback cannot be cleared by passing null.
        if (null != callback) {
            mediaStreamStateCallback = callback;
        }
    }

    public void addMediaStreamStateCallback(MediaStreamStateCallback callback) {
        if (null != callback) {
            mediaStreamStateCallbacks.add(callback);
        }
    }

    public void removeMediaStreamStateCallback(MediaStreamStateCallback callback) {
        if (null != callback && mediaStreamStateCallbacks.contains(callback)) {
            mediaStreamStateCallbacks.remove(callback);
        }
    }

    /**
     * Set the state callback of the streams pushed to the streamer (startRevVideoStream,
     * startRevAudioStream).
     * @param callback
     */
    public void setRevStreamStateCallback(RevStreamStateCallback callback) {
        this.revStreamStateCallback = callback;
    }

    /**
     * setLocalRecordStateCallback
     * @param callback
     */
    public void setLocalRecordStateCallback(LocalRecordStateCallback callback) {
        localRecordStateCallback = callback;
    }

    /**
     * Get the information of the multimedia stream, Such as resolution, bit rate, etc.
     *
     * @param streamdId The id of the streamer to get the description.
     * @return streamdId
     */
    public MediaDataDesc getStreamDesc(long streamdId) {
        // This is the only place that creates the video and audio decoders and stores the
        // description. resampleAudio, startLocalRecord and the decoded-data reads depend on it, so
        // call it first for each stream. Repeated calls reuse the handles already stored.
        StreamInfo streamInfo = streamIdMap.get(streamdId);
        if (streamInfo == null) {
            AvsLog.e(Media.class, "getStreamDesc()", "streamInfo not found.");
            return null;
        }
        MediaDataDesc desc = new MediaDataDesc();
        int streamType = 0;
        if(streamIdFlag.get(streamdId) != null){
            streamType = streamIdFlag.get(streamdId);
        }

        // getMediaDes returns the decoder handle to keep. Whatever it returns replaces the stored
        // one, so a 0 return leads to creation by the checks below.
        long decodeHandle = nativeMedia.getMediaDes(desc, streamInfo.isNewStreamer(), streamdId, streamInfo.getVideoDecoder(), streamType);
        streamInfo.setVideoDecoder(decodeHandle);
        streamInfo.setDesc(desc);
        // A video decoder is created only once both dimensions are known, e.g. 1280 x 720 gives
        // initVideoDecoder(videoType). Before that the handle stays 0.
        if (streamInfo.getVideoDecoder() == 0 && desc.getVideoWidth() > 0 && desc.getVideoHeight() > 0) {
            streamInfo.setVideoDecoder(nativeMedia.initVideoDecoder(desc.getVideoType().intValue()));
        }

        // An audio decoder is created once a positive sample rate is reported, e.g. 8000.
        if (streamInfo.getAudioDecoder() == 0 && desc.getSampRate() > 0) {
            streamInfo.setAudioDecoder(nativeMedia.initAudioDecoder(desc.getAudioType().intValue()));
        }
        return desc;
    }

    /**
     * Resampling the audio of a multimedia stream.
     *
     * @param streamdId     The id of the streamer to resampling.
     * @param outSampleRate The sampling rate of target audio.
     */
    public void resampleAudio(long streamdId, int outSampleRate) {
        StreamInfo streamInfo = streamIdMap.get(streamdId);
        // The stored description is needed for channel count, depth and source rate, so
        // getStreamDesc must have run for this stream.
        if (streamInfo == null || streamInfo.getDesc() == null) {
            AvsLog.e(Media.class, "resampleAudio()", "streamInfo not found.");
            return;
        }
        nativeMedia.resampleAudio(streamInfo.getAudioDecoder(), streamInfo.getDesc().getChannel(), streamInfo.getDesc().getDepth(), streamInfo.getDesc().getSampRate(), outSampleRate);
    }

    /**
     * 获取视频流中的复合数据
     *
     * @param streamdId
     * @param data      得到视频帧的数据
     * @return
     */
    public ReadVideoInfo getVideoData(long streamdId, byte[] data) {
        StreamInfo streamInfo = streamIdMap.get(streamdId);
        if (streamInfo == null) {
            AvsLog.e(Media.class, "getVideoData()", "streamInfo not found.");
            return null;
        }
        // Native code fills the per-thread long[2]: [0] is the timestamp and [1] the data length.
        // The returned ReadVideoInfo is the same per-thread object on every call, so copy its
        // values before calling again from that thread.
        nativeMedia.getVideoRaw2(streamInfo.isNewStreamer(), streamdId, data, jniVideoInfo.get());
        readVideoInfo.get().setTimestamp(jniVideoInfo.get()[0]);
        readVideoInfo.get().setDataLength(jniVideoInfo.get()[1]);
        return readVideoInfo.get();
    }

    /**
     * Get decoded video data (YUV).
     *
     * @param streamdId The id of the streamer to get video data.
     * @param y         byte[width * height]
     * @param u         byte[width * height / 4]
     * @param v         byte[width * height / 4]
     * @return : >0 get data success. = 0 no enough data. < 0 error.
     */
    public int getVideoDecodedData(long streamdId, byte[] y, byte[] u, byte[] v) {
        StreamInfo streamInfo = streamIdMap.get(streamdId);
        if (streamInfo == null) {
            AvsLog.e(Media.class, "getVideoDecodedData()", "streamInfo not found.");
            // An unknown stream returns 0, the same value as "not enough data".
            return 0;
        }
        // lastWidth is the width reported for this stream's previous frame, or 0 before the first
        // frame. It goes back to native code with each new frame.
        int lastWidth = 0;
        if(streamWidthMap.get(streamdId) != null){
            lastWidth = streamWidthMap.get(streamdId);
        }

        // getWH is shared, so other threads wait until the width it receives is stored.
        synchronized (getWH) {
            int ret = nativeMedia.getYUVFrame(streamInfo.isNewStreamer(), streamdId, streamInfo.getVideoDecoder(), y, u, v, lastWidth, getWH,0);
            // getWH[0] holds the width getYUVFrame wrote for this frame. It becomes the next call's
            // lastWidth. For 640 x 480 the planes are y 307200 bytes and u and v 76800 bytes each.
            streamWidthMap.put(streamdId, getWH[0]);
            return ret;
        }
    }
    private Map<Long, Integer> streamWidthMap = new ConcurrentHashMap<Long, Integer>();
    int[] getWH = new int[2];

    /**
     * Get decoded video data (YUV).
     *
     * @param streamdId The id of the streamer to get video data.
     * @param y         byte[width * height]
     * @param u         byte[width * height / 4]
     * @param v         byte[width * height / 4]
     * @param size      size[0]--->width  size[1]--->height
     * @return : >0 get data success. = 0 no enough data. < 0 error.
     */
    public int getVideoDecodedData(long streamdId, byte[] y, byte[] u, byte[] v, int[] size) {
        StreamInfo streamInfo = streamIdMap.get(streamdId);
        if (streamInfo == null) {
            AvsLog.e(Media.class, "getVideoDecodedData()", "streamInfo not found.");
            return 0;
        }
        int streamType = 0;
        if(streamIdFlag.get(streamdId) != null){
            streamType = streamIdFlag.get(streamdId);
        }
        int lastWidth = 0;
        if(streamWidthMap.get(streamdId) != null){
            lastWidth = streamWidthMap.get(streamdId);
        }

        // The caller's size array receives width in [0] and height in [1]. Unlike the other
        // overload, this one passes the stream type instead of always 0.
        int ret = nativeMedia.getYUVFrame(streamInfo.isNewStreamer(), streamdId, streamInfo.getVideoDecoder(), y, u, v, lastWidth, size, streamType);
        streamWidthMap.put(streamdId, size[0]);
        return ret;
    }

    /**
     * Get audio data.
     *
     * @param streamdId
     * @param data      得到数据
     */
    public ReadAudioInfo getAudioData(long streamdId, byte[] data) {
        StreamInfo streamInfo = streamIdMap.get(streamdId);
        if (streamInfo == null) {
            AvsLog.e(Media.class, "getAudioData()", "streamInfo not found.");
            return null;
        }
        // Same layout as the video read: [0] is the timestamp and [1] the length. The same
        // per-thread ReadAudioInfo is returned each time.
        nativeMedia.getAudioRaw2(streamInfo.isNewStreamer(), streamdId, data, jniAudioInfo.get());
        readAudioInfo.get().setTimestamp(jniAudioInfo.get()[0]);
        readAudioInfo.get().setDataLength(jniAudioInfo.get()[1]);
        return readAudioInfo.get();
    }

    /**
     * Get audio data, that is, get audio decoded data.
     * @param streamdId
     * @param audioData
     * @return
     */
    public int getAudioDecodedData(long streamdId, byte[] audioData) {
        StreamInfo streamInfo = streamIdMap.get(streamdId);
        if (streamInfo == null) {
            AvsLog.e(Media.class, "getAudioDecodedData()", "streamInfo not found.");
            return 0;
        }
        return nativeMedia.getPcmFrame(streamInfo.isNewStreamer(), streamdId, streamInfo.getAudioDecoder(), audioData);
    }

    /**
     * Get audio data, that is, get audio decoded data.
     * @param streamdId
     * @param audioData
     * @return
     */
    public int getAudioDecodedData(long streamdId, short[] audioData) {
        StreamInfo streamInfo = streamIdMap.get(streamdId);
        if (streamInfo == null) {
            AvsLog.e(Media.class, "getAudioDecodedData()", "streamInfo not found.");
            return 0;
        }
        int streamType = 0;
        if(streamIdFlag.get(streamdId) != null){
            streamType = streamIdFlag.get(streamdId);
        }
        return nativeMedia.getPcmFrame2(streamInfo.isNewStreamer(), streamdId, streamInfo.getAudioDecoder(), audioData, streamType);
    }

    /**
     * Pause the multimedia stream.
     *
     * @param streamdId The id of the multimedia stream.
     */
    public void pauseStream(long streamdId) {
        StreamInfo streamInfo = streamIdMap.get(streamdId);
        if (streamInfo == null) {
            AvsLog.e(Media.class, "pauseStream()", "streamInfo not found.");
            return;
        }
        nativeMedia.pauseStream(streamInfo.isNewStreamer(), streamdId);
    }

    /**
     * Resume the multimedia stream.
     *
     * @param streamdId The id of the multimedia stream.
     */
    public void resumeStream(long streamdId) {
        StreamInfo streamInfo = streamIdMap.get(streamdId);
        if (streamInfo == null) {
            AvsLog.e(Media.class, "resumeStream()", "streamInfo not found.");
            return;
        }
        nativeMedia.resumeStream(streamInfo.isNewStreamer(), streamdId);
    }

    /**
     * Jump to the specified time for playback.
     *
     * @param streamdId The id of the multimedia stream.
     * @param playTime The time of the multimedia stream.
     */
    public void seekStream(long streamdId, int playTime) {
        StreamInfo streamInfo = streamIdMap.get(streamdId);
        if (streamInfo == null) {
            AvsLog.e(Media.class, "seekStream()", "streamInfo not found.");
            return;
        }
        nativeMedia.setPlayTime(streamInfo.isNewStreamer(), streamdId, playTime);
    }

    /**
     * Local record
     *
     * @param streamdId The id of the multimedia stream.
     * @param fileName  fileName
     * @return
     */
    public boolean startLocalRecord(long streamdId, String fileName) {
        StreamInfo streamInfo = streamIdMap.get(streamdId);
        if (streamInfo == null) {
            AvsLog.e(Media.class, "startLocalRecord()", "streamId not found.");
            return false;
        }
        // Width and height come from the description stored by getStreamDesc, so that call must
        // come first. Native code returns 0 on success.
        return nativeMedia.startLocalRecord(streamInfo.isNewStreamer(), streamdId, fileName,
                streamInfo.getDesc().getVideoWidth(), streamInfo.getDesc().getVideoHeight()) == 0;
    }

    /**
     * Stop local record.
     *
     * @param streamdId The id of the streamer.
     * @return
     */
    public boolean stopLocalRecord(long streamdId) {
        StreamInfo streamInfo = streamIdMap.get(streamdId);
        if (streamInfo == null) {
            AvsLog.e(Media.class, "stopLocalRecord()", "streamInfo not found.");
            return false;
        }
        return nativeMedia.stopLocalRecord(streamInfo.isNewStreamer(), streamdId) == 0;
    }

    /**
     * Generate a snapshot and request a snapshot.
     *
     * @param streamerCID   The connection ID of the streamer.
     * @param cameraId      The index of the video source.
     * @param streamId      The id of the stream.
     * @param jpegType      The radio of the snapshot.
     * @param recvListener  The snapshot-receiver.
     * @return Asynchronously invoked
     */
    public long requestJpeg(long streamerCID, int cameraId, int streamId, RvsJpegType jpegType, RecvJpegListener recvListener) {
        nativeMedia.setRecvJpegListener(recvListener);
        return nativeMedia.getJpegLive(streamerCID, cameraId, streamId, jpegType.intValue());
    }

    /**
     * Query the snapshot of the streamer recording file.
     *
     * @param streamerCID The connection ID of the streamer.
     * @param fileName      The path of the video file on the streamer.
     * @param recvListener  The snapshot-receiver.
     * @return Asynchronously invoked
     */
    public long requestJpegFile(long streamerCID, String fileName, RecvJpegListener recvListener) {
        nativeMedia.setRecvJpegListener(recvListener);
        return nativeMedia.getJpegFile(streamerCID, fileName);
    }

    /**
     * Set file manipulation callbacks for the streamer recording file.
     *
     * @param fileListCallabck   the list of the file callback.
     * @param fileDeleteListener the delete callback of the file.
     */
    public void setRecordFilesCallback(RecordFileListCallback fileListCallabck, RecordFileDeleteListener fileDeleteListener) {
        // Each instance is added once, and passing the same instance again has no effect.
        if (!recordFileListCallbacks.contains(fileListCallabck)) {
            recordFileListCallbacks.add(fileListCallabck);
        }
        if (!recordFileDeleteListeners.contains(fileDeleteListener)) {
            recordFileDeleteListeners.add(fileDeleteListener);
        }
    }

    /**
     * Remove the callbacks registered by setRecordFilesCallback().
     *
     * @param fileListCallabck   List callback for video files.
     * @param fileDeleteListener File delete callback.
     */
    public void removeRecordFilesCallback(RecordFileListCallback fileListCallabck, RecordFileDeleteListener fileDeleteListener) {
        if (recordFileListCallbacks.contains(fileListCallabck)) {
            recordFileListCallbacks.remove(fileListCallabck);
        }
        if (recordFileDeleteListeners.contains(fileDeleteListener)) {
            recordFileDeleteListeners.remove(fileDeleteListener);
        }
    }

    /**
     * Query the list of video files in streamer with pagination and filtering capabilities.
     *
     * @param streamerCID The connection ID of the streamer.
     * @param camIndex      The index of the video source.
     * @param pageIndex     The page number to query.
     * @param countPerPage  The number of the queries for each page.
     * @param beginTime     The start date and time of the query.
     * @param endTime       The end time and time of the query.
     * @param recordType
     * @return Asynchronously invoked
     */
    public long requestStreamerRecordFiles(long streamerCID, int camIndex, int pageIndex, int countPerPage, String beginTime, String endTime, RvsRecordType recordType) {
        return nativeCommand.searchRmtRecordFileList(streamerCID, camIndex, pageIndex, countPerPage, beginTime, endTime, recordType.intValue());
    }

    /**
     * This method is to delete the specified video file from the streamer.
     *
     * @param streamerCID The connection ID of the streamer.
     * @param filename      The name of the video file.
     * @param recordType The type of the video file.
     * @return Asynchronously invoked.
     */
    public long removeRecordFileByName(long streamerCID, String filename, RvsRecordType recordType) {
        return nativeCommand.delRmtRecordFileByName(streamerCID, filename, recordType.intValue());
    }

    /**
     * This method is to delete the corresponding video itemby time range.
     *
     * @param streamerCID The connection ID of the streamer.
     * @param camIndex      The index of the video source.
     * @param beginTime     The start date and time of the query.
     * @param endTime       The end time and time of the query.
     * @param recordType The type of the video file.
     * @return Asynchronously invoked.
     */
    public long removeRecordFilesByTime(long streamerCID, int camIndex, String beginTime, String endTime, RvsRecordType recordType) {
        return nativeCommand.delRmtRecordFileByTime(streamerCID, camIndex, beginTime, endTime, recordType.intValue());
    }

    /**
     * Set the cloud file list callback.
     *
     * @param cloudFileListCallback The list of the cloud file callback.
     */
    public void setCloudFileListCallback(CloudFileListCallback cloudFileListCallback) {
        this.cloudFileListCallback = cloudFileListCallback;
    }

    /**
     * Cloud file icon callback
     */
    public void setCloudFileIconCallback(CloudFileIconCallback cloudFileIconCallback) {
        this.cloudFileIconCallback = cloudFileIconCallback;
    }

    /**
     * setCloudCacheCallback
     * @param cloudCacheCallback
     */
    public void setCloudCacheCallback(CloudCacheCallback cloudCacheCallback) {
        this.cloudCacheCallback = cloudCacheCallback;
    }

    /**
     * setCloudFileDeleteCallback
     * @param cloudFileDeleteCallback
     */
    public void setCloudFileDeleteCallback(CloudFileDeleteCallback cloudFileDeleteCallback) {
        this.cloudFileDeleteCallback = cloudFileDeleteCallback;
    }

    /**
     * 查询云ipc端指定时间段的云录像文件个数。已废弃，始终返回0。
     *
     * @param streamerCID The connection ID of the streamer.
     * @param recordType The type of the video file.
     * @return 0
     */
    @Deprecated
    public long requestCloudFileCountPerDay(long streamerCID, RvsRecordType recordType) {
        return 0;
    }

    /**
     * Query the cloud video list without paging
     *
     * @param streamerCID The connection ID of the streamer.
     * @param cameraId      The index of the video source.
     * @param fileNumber    The number of files to query.
     * @param recordType The type of the video file.
     * @return Asynchronously invoked operation, the result callback class CloudFileListCallback
     */
    public long requestCloudRecordFiles(long streamerCID, int cameraId, int fileNumber, RvsRecordType recordType) {
        return nativeMedia.searchFileInfoList(streamerCID, recordType.intValue(), cameraId, fileNumber);
    }


    /**
     * Query the cloud video list.
     *
     * @param streamerCID The connection ID of the streamer.
     * @param cameraId      The index of the video source.
     * @param pageIndex     The page number to query.
     * @param countPerPage  The number of the queries for each page.
     * @param day           The date of the query.
     * @param recordType The type of the video file.
     * @return Asynchronously invoked opration,the result callback class CloudFileListCallback.
     */
    public long requestCloudRecordFilesByDate(long streamerCID, int cameraId, int pageIndex, int countPerPage, String day, RvsRecordType recordType) {
        return nativeMedia.searchFileInfoListByDate(streamerCID, recordType.intValue(), cameraId, pageIndex, countPerPage, day);
    }

    /**
     * Query the cloud video icon.
     *
     * @param streamerCID
     * @param eid
     * @param fileType
     * @param day
     * @param fileVersion
     * @return
     */
    public long requestCloudFileIcon(long streamerCID, String eid, int fileType, String day, int fileVersion) {
        return nativeMedia.getFileIcon(streamerCID, eid, fileType, day, fileVersion);
    }

    /**
     * Specify the data format that the viewer pushes to the streamer.
     *
     * @param videoFormat
     */
    public void setRevVideoStreamProperty(MediaDataDesc videoFormat) {
        this.revVideoFormat = videoFormat;
    }

    /**
     * Write video raw data to rvs.
     *
     * @param data
     */
    public void writeRevVideoStreamData(byte[] data) {
        nativeMedia.videoWriteData(revVideoChannelid, data);
    }

    /**
     * Notify the streamer to receive video raw data from the viewer.
     *
     * @param streamerCID
     */
    public long startRevVideoStream(long streamerCID) {
        if (revVideoChannelid != 0) {
            nativeMedia.videoCloseWritenChannel(revVideoChannelid);
        }
        // Any earlier write channel is closed first, so at most one video write channel is held.
        // setRevVideoStreamProperty must have supplied the format before this call.
        revVideoChannelid = nativeMedia.videoOpenWritenChannel(0, 0, revVideoFormat.getVideoType().intValue(),
                revVideoFormat.getVideoWidth(), revVideoFormat.getVideoHeight());

        // The id returned here is what stopRevVideoStream expects.
        return nativeChannel.pushVideoStart(streamerCID, 0, 0);
    }

    /**
     * Notify the streamer that the viewer stopped pushing video raw data.
     *
     * @param streamId
     */
    public void stopRevVideoStream(long streamId) {
        // The push is stopped before the write channel is closed. The id is reset to 0 so the next
        // start does not close it again.
        nativeChannel.pushVideoStop(streamId);
        nativeMedia.videoCloseWritenChannel(revVideoChannelid);

        revVideoChannelid = 0;
    }

    /**
     * Specify the audio format that the viewer pushes to the streamer.
     *
     * @param audioFormat
     */
    public void setRevAudioStreamProperty(MediaDataDesc audioFormat) {
        this.revAudioFormat = audioFormat;
    }

    /**
     * Write audio raw data to rvs.
     *
     * @param audioData
     * @param sizeInShort
     */
    public void writeRevAudioStreamData(short[] audioData, int sizeInShort) {
        // Null data or a non-positive size is ignored. Before startRevAudioStream, the channel id
        // is 0.
        if (audioData == null || sizeInShort <= 0) {
            return;
        }
        nativeMedia.audioWriteData(revAudioCid, revAudioStreamerIsNew, revAudioChannelid, audioData, sizeInShort);
    }

    /**
     * Write audio raw data to rvs.
     *
     * @param audioData
     * @param sizeInByte
     */
    public void writeRevAudioStreamData(byte[] audioData, int sizeInByte) {
        if (audioData == null || sizeInByte <= 0) {
            return;
        }
        nativeMedia.audioWriteData2(revAudioCid, revAudioStreamerIsNew, revAudioChannelid, audioData, sizeInByte);
    }

    /**
     * Notify the streamer to receive audio raw data from the viewer.
     *
     * @param streamerCID
     */
    public long startRevAudioStream(long streamerCID) {
        if (revAudioChannelid != 0) {
            nativeMedia.audioCloseWritenChannel(revAudioChannelid);
        }
        // Any earlier audio write channel is closed first. setRevAudioStreamProperty must have
        // supplied the format.
        revAudioChannelid = nativeMedia.audioOpenWritenChannel(0, revAudioFormat.getAudioType().intValue(),
                revAudioFormat.getSampRate(), revAudioFormat.getChannel(), revAudioFormat.getDepth());

        // The CID and new/old flag are captured here and used by every later write until the next
        // start.
        revAudioCid = streamerCID;
        revAudioStreamerIsNew = isNewStreamer(streamerCID);

        return nativeChannel.pushAudioStart(streamerCID, 0);
    }

    /**
     * Notify the streamer that the viewer stopped pushing audio raw data.
     *
     * @param streamId
     */
    public void stopRevAudioStream(long streamId) {
        // The push is stopped before the channel is closed, and the id is reset to 0 for the next
        // start.
        nativeChannel.pushAudioStop(streamId);
        nativeMedia.audioCloseWritenChannel(revAudioChannelid);

        revAudioChannelid = 0;
    }

    /**
     * get writing audio channel id to rvs.
     */
    public long getAudioWriteChannel() {
        return revAudioChannelid;
    }

    /**
     * get writing video channel id to rvs.
     */
    public long getVideoWriteChannel() {
        return revVideoChannelid;
    }

    /**
     * This method is to delete the specified cloud video file.
     *
     * @param streamerCID      The connection ID of the streamer's device.
     * @param cloudDeleteFile  Delete the list of cloud files.
     * @return Asynchronously invoked operation,the result callback class CloudFileDeleteCallback.
     */
    public long delCloudFile(long streamerCID, CloudDeleteFile[] cloudDeleteFile) {
        // The array length is passed as the file count, so the array must be non-null.
        return nativeMedia.delCloudFile(streamerCID, cloudDeleteFile, cloudDeleteFile.length);
    }

    /**
     * 删除指定日期的cloud文件。
     *
     * @param streamerCID The connection ID of the streamer's device.
     * @param fileType
     * @param day         日期，例如 2015-08-02
     * @return
     */
    public long delCloudFilesByDay(long streamerCID, int fileType, String day) {
        return nativeMedia.delCloudFilesByDay(streamerCID, fileType, day);
    }

    /**
     * 获取用于SDK云视频播放的本地缓存区域的文件大小。
     *
     * @return Asynchronously invoked operation,the result callback class CloudCacheCallback.
     */
    public long getCloudRecordCacheSize() {
        return nativeMedia.getCloudRecordCacheSize();
    }

    /**
     * 清空用于SDK云视频播放的本地缓存区域的所有数据。
     *
     * @return Asynchronously invoked operation,the result callback class CloudCacheCallback.
     */
    public long delCloudRecordCache() {
        return nativeMedia.delCloudRecordCache();
    }

    /**
     * Decides which native path a streamer uses. The result is true only when the streamer info is
     * known and its SDK version string is non-empty and compares at or above "3.0.0".
     * String.compareTo compares character by character, not numerically: "3.1.0" and "4.0" pass,
     * "2.9.9" fails. Unknown streamers and empty versions count as old.
     */
    private boolean isNewStreamer(long streamerCID) {
        StreamerInfo bean = NativeConfig.getInstance().getStreamerInfo(streamerCID);
        if (bean != null) {
            String version = bean.getSdkVersion();
            if (!TextUtils.isEmpty(version)) {
                return version.compareTo("3.0.0") >= 0;
            }
        }
        return false;
    }

    @Override
    public int onRecvMsg(CbpMessage uspMsg) {
        AvsLog.i(Media.class, "onRecvMsg()", "CbpMessage = " + uspMsg);
        switch (uspMsg.getSrcPid()) {
            case CbpPid.JPID_CBMD:
                handleMonitorMsg(uspMsg);
                break;
            case CbpPid.JPID_CBDC:
                handleChannelMsg(uspMsg);
                break;
            case CbpPid.JPID_CBCD_VIEWER:
                handleCmdMsg(uspMsg);
                break;
            case CbpPid.JPID_OLD_CMD_CLIENT:
                handleOldCmdMsg(uspMsg);
                break;
            case CbpPid.JPID_CBRR:
                handleRtmpMsg(uspMsg);
                break;
            case CbpPid.EN_PID_CBST_PLAYER:
                handleCbstPlayerMsg(uspMsg);
                break;
            default:
                break;
        }
        return 0;
    }

    private void handleChannelMsg(CbpMessage uspMsg) {
        switch (uspMsg.getMsgID()) {
            case ChannelMsg.MSG_Type.EN_CBDC_VIEWER_CONNECT_STATUS: {
                if (null != revStreamStateCallback) {
                    long streamId = uspMsg.getXXLSIZE(ChannelMsg.MSG_Tag.EN_CBDC_VIEWER_MCE_HANDLE, 0);
                    // The stream id is taken from field 1 and the state from field 0, defaulting
                    // to -1.
                    MediaStreamState streamState = MediaStreamState.valueOfInt(uspMsg.getUI(ChannelMsg.MSG_Tag.EN_CBDC_VIEWER_MCE_CONNECT_STATUS_VALUE, -1));

                    revStreamStateCallback.onRevStreamState(streamId, streamState);
                }
            }
            break;
            default:
                break;
        }
    }

    private void handleMonitorMsg(CbpMessage uspMsg) {
        switch (uspMsg.getMsgID()) {
            /* [InMonitorLive] */
            case MonitorMsg.MSG_Type.EN_CBMD_MSG_NTFY_PLAYER: {
                long streamId = uspMsg.getHandle(MonitorMsg.MSG_Tag.EN_CBMT_VIEWER_MCE_HANDLE);
                int status = uspMsg.getUI(MonitorMsg.MSG_Tag.EN_CBMT_VIEWER_MCE_CONNECT_STATUS_VALUE, -1);
                MediaStreamState streamState = null;
                // Messages for a stream id that is not in streamIdMap, for example one already
                // closed, are dropped and no callback is fired.
                StreamInfo info = streamIdMap.get(streamId);

                if (info != null) {
                    // Old streamers report only a plain status: 0 maps to CREATED and any other
                    // value, including the -1 default, maps to CLOSED. New streamers have their
                    // status passed through MediaStreamState.valueOfInt.
                    if (isNewStreamer(info.getAvscid())) {
                        streamState = MediaStreamState.valueOfInt(status);
                    } else {
                        if (status == 0) {
                            streamState = MediaStreamState.CREATED;
                        } else {
                            streamState = MediaStreamState.CLOSED;
                        }
                    }
                    // Listeners added through addMediaStreamStateCallback are notified before the
                    // single callback set by setMediaStreamStateCallback.
                    if (mediaStreamStateCallbacks.size() > 0) {
                        for (MediaStreamStateCallback callback : mediaStreamStateCallbacks) {
                            if (null != callback) {
                                callback.onMediaStreamState(streamId, streamState);
                            }
                        }
                    }
                    if (null != mediaStreamStateCallback) {
                        mediaStreamStateCallback.onMediaStreamState(streamId, streamState);
                    }
                }
            }
            break;
            /* [GetCloudFileIcon] */
            case MonitorMsg.MSG_Type.EN_CBMT_CLOUD_ICON_STATUS: {
                if (null != cloudFileIconCallback) {
                    String eid = uspMsg.getStr(MonitorMsg.MSG_Tag.EN_CBMT_VIEWER_MCE_LIST_EIDBUF);
                    long streamerCID = uspMsg.getXXLSIZE(MonitorMsg.MSG_Tag.EN_CBMT_VIEWER_MCE_CID, 0);
                    // len bytes of icon data are copied from native memory at handle 30.
                    int len = uspMsg.getUI(MonitorMsg.MSG_Tag.EN_CBMT_VIEWER_MCE_LIST_ICONLEN, 0);
                    long handle = uspMsg.getHandle(MonitorMsg.MSG_Tag.EN_CBMT_VIEWER_MCE_LIST_ICONBUF);
                    byte[] iconData = nativeMedia.getCloudIconData(handle, len);
                    cloudFileIconCallback.onRecvCloudFileIcon(streamerCID, eid, iconData);
                }
            }
            break;
            /* [GetCloudRecByDay] */
            case MonitorMsg.MSG_Type.EN_CBMT_CLOUD_LIST_STATUS: {
                if (null != cloudFileListCallback) {
                    long requestID = uspMsg.getXXLSIZE(MonitorMsg.MSG_Tag.EN_CBMT_VIEWER_MCE_REQ_ID, 0);
                    long streamerCID = uspMsg.getXXLSIZE(MonitorMsg.MSG_Tag.EN_CBMT_VIEWER_MCE_CID, 0);
                    int fileCount = uspMsg.getUI(MonitorMsg.MSG_Tag.EN_CBMT_VIEWER_MCE_LIST_SIZE, 0);
                    long handle = uspMsg.getHandle(MonitorMsg.MSG_Tag.EN_CBMT_VIEWER_MCE_LIST_ARRAY);
                    int code = uspMsg.getUI(MonitorMsg.MSG_Tag.EN_CBMT_VIEWER_MCE_ERROR_ID, 0);
                    // Message 4 reports files by date as CloudFileInfo[]. Message 16 reports
                    // grouped CloudFileInfoList[] through onCloudFileList.
                    CloudFileInfo[] fileInfo = nativeMedia.getCloudFileArrayByDate(handle, fileCount);

                    cloudFileListCallback.onCloudFileListByDate(requestID, streamerCID, fileInfo, CloudResultCode.valueOfInt(code));
                }
            }
            break;
            case MonitorMsg.MSG_Type.EN_CBMT_LOCAL_RECORD_ERROR: {
                if (null != localRecordStateCallback) {
                    // A missing state field defaults to -1 before conversion.
                    LocalRecordState state = LocalRecordState.valueOfInt(uspMsg.getUI(MonitorMsg.MSG_Tag.EN_CBMT_VIEWER_MCE_ERROR_ID, -1));

                    localRecordStateCallback.onLocalRecordState(state);
                }
            }
            break;
            /* [DelAllCloudCache] */
            case MonitorMsg.MSG_Type.EN_CBMD_MSG_CLOUD_CACHE_DEL: {
                if (null != cloudCacheCallback) {
                    long requestID = uspMsg.getXXLSIZE(MonitorMsg.MSG_Tag.EN_CBMT_VIEWER_MCE_REQ_ID, 0);
                    int delStatus = uspMsg.getUI(MonitorMsg.MSG_Tag.EN_CBMD_MCE_CACHEDELSTATUS, 0);

                    cloudCacheCallback.onDelCloudCache(requestID, delStatus);
                }
            }
            break;
            /* [GetCloudCacheSize] */
            case MonitorMsg.MSG_Type.EN_CBMD_MSG_CLOUD_CACHE_SIZE: {
                if (null != cloudCacheCallback) {
                    long requestID = uspMsg.getXXLSIZE(MonitorMsg.MSG_Tag.EN_CBMT_VIEWER_MCE_REQ_ID, 0);
                    long cacheSize = uspMsg.getXXLSIZE(MonitorMsg.MSG_Tag.EN_CBMD_MCE_CACHESIZE, 0);

                    cloudCacheCallback.onCloudCacheSize(requestID, cacheSize);
                }
            }
            break;
            /* [GetCloudRecGroupByDate] */
            case MonitorMsg.MSG_Type.EN_CBMT_MSG_CLOUD_FILE_LIST_GROUP: {
                if (null != cloudFileListCallback) {
                    long requestID = uspMsg.getXXLSIZE(MonitorMsg.MSG_Tag.EN_CBMT_VIEWER_MCE_REQ_ID, 0);
                    long streamerCID = uspMsg.getXXLSIZE(MonitorMsg.MSG_Tag.EN_CBMT_VIEWER_MCE_CID, 0);
                    int fileCount = uspMsg.getUI(MonitorMsg.MSG_Tag.EN_CBMT_VIEWER_MCE_LIST_SIZE, 0);
                    long handle = uspMsg.getHandle(MonitorMsg.MSG_Tag.EN_CBMT_VIEWER_MCE_LIST_ARRAY);
                    int code = uspMsg.getUI(MonitorMsg.MSG_Tag.EN_CBMT_VIEWER_MCE_ERROR_ID, 0);
                    CloudFileInfoList[] fileInfo = nativeMedia.getCloudFileArray(handle, fileCount);

                    cloudFileListCallback.onCloudFileList(requestID, streamerCID, fileInfo, CloudResultCode.valueOfInt(code));
                }
            }
            break;
            /* [DelCloudRec] */
            case MonitorMsg.MSG_Type.EN_CBMT_MSG_CLOUD_FILE_DEL: {
                if (null != cloudFileDeleteCallback) {
                    long requestID = uspMsg.getXXLSIZE(MonitorMsg.MSG_Tag.EN_CBMT_VIEWER_MCE_REQ_ID, 0);
                    int delStatus = uspMsg.getUI(MonitorMsg.MSG_Tag.EN_CBMD_MCE_FILEDELSTATUS, 0);
                    cloudFileDeleteCallback.onDelCloudFile(requestID, delStatus);
                }
            }
            break;
            default:
                break;
        }
    }

    private void handleCmdMsg(CbpMessage uspMsg) {
        switch (uspMsg.getMsgID()) {
            case CmdMsg.MSG_Type.EN_CBCD_VIEWER_DEL_RECORD_FILE: {
                if (null != recordFileDeleteListeners) {
                    // status is true only for code 0. A missing code defaults to -1 and reads as
                    // failure.
                    long requestID = uspMsg.getXXLSIZE(CmdMsg.MSG_Tag.EN_CBCD_VIEWER_MCE_XXL_MSG_ID, 0);
                    int code = uspMsg.getUI(CmdMsg.MSG_Tag.EN_CBCD_VIEWER_MCE_UI_RESULT_CODE, -1);
                    boolean status = code == CmdMsg.ResultCode.EN_CBCD_VIEWER_RESULT_CODE_OK;

                    if (null != recordFileDeleteListeners && recordFileDeleteListeners.size() > 0) {
                        for (RecordFileDeleteListener callback : recordFileDeleteListeners) {
                            callback.onFileDeleteStatus(requestID, status);
                        }
                    }
                }
            }
            break;
            case CmdMsg.MSG_Type.EN_CBCD_VIEWER_GET_RECORD_FILE_LIST: {
                if (null != recordFileListCallbacks) {
                    long requestID = uspMsg.getXXLSIZE(CmdMsg.MSG_Tag.EN_CBCD_VIEWER_MCE_XXL_MSG_ID, 0);
                    int ret = uspMsg.getUI(CmdMsg.MSG_Tag.EN_CBCD_VIEWER_MCE_UI_RESULT_CODE, -1);

                    // On failure every list callback receives counts of 0 and a null array.
                    if (ret == CmdMsg.ResultCode.EN_CBCD_VIEWER_RESULT_CODE_OK) {
                        int totalCount = uspMsg.getUI(CmdMsg.MSG_Tag.EN_CBCD_VIEWER_MCE_UI_TOTAL_FILE_COUNT, 0);
                        int currentCount = uspMsg.getUI(CmdMsg.MSG_Tag.EN_CBCD_VIEWER_MCE_UI_CUR_FILE_COUNT, 0);
                        long handle = uspMsg.getHandle(CmdMsg.MSG_Tag.EN_CBCD_VIEWER_MCE_HDL_RECORD_FILE_INFO);
                        // currentCount entries are read from the native address given by handle
                        // 200.
                        RecordFileInfo[] recordFiles = nativeCommand.getRecordFileByAddress(handle, currentCount);

                        if (null != recordFileListCallbacks && recordFileListCallbacks.size() > 0) {
                            for (RecordFileListCallback callback : recordFileListCallbacks) {
                                callback.onRecordFileList(requestID, totalCount, currentCount, recordFiles);
                            }
                        }
                    } else {
                        if (null != recordFileListCallbacks && recordFileListCallbacks.size() > 0) {
                            for (RecordFileListCallback callback : recordFileListCallbacks) {
                                callback.onRecordFileList(requestID, 0, 0, null);
                            }
                        }
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    private void handleOldCmdMsg(CbpMessage uspMsg) {
        switch (uspMsg.getMsgID()) {
            case OldCmdMsg.MSG_Type.EN_CBCD_VIEWER_DEL_RECORD_FILE: {
                if (null != recordFileDeleteListeners) {
                    long requestID = uspMsg.getXXLSIZE(OldCmdMsg.MSG_Tag.EN_CBCD_VIEWER_MCE_XXL_MSG_ID, 0);
                    int code = uspMsg.getUI(OldCmdMsg.MSG_Tag.EN_CBCD_VIEWER_MCE_UI_RESULT_CODE, -1);
                    boolean status = code == OldCmdMsg.ResultCode.EN_CBCD_VIEWER_RESULT_CODE_OK;

                    if (null != recordFileDeleteListeners && recordFileDeleteListeners.size() > 0) {
                        for (RecordFileDeleteListener callback : recordFileDeleteListeners) {
                            callback.onFileDeleteStatus(requestID, status);
                        }
                    }
                }
            }
            break;
            case OldCmdMsg.MSG_Type.EN_CBCD_VIEWER_GET_RECORD_FILE_LIST: {
                if (null != recordFileListCallbacks) {
                    long requestID = uspMsg.getXXLSIZE(OldCmdMsg.MSG_Tag.EN_CBCD_VIEWER_MCE_XXL_MSG_ID, 0);
                    int ret = uspMsg.getUI(OldCmdMsg.MSG_Tag.EN_CBCD_VIEWER_MCE_UI_RESULT_CODE, -1);

                    if (ret == OldCmdMsg.ResultCode.EN_CBCD_VIEWER_RESULT_CODE_OK) {
                        // The old command format gives no total count, so field 202, which carries
                        // the total in handleCmdMsg, is read here as the current count. totalCount
                        // is always reported as 0.
                        int currentCount = uspMsg.getUI(OldCmdMsg.MSG_Tag.EN_OLD_CMD_CLIENT_MCE_UI_CUR_FILE_COUNT, 0);
                        long handle = uspMsg.getHandle(OldCmdMsg.MSG_Tag.EN_CBCD_VIEWER_MCE_HDL_RECORD_FILE_INFO);
                        RecordFileInfo[] recordFiles = nativeCommand.getRecordFileByAddress2(handle, currentCount);

                        if (null != recordFileListCallbacks && recordFileListCallbacks.size() > 0) {
                            for (RecordFileListCallback callback : recordFileListCallbacks) {
                                callback.onRecordFileList(requestID, 0, currentCount, recordFiles);
                            }
                        }
                    } else {
                        if (null != recordFileListCallbacks && recordFileListCallbacks.size() > 0) {
                            for (RecordFileListCallback callback : recordFileListCallbacks) {
                                callback.onRecordFileList(requestID, 0, 0, null);
                            }
                        }
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    private void handleRtmpMsg(CbpMessage uspMsg) {
        switch (uspMsg.getMsgID()) {
            case 1: {
                // There is no streamIdMap lookup, so callbacks fire for any stream id, known or
                // not.
                long streamId = uspMsg.getHandle(3);
                MediaStreamState streamState = MediaStreamState.valueOfInt(uspMsg.getUI(0, -1));

                if (mediaStreamStateCallbacks.size() > 0) {
                    for (MediaStreamStateCallback callback : mediaStreamStateCallbacks) {
                        if (null != callback) {
                            callback.onMediaStreamState(streamId, streamState);
                        }
                    }
                }
                if (null != mediaStreamStateCallback) {
                    mediaStreamStateCallback.onMediaStreamState(streamId, streamState);
                }
            }
            break;
            default:
                break;
        }
    }

    private void handleCbstPlayerMsg(CbpMessage uspMsg) {
        switch (uspMsg.getMsgID()) {
            case 0: {
                // Here the stream id is read from unsigned field 0 and the state from field 1.
                // This is a different layout from the monitor and RTMP messages, which carry the
                // id as handle 3 and the state in field 0.
                long streamId = uspMsg.getUI(0, -1);
                MediaStreamState streamState = MediaStreamState.valueOfInt(uspMsg.getUI(1, -1));

                if (mediaStreamStateCallbacks.size() > 0) {
                    for (MediaStreamStateCallback callback : mediaStreamStateCallbacks) {
                        if (null != callback) {
                            callback.onMediaStreamState(streamId, streamState);
                        }
                    }
                }
                if (null != mediaStreamStateCallback) {
                    mediaStreamStateCallback.onMediaStreamState(streamId, streamState);
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Keyed by the stream id returned from the native start calls. Concurrent access is allowed
     * because native callbacks and caller threads both read it.
     */
    private Map<Long, StreamInfo> streamIdMap = new ConcurrentHashMap<Long, StreamInfo>();

    /**
     * Stream type per stream id: 1 broadcast stream, 2 local record file stream.
     */
    private Map<Long, Integer> streamIdFlag = new ConcurrentHashMap<Long, Integer>();

    /* Per-thread buffers for retrieving native-layer data.*/
    private ThreadLocal<long[]> jniVideoInfo = new ThreadLocal<long[]>() {
        protected long[] initialValue() {
            return new long[2];
        }
    };

    private ThreadLocal<long[]> jniAudioInfo = new ThreadLocal<long[]>() {
        protected long[] initialValue() {
            return new long[2];
        }
    };

    /* Per-thread result objects returned to the Java layer.*/
    private ThreadLocal<ReadVideoInfo> readVideoInfo = new ThreadLocal<ReadVideoInfo>() {
        protected ReadVideoInfo initialValue() {
            return new ReadVideoInfo();
        }
    };

    private ThreadLocal<ReadAudioInfo> readAudioInfo = new ThreadLocal<ReadAudioInfo>() {
        protected ReadAudioInfo initialValue() {
            return new ReadAudioInfo();
        }
    };

    /**
     * Get the video stream count.
     * @param streamId The id of the multimedia stream.
     *
     * @return
     */
    public int getVideoStreamCnt(long streamId){
        return nativeMedia.getVideoStreamCnt(streamId);
    }

    /**
     * Open smooth mode
     * @param streamId The id of the multimedia stream.
     */
    public boolean setAsSmoothMode(long streamId){
        // True only when native code returns 0.
        return nativeMedia.setAsSmoothMode(streamId)==0;
    }

}
