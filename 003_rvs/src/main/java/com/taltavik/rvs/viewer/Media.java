/*
 * Wraps the native media, command and channel singletons into one viewer-side media API. It covers
 * pulling streams (live, device record file, cloud record, broadcast and local file), snapshots,
 * device and cloud record-file queries, and pushing audio and video to a device. Opening a pull
 * stream stores a StreamInfo under the native stream id in streamIdMap, and every later per-stream
 * call looks that entry up first, logging and returning early when it is gone. Decoders are
 * created lazily in getStreamDesc and released in closeStream. Asynchronous results arrive through
 * onRecvMsg, which init registers for several message pids and which hands each message to the
 * callbacks installed by the setters.
 */
package com.taltavik.rvs.viewer;

import android.text.TextUtils;

import com.taltavik.cbp.CbpMessage;
import com.taltavik.cbp.CbpPid;
import com.taltavik.cbp.CbpSys;
import com.taltavik.cbp.CbpSysCb;
import com.taltavik.cbp.msg.ChannelMsg;
import com.taltavik.cbp.msg.CmdMsg;
import com.taltavik.cbp.msg.OldCmdMsg;
import com.taltavik.rvs.internal.AvsLog;
import com.taltavik.rvs.jni.NativeChannel;
import com.taltavik.rvs.jni.NativeCommand;
import com.taltavik.rvs.jni.NativeConfig;
import com.taltavik.rvs.jni.NativeMedia;
import com.taltavik.rvs.viewer.bean.CloudFileInfo;
import com.taltavik.rvs.viewer.bean.MediaDataDesc;
import com.taltavik.rvs.viewer.bean.ReadAudioInfo;
import com.taltavik.rvs.viewer.bean.ReadVideoInfo;
import com.taltavik.rvs.viewer.bean.RecordFileInfo;
import com.taltavik.rvs.viewer.bean.StreamInfo;
import com.taltavik.rvs.viewer.bean.StreamerInfo;
import com.taltavik.rvs.viewer.callback.CloudFileIconCallback;
import com.taltavik.rvs.viewer.callback.CloudFileListCallback;
import com.taltavik.rvs.viewer.callback.CloudFilePerdayCallback;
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

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Implements CbpSysCb so that this single instance receives every message of each registered pid
 * through onRecvMsg; the package-private constructor, init and destroy mean instances are created
 * and managed from inside the package.
 */
public final class Media implements CbpSysCb {

    private static final String TAG = Media.class.getSimpleName();

    /** 推流状态回调 */
    private RevStreamStateCallback revStreamStateCallback;

    /**
     * Copy-on-write, so the message handlers iterate a snapshot while callbacks are added or
     * removed from other threads; the same callback object may appear more than once, and each
     * copy is invoked.
     */
    private CopyOnWriteArrayList<MediaStreamStateCallback> mediaStreamStateCallbacks = new CopyOnWriteArrayList<MediaStreamStateCallback>();

    private LocalRecordStateCallback localRecordStateCallback;

    private RecordFileListCallback recordFileListCallback;

    private RecordFileDeleteListener recordFileDeleteListener;

    private CloudFilePerdayCallback cloudFilePerdayCallback;
    private CloudFileListCallback cloudFileListCallback;
    private CloudFileIconCallback cloudFileIconCallback;

    /**
     * The three native helpers are fetched once in the constructor from their getInstance
     * singletons and never replaced.
     */
    private NativeCommand nativeCommand;
    private NativeMedia nativeMedia;
    private NativeChannel nativeChannel;

    /** 发送的视频和音频格式 **/
    private MediaDataDesc revAudioFormat;
    /**
     * Together with revAudioFormat, set only by the property setters and read without a null check
     * by startRevVideoStream and startRevAudioStream, so the matching setter must run before each
     * start.
     */
    private MediaDataDesc revVideoFormat;

    /** 推送的音频和视频通道 Id **/
    private long revAudioChannelid = 0;
    /**
     * Captured by startRevAudioStream and passed unchanged to every audio write, because the write
     * methods take no CID of their own.
     */
    private boolean revAudioStreamerIsNew;
    private long revAudioCid;
    /**
     * Zero means no video write channel is open; startRevVideoStream closes a nonzero id before
     * opening a new one, and stopRevVideoStream resets it to zero.
     */
    private long revVideoChannelid = 0;

    /**
     * Per-thread scratch objects: each reading thread reuses its own result object and two-slot
     * array on every call, so readers on different threads never share them.
     */
    private ThreadLocal<ReadVideoInfo> readVideoInfo;
    private ThreadLocal<long[]> jniVideoInfo;
    private ThreadLocal<ReadAudioInfo> readAudioInfo;
    private ThreadLocal<long[]> jniAudioInfo;

    /**
     * Set only after both native inits succeed and all pids are registered; cleared by destroy.
     */
    private boolean isInit = false;

    /**
     * Keyed by the stream id the native layer returns on open; ConcurrentHashMap lets readers look
     * streams up while other threads open or close them.
     */
    private Map<Long, StreamInfo> streamIdMap = new ConcurrentHashMap<Long, StreamInfo>();
    /**
     * Holds a type only for broadcast (1) and local-file (2) streams; an absent entry is read as
     * type 0 wherever a type is passed to native code.
     */
    private Map<Long, Integer> streamIdFlag = new ConcurrentHashMap<Long, Integer>();

    /**
     * Builds only the thread-local buffers and grabs the native singletons; no native
     * initialisation happens until init is called.
     */
    Media() {
        // Slot 0 receives the timestamp and slot 1 the data length written by getVideoRaw2, as
        // getVideoData reads them.
        jniVideoInfo = new ThreadLocal<long[]>() {
            @Override
            protected long[] initialValue() {
                return new long[2];
            }
        };
        // Same two-slot layout for getAudioRaw2: timestamp in slot 0, data length in slot 1.
        jniAudioInfo = new ThreadLocal<long[]>() {
            @Override
            protected long[] initialValue() {
                return new long[2];
            }
        };
        readVideoInfo = new ThreadLocal<ReadVideoInfo>() {
            @Override
            protected ReadVideoInfo initialValue() {
                return new ReadVideoInfo();
            }
        };
        readAudioInfo = new ThreadLocal<ReadAudioInfo>() {
            @Override
            protected ReadAudioInfo initialValue() {
                return new ReadAudioInfo();
            }
        };

        nativeCommand = NativeCommand.getInstance();
        nativeMedia = NativeMedia.getInstance();
        nativeChannel = NativeChannel.getInstance();
    }

    /**
     * Media 的初始化, Native 的初始化
     * 
     * @return 成功或失败
     */
    boolean init() {
        // A second init returns true at once, so the callbacks are never registered twice.
        if (isInit) {
            return true;
        }
        // Any nonzero result means failure; on failure nothing is registered and isInit stays
        // false, so a later init repeats both steps, including nativeMedia.init.
        long ret = nativeMedia.init();
        if (ret != 0) {
            return false;
        }
        ret = nativeChannel.init();
        if (ret != 0) {
            return false;
        }
        // 注册各模块的消息回调
        CbpSys.registerCallBack(CbpPid.JPID_CBDC, this);
        CbpSys.registerCallBack(CbpPid.JPID_CBCD_VIEWER, this);
        CbpSys.registerCallBack(CbpPid.JPID_OLD_CMD_CLIENT, this);
        CbpSys.registerCallBack(CbpPid.JPID_CBMT, this);
        CbpSys.registerCallBack(CbpPid.JPID_CBMD, this);
        // The numeric pids registered here match the numeric cases in onRecvMsg, and destroy
        // unregisters the same seven pids.
        CbpSys.registerCallBack(32, this);
        CbpSys.registerCallBack(30, this);
        isInit = true;
        return true;
    }

    /**
     * Media 的反初始化
     */
    void destroy() {
        // Does not check isInit; it unregisters all seven pids, then tears down the channel layer
        // before the media layer, the reverse of the order init used.
        CbpSys.unregisterCallBack(CbpPid.JPID_CBDC, this);
        CbpSys.unregisterCallBack(CbpPid.JPID_CBCD_VIEWER, this);
        CbpSys.unregisterCallBack(CbpPid.JPID_OLD_CMD_CLIENT, this);
        CbpSys.unregisterCallBack(CbpPid.JPID_CBMT, this);
        CbpSys.unregisterCallBack(CbpPid.JPID_CBMD, this);
        CbpSys.unregisterCallBack(32, this);
        CbpSys.unregisterCallBack(30, this);
        nativeChannel.destroy();
        nativeMedia.destroy();
        isInit = false;
    }

    /*******************************
     * 实时视频相关接口
     *******************************/
    /**
     * 用于实时视频, 打开视频的拉流通道。要求异步返回媒体描述事件。
     * 
     * @param streamerCID 设备端 CID
     * @param cameraIndex 摄像头序号
     * @param streamId 拉流的 StreamId
     * @param micId 麦克风 Id
     * @return 拉流通道 Id
     */
    public long openLiveStream(long streamerCID, int cameraIndex, int streamId, int micId) {
        // The new-streamer flag is read from the device config once, at open, and kept in
        // StreamInfo; every later call on this id passes the stored flag rather than checking
        // again.
        StreamInfo streamInfo = new StreamInfo(streamerCID, isNewStreamer(streamerCID));
        long streamid = nativeMedia.startLiveStream(streamerCID, streamInfo.isNewStreamer(), micId,
                cameraIndex, streamId);
        // No streamIdFlag entry is written, so this stream is handled as type 0 by close, describe
        // and decode calls.
        streamIdMap.put(streamid, streamInfo);
        return streamid;
    }

    /**
     * 用于录像文件方式的回放,即回放设备录像文件的时候，要选打开本通道。要求异步回到媒体描述。
     * 
     * @param streamerCID 设备端 CID
     * @param fileName 录像文件名
     * @return 拉流通道 Id
     */
    public long openRemoteRecordFileStream(long streamerCID, String fileName) {
        StreamInfo streamInfo = new StreamInfo(streamerCID, isNewStreamer(streamerCID));
        // Same pattern as openLiveStream: the flag is fixed at open and the native id becomes the
        // map key.
        long streamid = nativeMedia.startRecordStream(streamerCID, streamInfo.isNewStreamer(), fileName);
        streamIdMap.put(streamid, streamInfo);
        return streamid;
    }

    /**
     * 用于云录像方式的回放。要求异步回到媒体描述。
     * 
     * @param streamerCID 设备 CID
     * @param eid 录像文件 ID
     * @return 拉流通道 Id
     */
    public long openCloudRecordFileStream(long streamerCID, String eid) {
        // The native id is obtained first and then looked up; an existing entry only has its CID
        // updated, keeping its decoders and desc, while a new entry is always marked new-streamer
        // without consulting isNewStreamer.
        long streamid = nativeMedia.startCloudStream(streamerCID, eid);
        StreamInfo streamInfo = streamIdMap.get(streamid);
        if (streamInfo == null) {
            streamIdMap.put(streamid, new StreamInfo(streamerCID, true));
        } else {
            streamInfo.setAvscid(streamerCID);
        }

        return streamid;
    }

    /**
     * 打开接入单元的广播流，调用成功后在回调 OnMediaStreamState 的
     * MEDIA_STREAM_STATE_CONNECTED 状态时，可用 GetVideoData 获取音视频码流进行解码。
     * 
     * @param auCid 接入单元 CID
     * @return 拉流通道 Id
     */
    public long openBroadCastStream(String auCid) {

        // Broadcast streams have no device CID, so the StreamInfo gets a fixed literal CID and the
        // new-streamer flag true.
        StreamInfo streamInfo = new StreamInfo(Long.parseLong("12345"), true);
        long streamid = nativeMedia.startBroadCastStream(auCid);
        streamIdMap.put(streamid, streamInfo);
        // 1 表示广播流
        streamIdFlag.put(streamid, 1);
        return streamid;
    }

    /**
     * 调用此接口，可以打开本地录像文件来作为码流的播放，调用成功后在回调 OnMediaStreamState
     * 的 MEDIA_STREAM_STATE_CONNECTED 状态后，可用 GetVideoData 获取音视频码流进行解码。
     * 
     * @param filePath 本地录像文件路径
     * @return 拉流通道 Id
     */
    public long openLocalRecordFileStream(String filePath) {
        // Local-file streams get the same treatment as broadcast: a fixed literal CID and the flag
        // true.
        StreamInfo streamInfo = new StreamInfo(Long.parseLong("12346"), true);
        long streamid = nativeMedia.startLocalRecordFileStream(filePath);
        streamIdMap.put(streamid, streamInfo);
        // 2 表示本地录像文件流
        streamIdFlag.put(streamid, 2);
        return streamid;
    }

    /**
     * 关闭某个拉视频流通道
     * 
     * @param streamId 拉流的通道 Id
     */
    public void closeStream(long streamId) {
        StreamInfo streamInfo = streamIdMap.get(streamId);
        // An unknown id only logs, so closing the same id twice makes no second native call.
        if (streamInfo == null) {
            AvsLog.e(Media.class, "closeStream()", "streamInfo not found.");
            return;
        }
        // Streams without a flag, such as live, device-record and cloud streams, default to type
        // 0.
        int streamType = 0;
        if (streamIdFlag.get(streamId) != null) {
            streamType = streamIdFlag.get(streamId);
        }
        // The stream is stopped before its decoders are destroyed, and the map entries are removed
        // last. After this, every per-stream call on this id logs "not found" and returns early.
        nativeMedia.stopStream(streamInfo.isNewStreamer(), streamId, streamType);
        nativeMedia.destroyVideoDecoder(streamInfo.getVideoDecoder());
        nativeMedia.destroyAudioDecoder(streamInfo.getAudioDecoder());
        streamIdMap.remove(streamId);
        streamIdFlag.remove(streamId);
    }

    /**
     * 设置对所有拉流请求的响应处理函数
     * 
     * @param callback 拉流请求的响应处理函数
     */
    public void setMediaStreamStateCallback(MediaStreamStateCallback callback) {
        // Despite its name this does not replace earlier callbacks: it appends exactly like
        // addMediaStreamStateCallback, and null is ignored.
        if (callback != null) {
            mediaStreamStateCallbacks.add(callback);
        }
    }

    public void addMediaStreamStateCallback(MediaStreamStateCallback callback) {
        if (callback != null) {
            mediaStreamStateCallbacks.add(callback);
        }
    }
    
    public void removeMediaStreamStateCallback(MediaStreamStateCallback callback){
    	if (callback != null) {
    		// CopyOnWriteArrayList.remove drops only the first occurrence, so a callback added
    		// twice stays registered once.
    		if(mediaStreamStateCallbacks.contains(callback)){
    			mediaStreamStateCallbacks.remove(callback);
    		}
    	}
    }

    /**
     * 设置本地录像相关的回调函数
     * 
     * @param callback 本地录像相关的回调函数
     */
    public void setLocalRecordStateCallback(LocalRecordStateCallback callback) {
        // Invoked from the monitor-message handler when a local recording state message arrives;
        // null disables delivery.
        localRecordStateCallback = callback;
    }

    /**
     * 获取某个拉流通道里面拉到的流的描述
     * 
     * @param streamdId 拉流通道 Id
     * @return 媒体数据描述
     */
    public MediaDataDesc getStreamDesc(long streamdId) {
        // Each call allocates a fresh MediaDataDesc for the native layer to fill and replaces the
        // one stored in StreamInfo, which resampleAudio and startLocalRecord later read.
        StreamInfo streamInfo = streamIdMap.get(streamdId);
        if (streamInfo == null) {
            AvsLog.e(Media.class, "getStreamDesc()", "streamInfo not found.");
            return null;
        }
        MediaDataDesc desc = new MediaDataDesc();
        int streamType = 0;
        if (streamIdFlag.get(streamdId) != null) {
            streamType = streamIdFlag.get(streamdId);
        }
        // The current video decoder handle goes in and the returned handle is stored back, so a
        // zero result falls through to the creation check below.
        long decodeHandle = nativeMedia.getMediaDes(desc, streamInfo.isNewStreamer(), streamdId,
                streamInfo.getVideoDecoder(), streamType);
        streamInfo.setVideoDecoder(decodeHandle);
        streamInfo.setDesc(desc);
        // A video decoder is created only when none is held and both dimensions are positive; e.g.
        // a desc reporting width 1280 and height 0 leaves the handle 0, and a later getStreamDesc
        // call tries again.
        if (streamInfo.getVideoDecoder() == 0 && desc.getVideoWidth() > 0 && desc.getVideoHeight() > 0) {
            streamInfo.setVideoDecoder(nativeMedia.initVideoDecoder(desc.getVideoType().intValue()));
        }

        // The audio decoder is likewise created once, as soon as the sample rate is positive; both
        // handles are released only by closeStream.
        if (streamInfo.getAudioDecoder() == 0 && desc.getSampRate() > 0) {
            streamInfo.setAudioDecoder(nativeMedia.initAudioDecoder(desc.getAudioType().intValue()));
        }

        return desc;
    }

    /**
     * 对某个拉流通道的音频进行重采样
     * 
     * @param streamdId 拉流通道 Id
     * @param outSampleRate 重采样后的 sampleRate
     */
    public void resampleAudio(long streamdId, int outSampleRate) {
        StreamInfo streamInfo = streamIdMap.get(streamdId);
        // Needs the desc stored by getStreamDesc; channel count, depth and input sample rate all
        // come from it, and only the output rate comes from the caller, e.g. an 8000 Hz input with
        // outSampleRate 16000.
        if (streamInfo == null || streamInfo.getDesc() == null) {
            AvsLog.e(Media.class, "resampleAudio()", "streamInfo not found.");
            return;
        }
        nativeMedia.resampleAudio(streamInfo.getAudioDecoder(), streamInfo.getDesc().getChannel(), streamInfo
                .getDesc().getDepth(), streamInfo.getDesc().getSampRate(), outSampleRate);
    }

    /**
     * 获取某个拉流通道里 raw 的视频数据
     * 
     * @param streamdId 拉流通道 Id
     * @param videoData 接收视频数据的数组
     * @return 视频数据被填充到一个 ReadVideoInfo 对象里
     */
    public ReadVideoInfo getVideoData(long streamdId, byte[] videoData) {
        StreamInfo streamInfo = streamIdMap.get(streamdId);
        if (streamInfo == null) {
            AvsLog.e(Media.class, "getVideoData()", "streamInfo not found.");
            return null;
        }
        // The native call fills videoData and writes timestamp and length into this thread's
        // array, which are then copied into this thread's ReadVideoInfo; that object is the same
        // on every call from the thread, so callers must read it before calling again.
        nativeMedia.getVideoRaw2(streamInfo.isNewStreamer(), streamdId, videoData, jniVideoInfo.get());
        readVideoInfo.get().setTimestamp(jniVideoInfo.get()[0]);
        readVideoInfo.get().setDataLength(jniVideoInfo.get()[1]);
        return readVideoInfo.get();
    }

    /**
     * 获取某个拉流通道里解码的 YUV 视频数据, 解码跟随拉流而进行
     * 
     * @param streamdId 拉流通道 Id
     * @param y Y 通道数据
     * @param u U 通道数据
     * @param v V 通道数据
     * @return 相关数据被填充到 Y,U,V 参数里面
     */
    public int getVideoDecodedData(long streamdId, byte[] y, byte[] u, byte[] v) {
        StreamInfo streamInfo = streamIdMap.get(streamdId);
        if (streamInfo == null) {
            AvsLog.e(Media.class, "getVideoDecodedData()", "streamInfo not found.");
            return 0;
        }
        // This overload passes no size array and always type 0, even for broadcast and local-file
        // streams; the overload below passes the stored type.
        return nativeMedia.getYUVFrame(streamInfo.isNewStreamer(), streamdId, streamInfo.getVideoDecoder(), y, u, v,
                null, 0);
    }
    
    /**
     * Same lookup as above, but forwards the caller's size array and the stream's type flag to
     * getYUVFrame.
     */
    public int getVideoDecodedData(long streamdId, byte[] y, byte[] u, byte[] v, int[] size) {
        StreamInfo streamInfo = streamIdMap.get(streamdId);
        if (streamInfo == null) {
            AvsLog.e(Media.class, "getVideoDecodedData()", "streamInfo not found.");
            return 0;
        }
        int streamType = 0;
        if (streamIdFlag.get(streamdId) != null) {
            streamType = streamIdFlag.get(streamdId);
        }
        return nativeMedia.getYUVFrame(streamInfo.isNewStreamer(), streamdId, streamInfo.getVideoDecoder(), y, u, v,
                size, streamType);
    }

    /**
     * 获取某个拉流通道里 raw 的音频数据
     * 
     * @param streamdId 拉流通道 Id
     * @param audioData 接收数据的数组
     * @return 如果流不存在，会返回 null
     */
    public ReadAudioInfo getAudioData(long streamdId, byte[] audioData) {
        StreamInfo streamInfo = streamIdMap.get(streamdId);
        if (streamInfo == null) {
            AvsLog.e(Media.class, "getAudioData()", "streamInfo not found.");
            return null;
        }
        // Mirrors getVideoData: timestamp and length come back through this thread's two-slot
        // array, and the returned ReadAudioInfo is reused per thread.
        nativeMedia.getAudioRaw2(streamInfo.isNewStreamer(), streamdId, audioData, jniAudioInfo.get());
        readAudioInfo.get().setTimestamp(jniAudioInfo.get()[0]);
        readAudioInfo.get().setDataLength(jniAudioInfo.get()[1]);
        return readAudioInfo.get();
    }

    /**
     * 获取某个拉流通道里解码的 PCM 数据
     * 
     * @param streamdId 拉流通道 Id
     * @param audioData 接收数据的数组
     * @return 音频数据被填充到音频数据数组里,如果流不存在，会返回 0
     */
    public int getAudioDecodedData(long streamdId, byte[] audioData) {
        StreamInfo streamInfo = streamIdMap.get(streamdId);
        if (streamInfo == null) {
            AvsLog.e(Media.class, "getAudioDecodedData()", "streamInfo not found.");
            return 0;
        }
        // Uses the audio decoder created by getStreamDesc; this byte overload passes no stream
        // type.
        return nativeMedia.getPcmFrame(streamInfo.isNewStreamer(), streamdId, streamInfo.getAudioDecoder(), audioData);
    }
    
    /**
     * Short-sample variant that, unlike the byte overload, passes the stream's type flag to
     * getPcmFrame2.
     */
    public int getAudioDecodedData(long streamdId, short[] audioData) {
        StreamInfo streamInfo = streamIdMap.get(streamdId);
        if (streamInfo == null) {
            AvsLog.e(Media.class, "getAudioDecodedData()", "streamInfo not found.");
            return 0;
        }
        int streamType = 0;
        if (streamIdFlag.get(streamdId) != null) {
            streamType = streamIdFlag.get(streamdId);
        }
        return nativeMedia.getPcmFrame2(streamInfo.isNewStreamer(), streamdId, streamInfo.getAudioDecoder(), audioData, streamType);
    }

    /**
     * 暂停某个拉流通道的播放
     * 
     * @param streamdId 拉流通道 Id
     */
    public void pauseStream(long streamdId) {
        StreamInfo streamInfo = streamIdMap.get(streamdId);
        if (streamInfo == null) {
            AvsLog.e(Media.class, "pauseStream()", "streamInfo not found.");
            return;
        }
        // Pause and resume take the new-streamer flag stored at open so the native layer picks the
        // matching protocol path.
        nativeMedia.pauseStream(streamInfo.isNewStreamer(), streamdId);
    }

    /**
     * 继续某个拉流通道的播放
     * 
     * @param streamdId 拉流通道 Id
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
     * 设置文件播放的时间，即播放进度控制
     * 
     * @param streamdId 拉流通道 Id
     * @param playTime 秒为单位
     */
    public void seekStream(long streamdId, int playTime) {
        StreamInfo streamInfo = streamIdMap.get(streamdId);
        if (streamInfo == null) {
            AvsLog.e(Media.class, "seekStream()", "streamInfo not found.");
            return;
        }
        // playTime is passed unchanged in seconds; e.g. 90 seeks to one and a half minutes into
        // the file.
        nativeMedia.setPlayTime(streamInfo.isNewStreamer(), streamdId, playTime);
    }

    /**
     * 录像文件方式的本地录像功能, 录像路径由参数而定
     * 
     * @param streamdId 拉流通道 Id。
     * @param fileName 指定录像的文件名称。
     * @return true 表示成功； false 表示不成功。
     */
    public boolean startLocalRecord(long streamdId, String fileName) {
        StreamInfo streamInfo = streamIdMap.get(streamdId);
        if (streamInfo == null) {
            AvsLog.e(Media.class, "startLocalRecord()", "streamId not found.");
            return false;
        }
        // Recording needs the frame size, which exists only in the desc stored by getStreamDesc;
        // without it this returns false before any native call.
        if (streamInfo.getDesc() == null) {
            AvsLog.e(Media.class, "startLocalRecord()", "stream desc not found.");
            return false;
        }
        // A native result of 0 maps to true and any other code to false; later state changes
        // arrive through localRecordStateCallback.
        return nativeMedia.startLocalRecord(streamInfo.isNewStreamer(), streamdId, fileName,
                streamInfo.getDesc().getVideoWidth(), streamInfo.getDesc().getVideoHeight()) == 0;
    }

    /**
     * 停止录像文件方式的本地录像功能
     * 
     * @param streamdId 拉流通道 Id。
     * @return true 表示成功；false 表示不成功。
     */
    public boolean stopLocalRecord(long streamdId) {
        StreamInfo streamInfo = streamIdMap.get(streamdId);
        if (streamInfo == null) {
            AvsLog.e(Media.class, "stopLocalRecord()", "streamInfo not found.");
            return false;
        }
        // As with start, only a native result of 0 counts as success.
        return nativeMedia.stopLocalRecord(streamInfo.isNewStreamer(), streamdId) == 0;
    }

    /*******************************
     * 抓拍相关接口
     *******************************/
    /**
     * 通知设备端抓拍一张画面（jpeg 图片类型）的同时，发送给手机端
     * 
     * @param streamerCID 设备端 CID
     * @param cameraId 摄像头 Id
     * @param streamId 拉流的 StreamId
     * @param jpegType 一张图片还是连拍
     * @param recvListener 接受抓拍图片文件的监听器
     * @return 表示本次抓拍请求的 RequestId
     */
    public long requestJpeg(long streamerCID, int cameraId, int streamId, RvsJpegType jpegType,
            RecvJpegListener recvListener) {
        // The listener is handed to the shared native media object before the request is sent, so
        // it is installed before any reply for this request can arrive.
        nativeMedia.setRecvJpegListener(recvListener);
        return nativeMedia.getJpegLive(streamerCID, cameraId, streamId, jpegType.intValue());
    }

    /**
     * 从手机端发出通知设备端去抓拍一张画面的指令，这张画面最终会根据指定的文件名回到手机端
     * 
     * @param streamerCID 设备端 CID。
     * @param filePath 图片文件名
     * @param recvListener 接受抓拍图片文件的监听器
     * @return 指令的 RequestId
     */
    public long requestJpegFile(long streamerCID, String filePath, RecvJpegListener recvListener) {
        nativeMedia.setRecvJpegListener(recvListener);
        return nativeMedia.getJpegFile(streamerCID, filePath);
    }

    /*******************************
     * 设备录像文件相关接口
     *******************************/
    public void setRecordFilesCallback(RecordFileListCallback fileListCallabck,
            RecordFileDeleteListener fileDeleteListener) {
        // Either argument may be null; the matching handler branch then skips delivery for that
        // message type.
        this.recordFileListCallback = fileListCallabck;
        this.recordFileDeleteListener = fileDeleteListener;
    }

    /**
     * 请求设备端录像文件列表
     * 
     * @param streamerCID 设备端 CID
     * @param cameraId 拉流的摄像头 Id
     * @param page 页序号
     * @param pageCount 一次获得文件数量
     * @param beginTimeStamp 开始时间 格式 “yyyy-MM-dd HH:mm:ss”
     * @param endTimeStamp 结束时间
     * @param recordType 文件类型
     * @return 指令的 RequestId
     */
    public long requestStreamerRecordFiles(long streamerCID, int cameraId, int page, int pageCount,
            String beginTimeStamp, String endTimeStamp, RvsRecordType recordType) {
        // Only a request id comes back here; the file list is delivered later through
        // recordFileListCallback from handleCmdMsg or handleOldCmdMsg, depending on the source
        // pid.
        return nativeCommand.searchRmtRecordFileList(streamerCID, cameraId, page, pageCount, beginTimeStamp,
                endTimeStamp, recordType.intValue());
    }

    /**
     * 通过文件名删除设备录像文件
     * 
     * @param streamerCID 设备端 CID
     * @param fileName 文件名
     * @param recordType 文件类型
     * @return 指令的 RequestId
     */
    public long removeRecordFileByName(long streamerCID, String fileName, RvsRecordType recordType) {
        // The outcome arrives later as a delete message, reported as a boolean through
        // recordFileDeleteListener.
        return nativeCommand.delRmtRecordFileByName(streamerCID, fileName, recordType.intValue());
    }

    /**
     * 通过文件时间删除设备录像文件
     * 
     * @param streamerCID 设备端 CID
     * @param cameraId 摄像头 Id
     * @param beginTimeStamp 起始时间，格式 “yyyy-MM-dd HH:mm:ss”
     * @param endTimeStamp 结束时间，格式 “yyyy-MM-dd HH:mm:ss”
     * @param recordType 文件类型
     * @return 指令的 RequestId
     */
    public long removeRecordFilesByTime(long streamerCID, int cameraId, String beginTimeStamp, String endTimeStamp,
            RvsRecordType recordType) {
        // Time strings are passed unchanged to the native command; the outcome comes back through
        // the same delete listener.
        return nativeCommand.delRmtRecordFileByTime(streamerCID, cameraId, beginTimeStamp, endTimeStamp,
                recordType.intValue());
    }

    /*******************************
     * 云录像相关接口
     *******************************/
    /**
     * 设置云录像文件按天的回调函数
     * 
     * @param cloudFilePerdayCallback 云录像文件按天的回调函数
     */
    public void setCloudFilePerdayCallback(CloudFilePerdayCallback cloudFilePerdayCallback) {
        this.cloudFilePerdayCallback = cloudFilePerdayCallback;
    }

    /**
     * 设置获取某天云文件全部列表后的回调函数
     * 
     * @param cloudFileListCallback 获取某天云文件全部列表后的回调函数
     */
    public void setCloudFileListCallback(CloudFileListCallback cloudFileListCallback) {
        this.cloudFileListCallback = cloudFileListCallback;
    }

    /**
     * 设置获取云录像文件缩略图的回调函数
     * 
     * @param cloudFileIconCallback 获取云录像文件缩略图的回调函数
     */
    public void setCloudFileIconCallback(CloudFileIconCallback cloudFileIconCallback) {
        this.cloudFileIconCallback = cloudFileIconCallback;
    }

    /**
     * 用于按天查询云录像文件数量，入参为设备的 CID。
     * 
     * @param streamerCID 设备端 CID
     * @return 指令的 RequestId
     */
    public long requestCloudFileCountPerDay(long streamerCID) {
        // The per-day counts arrive later as a monitor message handled by the per-day branch of
        // handleMonitorMsg.
        return nativeMedia.getFileNumPerDay(streamerCID);
    }

    /**
     * 用于请求云端某天的录像文件
     * 
     * @param streamerCID 设备端 CID
     * @param cameraId 拉流的 CameraId
     * @param page 页序号
     * @param pageCount 每页的文件数量
     * @param dateTime 拉取的日期
     * @param recordType 录像类型
     * @return 指令的 RequestId
     */
    public long requestCloudRecordFiles(long streamerCID, int cameraId, int page, int pageCount, String dateTime,
            RvsRecordType recordType) {
        // Results arrive through the cloud file list branch of handleMonitorMsg; note the native
        // argument order differs from this method's, with recordType second.
        return nativeMedia.searchFileInfoList(streamerCID, recordType.intValue(), cameraId, page, pageCount, dateTime);
    }

    /**
     * 用于请求云端某个录像文件的缩略图
     * 
     * @param streamerCID 设备端 CID
     * @param eid 录像文件 ID
     * @return 指令的 RequestId
     */
    public long requestCloudFileIcon(long streamerCID, String eid) {
        // The thumbnail bytes arrive through the icon branch of handleMonitorMsg, keyed by
        // streamer CID and eid.
        return nativeMedia.getFileIcon(streamerCID, eid);
    }

    /*******************************
     * 接入设备前端推送音视频码流
     *******************************/
    /**
     * 设置推流状态的回调函数
     * 
     * @param callback 推流状态的回调函数
     */
    public void setRevStreamStateCallback(RevStreamStateCallback callback) {
        this.revStreamStateCallback = callback;
    }

    /**
     * 设置推送视频流的格式，用于创建视频写通道
     * 
     * @param videoFormat 视频数据描述
     */
    public void setRevVideoStreamProperty(MediaDataDesc videoFormat) {
        this.revVideoFormat = videoFormat;
    }

    /**
     * 向接入单元写视频的 Raw 数据
     * 
     * @param videoData Raw 格式的视频数据
     */
    public void writeRevVideoStreamData(byte[] videoData) {
        // Writes go to whichever write channel is current; before startRevVideoStream or after
        // stopRevVideoStream that id is 0.
        nativeMedia.videoWriteData(revVideoChannelid, videoData);
    }

    /**
     * 创建用于推送视频的 StreamId
     * 
     * @param streamerCID 设备端 CID
     * @return 视频推送通道 StreamId
     */
    public long startRevVideoStream(long streamerCID) {
        // A write channel left open by an earlier start is closed first, so at most one video
        // write channel is held at a time.
        if (revVideoChannelid != 0) {
            nativeMedia.videoCloseWritenChannel(revVideoChannelid);
        }
        revVideoChannelid = nativeMedia.videoOpenWritenChannel(0, 0,
                revVideoFormat.getVideoType().intValue(), revVideoFormat.getVideoWidth(),
                revVideoFormat.getVideoHeight());
        // The returned push id comes from the channel layer and is distinct from the write channel
        // id kept in revVideoChannelid; stopRevVideoStream expects this push id.
        return nativeChannel.pushVideoStart(streamerCID, 0, 0);
    }

    /**
     * 关闭推送视频的 StreamId
     * 
     * @param streamId 视频推送通道 Id
     */
    public void stopRevVideoStream(long streamId) {
        // Stops the push first, then closes the write channel; resetting the field keeps a later
        // start from closing it a second time.
        nativeChannel.pushVideoStop(streamId);
        nativeMedia.videoCloseWritenChannel(revVideoChannelid);
        revVideoChannelid = 0;
    }

    /**
     * 设置推送音频流的格式，用于创建音频写通道
     * 
     * @param audioFormat 音频数据描述
     */
    public void setRevAudioStreamProperty(MediaDataDesc audioFormat) {
        this.revAudioFormat = audioFormat;
    }

    /**
     * 向接入单元写音频的 PCM 格式数据
     * 
     * @param audioData PCM 格式数据
     * @param sizeInShort 数据长度（short 个数）
     */
    public void writeRevAudioStreamData(short[] audioData, int sizeInShort) {
        // Null or non-positive lengths return without any native call; writes use the CID and flag
        // cached by startRevAudioStream.
        if (audioData == null || sizeInShort <= 0) {
            return;
        }
        nativeMedia.audioWriteData(revAudioCid, revAudioStreamerIsNew, revAudioChannelid, audioData, sizeInShort);
    }

    /**
     * 向接入单元写音频的字节数据
     * 
     * @param audioData 音频数据
     * @param sizeInByte 数据长度（字节数）
     */
    public void writeRevAudioStreamData(byte[] audioData, int sizeInByte) {
        if (audioData == null || sizeInByte <= 0) {
            return;
        }
        // Byte variant of the audio write with the same guard and cached CID, flag and channel.
        nativeMedia.audioWriteData2(revAudioCid, revAudioStreamerIsNew, revAudioChannelid, audioData, sizeInByte);
    }

    /**
     * 创建用于推送音频的 StreamId
     * 
     * @param streamerCID 设备端 CID
     * @return 音频推送通道 StreamId
     */
    public long startRevAudioStream(long streamerCID) {
        // Same single-channel rule as video: any open audio write channel is closed before a new
        // one is opened from revAudioFormat.
        if (revAudioChannelid != 0) {
            nativeMedia.audioCloseWritenChannel(revAudioChannelid);
        }
        revAudioChannelid = nativeMedia.audioOpenWritenChannel(0,
                revAudioFormat.getAudioType().intValue(), revAudioFormat.getSampRate(), revAudioFormat.getChannel(),
                revAudioFormat.getDepth());
        // The CID and its new-streamer flag are cached here because both audio write overloads
        // need them.
        revAudioCid = streamerCID;
        revAudioStreamerIsNew = isNewStreamer(streamerCID);
        return nativeChannel.pushAudioStart(streamerCID, 0);
    }

    /**
     * 关闭推送音频的 StreamId
     * 
     * @param streamId 音频推送通道 Id。
     */
    public void stopRevAudioStream(long streamId) {
        // Mirrors stopRevVideoStream: the push stops first, then the write channel closes and the
        // field resets to 0.
        nativeChannel.pushAudioStop(streamId);
        nativeMedia.audioCloseWritenChannel(revAudioChannelid);
        revAudioChannelid = 0;
    }

    /**
     * 便于某些接口获取音频写入 Channel
     * 
     * @return audio write channel id
     */
    public long getAudioWriteChannel() {
        // Returns 0 when no audio write channel is open.
        return revAudioChannelid;
    }

    /**
     * 便于某些接口获取视频写入 Channel
     * 
     * @return video write channel id
     */
    public long getVideoWriteChannel() {
        // Returns 0 when no video write channel is open.
        return revVideoChannelid;
    }

    /*******************************
     * 通过 streamerCID 获取设备的 SDK Version 是否为 3.0.0 以上
     *******************************/
    private boolean isNewStreamer(long streamerCID) {
        // Devices without config or with an empty version count as old. Versions are compared as
        // strings, character by character: "3.0.0" gives 0 and counts as new, "3.1.0" is greater
        // at its third character, "2.9.9" is smaller at its first.
        StreamerInfo bean = NativeConfig.getInstance().getStreamerInfo(streamerCID);
        if (bean != null) {
            String version = bean.getSdkVersion();
            if (!TextUtils.isEmpty(version)) {
                return version.compareTo("3.0.0") >= 0;
            }
        }
        return false;
    }

    /*******************************
     * 接入层收上来的拉流事件，返回给视频类
     *******************************/
    @Override
    public int onRecvMsg(CbpMessage uspMsg) {
        // Logs every message, then routes it by source pid to one handler; unmatched pids are
        // ignored and the method always returns 0.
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
            case 32:
                handleRtmpMsg(uspMsg);
                break;
            case 30:
                handleCbstPlayerMsg(uspMsg);
                break;
            default:
                break;
        }
        return 0;
    }

    private void handleChannelMsg(CbpMessage uspMsg) {
        switch (uspMsg.getMsgID()) {
            case ChannelMsg.MSG_Type.EN_CBDC_VIEWER_CONNECT_STATUS: // 推流状态通知
                if (revStreamStateCallback != null) {
                    // The stream id defaults to 0 and the state code to -1 when their tags are
                    // missing; without a registered callback the message is dropped.
                    long streamId = uspMsg.getXXLSIZE(ChannelMsg.MSG_Tag.EN_CBDC_VIEWER_MCE_HANDLE, 0);
                    MediaStreamState streamState = MediaStreamState.valueOfInt(uspMsg.getUI(
                            ChannelMsg.MSG_Tag.EN_CBDC_VIEWER_MCE_CONNECT_STATUS_VALUE, -1));
                    revStreamStateCallback.onRevStreamState(streamId, streamState);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 处理 MonitorMsg
     */
    private void handleMonitorMsg(CbpMessage uspMsg) {
        switch (uspMsg.getMsgID()) {
            case 0: // 拉流状态通知
                // Stream state messages are dropped when no callback is registered; otherwise
                // every registered callback, duplicates included, receives the same id and state.
                if (mediaStreamStateCallbacks.size() > 0) {
                    long streamId = uspMsg.getHandle(3); // 拉流句柄
                    // A missing status tag yields -1, which is mapped by valueOfInt like any other
                    // code.
                    int status = uspMsg.getUI(0, -1);
                    MediaStreamState streamState = MediaStreamState.valueOfInt(status);
                    for (MediaStreamStateCallback callback : mediaStreamStateCallbacks) {
                        if (callback != null) {
                            callback.onMediaStreamState(streamId, streamState);
                        }
                    }

                }
                break;

            case 2: // 云录像按天文件数
                if (cloudFilePerdayCallback != null) {
                    long requestID = uspMsg.getXXLSIZE(21, 0); // request id
                    long streamerCID = uspMsg.getXXLSIZE(2, 0); // avscid
                    int dayCount = uspMsg.getUI(22, 0);
                    long handle = uspMsg.getHandle(23); // 句柄
                    int code = uspMsg.getUI(25, 0); // 结果码枚举
                    String startDay = uspMsg.getStr(24); // 注意是起始日
                    // The per-day counts are read from native memory through the handle, with
                    // dayCount as the length; a missing result code tag defaults to 0.
                    int[] countPerDay = nativeMedia.getCloudFileCountPerdayArray(handle, dayCount);
                    cloudFilePerdayCallback.onCloudFilePerday(requestID, streamerCID, countPerDay, dayCount, startDay,
                            CloudResultCode.valueOfInt(code));
                }
                break;

            case 3: // 云录像缩略图
                if (cloudFileIconCallback != null) {
                    String eid = uspMsg.getStr(29); // eid
                    long streamerCID = uspMsg.getXXLSIZE(2, 0); // avscid
                    int len = uspMsg.getUI(31, 0); // 数组长度
                    long handle = uspMsg.getHandle(30); // 数组句柄
                    // The thumbnail bytes are copied out of native memory through the handle, with
                    // the length tag as the size.
                    byte[] iconData = nativeMedia.getCloudIconData(handle, len);
                    cloudFileIconCallback.onRecvCloudFileIcon(streamerCID, eid, iconData);
                }
                break;

            case 4: // 云录像文件列表
                if (cloudFileListCallback != null) {
                    long requestID = uspMsg.getXXLSIZE(21, 0); // request id
                    long streamerCID = uspMsg.getXXLSIZE(2, 0); // avscid
                    int fileCount = uspMsg.getUI(26, 0); // 文件个数
                    long handle = uspMsg.getHandle(27); // 句柄
                    int code = uspMsg.getUI(25, 0); // 结果码枚举
                    // The file array is read through the handle with fileCount entries; the result
                    // code is passed on even when fileCount is 0.
                    CloudFileInfo[] fileInfo = nativeMedia.getCloudFileArray(handle, fileCount);
                    cloudFileListCallback.onCloudFileList(requestID, streamerCID, fileInfo,
                            CloudResultCode.valueOfInt(code));
                }
                break;

            case 5: // 本地录像状态
                if (localRecordStateCallback != null) {
                    // A missing state tag yields -1 before the mapping.
                    LocalRecordState state = LocalRecordState.valueOfInt(uspMsg.getUI(25, -1));
                    localRecordStateCallback.onLocalRecordState(state);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 处理 CmdMsg
     */
    private void handleCmdMsg(CbpMessage uspMsg) {
        switch (uspMsg.getMsgID()) {
            case CmdMsg.MSG_Type.EN_CBCD_VIEWER_GET_RECORD_FILE_LIST: // 录像文件查询
                if (recordFileListCallback != null) {
                    long requestID = uspMsg.getXXLSIZE(CmdMsg.MSG_Tag.EN_CBCD_VIEWER_MCE_XXL_MSG_ID, 0);
                    int ret = uspMsg.getUI(CmdMsg.MSG_Tag.EN_CBCD_VIEWER_MCE_UI_RESULT_CODE, -1);
                    // Only a success code yields files; any other code, including the -1 default
                    // for a missing tag, reports counts 0 and a null array, so listeners must
                    // accept null.
                    if (ret == CmdMsg.ResultCode.EN_CBCD_VIEWER_RESULT_CODE_OK) {
                        int totalCount = uspMsg.getUI(CmdMsg.MSG_Tag.EN_CBCD_VIEWER_MCE_UI_TOTAL_FILE_COUNT, 0);
                        int currentCount = uspMsg.getUI(CmdMsg.MSG_Tag.EN_CBCD_VIEWER_MCE_UI_CUR_FILE_COUNT, 0);
                        long handle = uspMsg.getHandle(CmdMsg.MSG_Tag.EN_CBCD_VIEWER_MCE_HDL_RECORD_FILE_INFO);
                        // currentCount entries are read through the handle; totalCount is passed
                        // on unchanged alongside them.
                        RecordFileInfo[] recordFiles = nativeCommand.getRecordFileByAddress(handle, currentCount);
                        recordFileListCallback.onRecordFileList(requestID, totalCount, currentCount, recordFiles);
                    } else {
                        recordFileListCallback.onRecordFileList(requestID, 0, 0, null);
                    }
                }
                break;
            case CmdMsg.MSG_Type.EN_CBCD_VIEWER_DEL_RECORD_FILE: // 录像文件删除
                if (recordFileDeleteListener != null) {
                    long requestID = uspMsg.getXXLSIZE(CmdMsg.MSG_Tag.EN_CBCD_VIEWER_MCE_XXL_MSG_ID, 0);
                    int code = uspMsg.getUI(CmdMsg.MSG_Tag.EN_CBCD_VIEWER_MCE_UI_RESULT_CODE, -1);
                    // True only for the success code; a missing code tag defaults to -1 and
                    // reports false.
                    boolean status = code == CmdMsg.ResultCode.EN_CBCD_VIEWER_RESULT_CODE_OK;
                    recordFileDeleteListener.onFileDeleteStatus(requestID, status);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 处理旧版设备的 CmdMsg
     */
    private void handleOldCmdMsg(CbpMessage uspMsg) {
        switch (uspMsg.getMsgID()) {
            case OldCmdMsg.MSG_Type.EN_CBCD_VIEWER_GET_RECORD_FILE_LIST: // 录像文件查询
                if (recordFileListCallback != null) {
                    long requestID = uspMsg.getXXLSIZE(OldCmdMsg.MSG_Tag.EN_CBCD_VIEWER_MCE_XXL_MSG_ID, 0);
                    int ret = uspMsg.getUI(OldCmdMsg.MSG_Tag.EN_CBCD_VIEWER_MCE_UI_RESULT_CODE, -1);
                    if (ret == OldCmdMsg.ResultCode.EN_CBCD_VIEWER_RESULT_CODE_OK) {
                        // Old-protocol replies are read with the old tag set and
                        // getRecordFileByAddress2; no total is read, so totalCount is always
                        // reported as 0.
                        int currentCount = uspMsg.getUI(OldCmdMsg.MSG_Tag.EN_OLD_CMD_CLIENT_MCE_UI_CUR_FILE_COUNT, 0);
                        long handle = uspMsg.getHandle(OldCmdMsg.MSG_Tag.EN_CBCD_VIEWER_MCE_HDL_RECORD_FILE_INFO);
                        RecordFileInfo[] recordFiles = nativeCommand.getRecordFileByAddress2(handle, currentCount);
                        recordFileListCallback.onRecordFileList(requestID, 0, currentCount, recordFiles);
                    } else {
                        recordFileListCallback.onRecordFileList(requestID, 0, 0, null);
                    }
                }
                break;
            case OldCmdMsg.MSG_Type.EN_CBCD_VIEWER_DEL_RECORD_FILE: // 录像文件删除
                if (recordFileDeleteListener != null) {
                    long requestID = uspMsg.getXXLSIZE(OldCmdMsg.MSG_Tag.EN_CBCD_VIEWER_MCE_XXL_MSG_ID, 0);
                    int code = uspMsg.getUI(OldCmdMsg.MSG_Tag.EN_CBCD_VIEWER_MCE_UI_RESULT_CODE, -1);
                    // Same success rule as the current protocol: only the old success code gives
                    // true.
                    boolean status = code == OldCmdMsg.ResultCode.EN_CBCD_VIEWER_RESULT_CODE_OK;
                    recordFileDeleteListener.onFileDeleteStatus(requestID, status);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 处理 RtmpMsg
     */
    private void handleRtmpMsg(CbpMessage uspMsg) {
        switch (uspMsg.getMsgID()) {
            case 1: // 拉流状态通知
                if (mediaStreamStateCallbacks.size() > 0) {
                    // Same delivery as the monitor stream state, but this source signals it with
                    // message id 1.
                    long streamId = uspMsg.getHandle(3); // 拉流句柄
                    MediaStreamState streamState = MediaStreamState.valueOfInt(uspMsg
                            .getUI(0, -1));
                    for (MediaStreamStateCallback callback : mediaStreamStateCallbacks) {
                        if (callback != null) {
                            callback.onMediaStreamState(streamId, streamState);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 处理 CbstPlayerMsg
     */
    private void handleCbstPlayerMsg(CbpMessage uspMsg) {
        switch (uspMsg.getMsgID()) {
            case 0: // 拉流状态通知
                if (mediaStreamStateCallbacks.size() > 0) {
                    // Here the stream id comes from an unsigned-int tag rather than a handle tag,
                    // and the state from the next tag; a missing id yields -1 widened to long.
                    long streamId = uspMsg.getUI(0, -1);
                    MediaStreamState streamState = MediaStreamState.valueOfInt(uspMsg.getUI(
                            1, -1));
                    for (MediaStreamStateCallback callback : mediaStreamStateCallbacks) {
                        if (callback != null) {
                            callback.onMediaStreamState(streamId, streamState);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

}
