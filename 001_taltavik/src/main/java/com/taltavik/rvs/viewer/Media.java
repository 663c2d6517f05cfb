/*
 * Manages viewer-side media: it opens, controls and reads live, remote-record and cloud-record
 * streams through the native monitor and media layers, pushes locally produced audio and video to
 * a streamer, and turns incoming protocol messages into callbacks. Each open call records the
 * streamer CID under the stream ID the native layer returns, and most later per-stream calls look
 * that CID up in streamIdMap before calling native code. init must succeed before use: it
 * initializes the native media, monitor and channel layers and then registers this object for four
 * message sources. destroy unregisters first and then tears the native layers down in the reverse
 * of their init order. onRecvMsg routes each message by source to one handler, which reads tagged
 * fields and hands them to the matching callback, dropping the message when that callback is
 * unset.
 */
package com.taltavik.rvs.viewer;

import com.taltavik.cbp.CbpMessage;
import com.taltavik.cbp.CbpPid;
import com.taltavik.cbp.CbpSys;
import com.taltavik.cbp.CbpSysCb;
import com.taltavik.cbp.msg.ChannelMsg;
import com.taltavik.cbp.msg.CmdMsg;
import com.taltavik.cbp.msg.MonitorMsg;
import com.taltavik.cbp.msg.OldCmdMsg;
import com.taltavik.rvs.jni.NativeChannel;
import com.taltavik.rvs.jni.NativeCommand;
import com.taltavik.rvs.jni.NativeMedia;
import com.taltavik.rvs.jni.NativeMonitor;
import com.taltavik.rvs.viewer.bean.CloudFileInfo;
import com.taltavik.rvs.viewer.bean.MediaDataDesc;
import com.taltavik.rvs.viewer.bean.ReadAudioInfo;
import com.taltavik.rvs.viewer.bean.ReadVideoInfo;
import com.taltavik.rvs.viewer.bean.RecordFileInfo;
import com.taltavik.rvs.viewer.bean.StreamInfo;
import com.taltavik.rvs.viewer.callback.CloudFileIconCallback;
import com.taltavik.rvs.viewer.callback.CloudFileListCallback;
import com.taltavik.rvs.viewer.callback.CloudFilePerdayCallback;
import com.taltavik.rvs.viewer.callback.LocalRecordStateCallback;
import com.taltavik.rvs.viewer.callback.MediaStreamStateCallback;
import com.taltavik.rvs.viewer.callback.RecordFileDeleteListener;
import com.taltavik.rvs.viewer.callback.RecordFileListCallback;
import com.taltavik.rvs.viewer.callback.RecvJpegListener;
import com.taltavik.rvs.viewer.callback.RevStreamStateCallback;
import com.taltavik.rvs.viewer.codec.AudioType;
import com.taltavik.rvs.viewer.constant.CloudResultCode;
import com.taltavik.rvs.viewer.constant.LocalRecordState;
import com.taltavik.rvs.viewer.constant.MediaStreamState;
import com.taltavik.rvs.viewer.constant.RvsJpegType;
import com.taltavik.rvs.viewer.constant.RvsRecordType;

import java.util.HashMap;
import java.util.Map;

/**
 * 媒体协议相关各种操作的管理类。
 * 
 */
public final class Media implements CbpSysCb {

	private static final String TAG = "Media";

	//// 以下字段都是相关事件的回调对象
	
	private MediaStreamStateCallback mediaStreamStateCallback;
	/**
	 * Every callback stays null until its setter runs, and each message handler checks for null
	 * first, so messages arriving before a callback is set are dropped rather than queued.
	 */
	private LocalRecordStateCallback localRecordStateCallback;
	private RevStreamStateCallback revStreamStateCallback;
	private RecordFileListCallback recordFileListCallback;
	private RecordFileDeleteListener recordFileDeleteListener;
	private CloudFilePerdayCallback cloudFilePerdayCallback;
	private CloudFileListCallback cloudFileListCallback;
	private CloudFileIconCallback cloudFileIconCallback;

	//// 以下字段都是调用JNI
	private NativeCommand nativeCommand;
	private NativeMonitor nativeMonitor;
	private NativeMedia nativeMedia;
	private NativeChannel nativeChannel;

	/**
	 * Both formats are only stored by their setters and read when a push stream starts, so a
	 * change takes effect at the next start call.
	 */
	private MediaDataDesc revAudioFormat; // 接收音频的描述
	private MediaDataDesc revVideoFormat; // 接收视频的描述
	/**
	 * A channel ID of 0 means no write channel is open. The start methods close a nonzero channel
	 * before opening a new one, and the stop methods reset the ID to 0.
	 */
	private int revAudioChannelid = 0;
	/**
	 * Assigned only by startRevAudioStream and passed to every audio write.
	 */
	private long revAudioCid; // 写入音频数据时使用的streamer CID
	private int revVideoChannelid = 0;
	/**
	 * Each thread gets its own ReadVideoInfo from this ThreadLocal, so results handed to different
	 * threads never share one object.
	 */
	private ThreadLocal<ReadVideoInfo> readVideoInfo;
	/**
	 * Two-slot out-array that the native video read fills. It also serves as the lock that
	 * serializes video reads across threads.
	 */
	private long[] jniVideoInfo = new long[2];
	private ThreadLocal<ReadAudioInfo> readAudioInfo;
	private long[] jniAudioInfo = new long[2];
	
	//// 打开流时记录streamID对应的streamerCID，后续操作通过streamID取得实际CID
	private Map<Long, StreamInfo> streamIdMap = new HashMap<Long, StreamInfo>();	// <StreamID, StreamInfo>
	
	/**
	 * Builds the per-thread result holders and fetches the four native singletons. No native setup
	 * happens until init.
	 */
	Media() {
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
		nativeMonitor = NativeMonitor.getInstance();
		nativeMedia = NativeMedia.getInstance();
		nativeChannel = NativeChannel.getInstance();
	}

	/**
	 * Initializes media, monitor and channel in that order and returns false at the first nonzero
	 * native result, before any callback is registered. Message callbacks are registered only
	 * after all three layers succeed.
	 */
	boolean init() {
		int ret = nativeMedia.init();
		if (ret != 0) {
			return false;
		}
		ret = nativeMonitor.init();
		if (ret != 0) {
			return false;
		}
		ret = nativeChannel.init();
		if (ret != 0) {
			return false;
		}

		// These four registrations are what let onRecvMsg receive channel, monitor, new-command
		// and old-command messages.
		CbpSys.registerCallBack(CbpPid.JPID_CBDC, this);
		CbpSys.registerCallBack(CbpPid.JPID_CBCD_VIEWER, this);
		CbpSys.registerCallBack(CbpPid.JPID_OLD_CMD_CLIENT, this);
		CbpSys.registerCallBack(CbpPid.JPID_CBMT, this);
		return true;
	}

	/**
	 * Removes this object from the same four sources that init registered, then destroys channel,
	 * monitor and media.
	 */
	void destroy() {
		CbpSys.unregisterCallBack(CbpPid.JPID_CBDC, this);
		CbpSys.unregisterCallBack(CbpPid.JPID_CBCD_VIEWER, this);
		CbpSys.unregisterCallBack(CbpPid.JPID_OLD_CMD_CLIENT, this);
		CbpSys.unregisterCallBack(CbpPid.JPID_CBMT, this);
		nativeChannel.destroy();
		nativeMonitor.destroy();
		nativeMedia.destroy();
	}
	
	/**
	 * 打开直播流。
	 * @param streamerCID streamer的CID
	 * @param cameraIndex 摄像头序号
	 * @param streamId 视频码流序号
	 * @param micId 音频通道ID
	 * @return 返回这条视频流的StreamID，用于调用其他相关的媒体接口。
	 */
	public long openLiveStream(long streamerCID, int cameraIndex, int streamId, int micId) {
		// The native call returns the stream ID. An existing entry is updated in place rather than
		// replaced, so a desc cached on it survives. For example, if ID 7 is opened with CID 100
		// and later returned again with CID 200, the entry keeps its desc and now holds 200.
		long streamid = nativeMonitor.startLiveStream(streamerCID, micId, cameraIndex, streamId);
		StreamInfo streamInfo = streamIdMap.get(streamid);
		if (streamInfo == null) {
			streamIdMap.put(streamid, new StreamInfo(streamerCID));
		} else {
			streamInfo.setAvscid(streamerCID);
		}
		
		return streamid;
	}

	/**
	 * 打开远程录像文件。
	 * @param fileName 远程录像文件名
	 */
	public long openRemoteRecordFileStream(long streamerCID, String fileName) {
		// Same bookkeeping as openLiveStream, keyed by the stream ID the native record-stream call
		// returns.
		long streamid = nativeMonitor.startRecordStream(streamerCID, fileName);
		StreamInfo streamInfo = streamIdMap.get(streamid);
		if (streamInfo == null) {
			streamIdMap.put(streamid, new StreamInfo(streamerCID));
		} else {
			streamInfo.setAvscid(streamerCID);
		}
		
		return streamid;
	}

	/**
	 * 打开云录像文件。
	 * @param eid 云录像条目ID。调用requestCloudRecordFiles()方法之后，从onCloudFileList回调的文件信息中获取
	 */
	public long openCloudRecordFileStream(long streamerCID, String eid) {
		// Same bookkeeping as openLiveStream. The eid comes from a CloudFileInfo delivered to the
		// cloud file list callback.
		long streamid = nativeMonitor.startCloudStream(streamerCID, eid);
		StreamInfo streamInfo = streamIdMap.get(streamid);
		if (streamInfo == null) {
			streamIdMap.put(streamid, new StreamInfo(streamerCID));
		} else {
			streamInfo.setAvscid(streamerCID);
		}
		
		return streamid;
	}

	/**
	 * 关闭音视频流。
	 * @param streamId 待关闭的音视频流StreamID
	 */
	public void closeStream(long streamId) {
		// Looks up the CID recorded at open time, so streamId must come from an open method and
		// still be in the map. The entry is removed only after the native stop call.
		StreamInfo streamInfo = streamIdMap.get(streamId);
		nativeMonitor.stopStream(streamInfo.getAvscid(), streamId);
		streamIdMap.remove(streamId);
	}

	/**
	 * 设置接受媒体音视频流状态的回调函数。
	 * @param callback 接受媒体音视频流状态的回调函数
	 */
	public void setMediaStreamStateCallback(MediaStreamStateCallback callback) {
		mediaStreamStateCallback = callback;
	}
	
	/**
	 * 设置接收本地录像状态的回调函数。
	 * @param callback 接收本地录像状态的回调函数
	 */
	public void setLocalRecordStateCallback(LocalRecordStateCallback callback) {
		localRecordStateCallback = callback;
	}

	/**
	 * 设置接收推送音视频流状态的回调函数。
	 * @param callback 接收推送音视频流状态的回调函数
	 */
	public void setRevStreamStateCallback(RevStreamStateCallback callback) {
		revStreamStateCallback = callback;
	}

	/**
	 * 获取解码器。
	 * @param audioType 音频格式类型
	 * @param audioSample 音频采样参数
	 * @return 解码器句柄
	 */
	public long initAVDecoder(AudioType audioType, int audioSample) {
		// Passes the enum's int code to the native layer. The returned handle is what the
		// decoded-data getters and destoryAVDecoder take.
		return nativeMonitor.initAVDecoder(audioType.intValue(), audioSample);
	}

	/**
	 * 销毁解码器。
	 * @param decoderId 解码器句柄
	 */
	public void destoryAVDecoder(long decoderId) {
		nativeMonitor.destroyAVDecoder(decoderId);
	}

	/**
	 * 获取音视频流的基本属性信息。
	 * @param streamdId 音视频流ID
	 * @return 音视频流的基本属性信息
	 */
	public MediaDataDesc getStreamDesc(long streamdId) {
		// An unknown stream ID returns null with no native call. Otherwise the desc is fetched
		// from native code and cached on the entry, where startLocalRecord later reads the width
		// and height.
		StreamInfo streamInfo = streamIdMap.get(streamdId);
		if (streamInfo == null) {
			return null;
		} else {
			MediaDataDesc desc = nativeMonitor.getMediaDes(streamInfo.getAvscid(), streamdId);
			streamInfo.setDesc(desc);
			return desc;
		}
	}

	/**
	 * 获取接收到的视频帧的原始数据。
	 * @param streamdId 音视频流ID
	 * @return 返回数据信息
	 */	
	@Deprecated
	public byte[] getVideoData(long streamdId) {
		// Returns the native layer's array instead of filling a caller buffer as the two-argument
		// overload does.
		return nativeMonitor.getVideoRaw(streamdId);
	}
	
	/**
	 * 获得接收到的视频帧数据。
	 * @param streamdId 音视频流ID
	 * @param data 是返回的数据，调用者需要保证其数据空间足够接收原始数据
	 * @return 返回数据信息
	 */
	public ReadVideoInfo getVideoData(long streamdId, byte[] data) {
		// The native call fills jniVideoInfo with [0] = timestamp and [1] = data length. The array
		// is shared, so the fill and the copy are one step for other threads. The per-thread
		// ReadVideoInfo is reused, so a caller must copy its values before the next read on the
		// same thread.
		synchronized (jniVideoInfo) {
			nativeMonitor.getVideoRaw2(streamdId, data, jniVideoInfo);
			readVideoInfo.get().setTimestamp(jniVideoInfo[0]);
			readVideoInfo.get().setDataLength(jniVideoInfo[1]);
		}
		// Read again outside the lock. Other threads cannot change this value, because the holder
		// belongs to the calling thread.
		return readVideoInfo.get();
	}

	/**
	 * 获得解码后的视频帧数据。仅仅是视频帧的YUV数据。
	 * @param streamdId 音视频流ID
	 * @param decoderId 打开的视频流解码器句柄
	 * @param y Y分量
	 * @param u U分量
	 * @param v V分量
	 * @return 返回的数据长度
	 */
	public int getVideoDecodedData(long streamdId, long decoderId, byte[] y, byte[] u, byte[] v) {
		// A stream ID that is not in the map yields 0 without any native call.
		StreamInfo streamInfo = streamIdMap.get(streamdId);
		if (streamInfo == null) {
			return 0;
		} else {
			// Passes null for size, so this overload asks for no size report. The six-argument
			// overload passes its array through instead.
			return nativeMedia.getYUVFrame(streamInfo.getAvscid(), streamdId, decoderId, y, u, v, null);
		}
	}

	/**
	 * 获得解码后的视频帧数据。仅仅是视频帧的YUV数据。
	 * @param streamdId 音视频流ID
	 * @param decoderId 打开的视频流解码器句柄
	 * @param y Y分量
	 * @param u U分量
	 * @param v V分量
	 * @param size 传回分配所需的空间
	 * @return 返回的数据长度
	 */
	public int getVideoDecodedData(long streamdId, long decoderId, byte[] y, byte[] u, byte[] v, int[] size) {
		StreamInfo streamInfo = streamIdMap.get(streamdId);
		if (streamInfo == null) {
			return 0;
		} else {
			// Same as the five-argument overload except that size goes to the native call, which
			// uses it to report the space needed.
			return nativeMedia.getYUVFrame(streamInfo.getAvscid(), streamdId, decoderId, y, u, v, size);
		}
	}
	
	/**
	 * 获得接收到的音频帧数据。
	 * @param streamdId 音视频流ID
	 * @param data 是返回的数据，调用者需要保证其数据空间足够接收原始数据
	 * @return 返回数据信息
	 */
	public ReadAudioInfo getAudioData(long streamdId, byte[] data) {
		// Same layout as the video read: [0] = timestamp and [1] = data length, copied into this
		// thread's reused ReadAudioInfo under the shared array's lock.
		synchronized (jniAudioInfo) {
			nativeMonitor.getAudioRaw2(streamdId, data, jniAudioInfo);
			readAudioInfo.get().setTimestamp(jniAudioInfo[0]);
			readAudioInfo.get().setDataLength(jniAudioInfo[1]);
		}
		return readAudioInfo.get();
	}
	
	/**
	 * 获取音频原始数据。
	 * @param streamdId 音视频流ID
	 * @return 原始数据
	 */
	@Deprecated
	public byte[] getAudioData(long streamdId) {
		return nativeMonitor.getAudioRaw(streamdId);
	}

	/**
	 * 获得解码后的音频帧数据。
	 * @param streamdId 音视频流ID
	 * @param decoderId 打开的音频流解码器句柄
	 * @param audioData 解码后的音频数据
	 */
	public int getAudioDecodedData(long streamdId, long decoderId, byte[] audioData) {
		// Byte-array variant. The short-array overload below uses getPcmFrame2 and otherwise
		// follows the same lookup.
		StreamInfo streamInfo = streamIdMap.get(streamdId);
		if (streamInfo == null) {
			return 0;
		} else {
			return nativeMedia.getPcmFrame(streamInfo.getAvscid(), streamdId, decoderId, audioData);
		}
	}
	
	/**
	 * 获得解码后的音频帧数据。
	 * @param streamdId 音视频流ID
	 * @param decoderId 打开的音频流解码器句柄
	 * @param audioData 解码后的音频数据
	 */
	public int getAudioDecodedData(long streamdId, long decoderId, short[] audioData) {
		StreamInfo streamInfo = streamIdMap.get(streamdId);
		if (streamInfo == null) {
			return 0;
		} else {
			return nativeMedia.getPcmFrame2(streamInfo.getAvscid(), streamdId, decoderId, audioData);
		}
	}

	/**
	 * 暂停已处于播放状态的流。
	 * @param streamdId 音视频流ID
	 */
	public void pauseStream(long streamdId) {
		// Like resume, seek and the local record calls, this reads the entry without a null check,
		// so the stream must currently be open.
		StreamInfo streamInfo = streamIdMap.get(streamdId);
		nativeMonitor.pauseStream(streamInfo.getAvscid(), streamdId);
	}

	/**
	 * 重新播放已暂停的流。
	 * @param streamdId 音视频流ID
	 */
	public void resumeStream(long streamdId) {
		StreamInfo streamInfo = streamIdMap.get(streamdId);
		nativeMonitor.resumeStream(streamInfo.getAvscid(), streamdId);
	}

	/**
	 * 指定已打开的流跳转到指定的时间点开始播放。
	 * @param streamdId 音视频流ID
	 * @param playTime 要跳转到的时间
	 */
	public void seekStream(long streamdId, int playTime) {
		StreamInfo streamInfo = streamIdMap.get(streamdId);
		nativeMonitor.setPlayTime(streamInfo.getAvscid(), streamdId, playTime);
	}

	/**
	 * 启动当前流的本地录像功能。
	 * @param streamdId 音视频流ID
	 * @param fileName 本地录像文件名
	 * @return 是否成功
	 */
	public boolean startLocalRecord(long streamdId, String fileName) {
		StreamInfo streamInfo = streamIdMap.get(streamdId);
		// Relies on getStreamDesc having run for this stream, because width and height come from
		// the cached desc, which an entry lacks until then. A native result of 0 maps to true.
		return nativeMonitor.startLocalRecord(streamInfo.getAvscid(), streamdId, fileName, streamInfo.getDesc().getVideoWidth(), streamInfo.getDesc().getVideoHeight()) == 0;
	}

	/**
	 * 终止当前流的本地录像功能。
	 * @param streamdId 音视频流ID
	 * @return 是否成功
	 */
	public boolean stopLocalRecord(long streamdId) {
		StreamInfo streamInfo = streamIdMap.get(streamdId);
		// A native result of 0 maps to true and anything else to false.
		return nativeMonitor.stopLocalRecord(streamInfo.getAvscid(), streamdId) == 0;
	}

	/**
	 * 请求拍照功能
	 * @param jpegType 需要截取的照片类型
	 * @param recvListener 拍照的回调函数
	 * @return 拍照的请求ID
	 */
	public long requestJpeg(long streamerCID, int cameraId, int streamId, RvsJpegType jpegType, RecvJpegListener recvListener) {
		// Sets the listener on the native monitor before issuing the request. The camera, stream
		// and type codes are forwarded, and the native call returns the request ID.
		nativeMonitor.setRecvJpegListener(recvListener);
		return nativeMonitor.getJpegLive(streamerCID, cameraId, streamId, jpegType.intValue());
	}

	/**
	 * 获取录像文件的缩略图。
	 * @param streamerCID streamer的CID
	 * @param fileName 对应的远程录像文件名
	 * @param recvListener 获取到录像文件缩略图之后的回调函数
	 * @return 本次请求的ID
	 */
	public long requestJpegFile(long streamerCID, String fileName, RecvJpegListener recvListener) {
		// Uses the same listener-then-request order as requestJpeg, asking for the thumbnail of a
		// file on the streamer.
		nativeMonitor.setRecvJpegListener(recvListener);
		return nativeMonitor.getJpegFile(streamerCID, fileName);
	}

	/**
	 * 设置录像文件列表和删除文件的回调函数。
	 * @param fileListCallabck 录像文件列表的回调函数
	 * @param fileDeleteListener 删除录像文件的回调函数
	 */
	public void setRecordFilesCallback(RecordFileListCallback fileListCallabck, RecordFileDeleteListener fileDeleteListener) {
		this.recordFileListCallback = fileListCallabck;
		this.recordFileDeleteListener = fileDeleteListener;
	}

	/**
	 * 请求Streamer的录像文件列表。
	 * @return 本次列表信息的请求ID，结果异步返回。
	 */
	public long requestStreamerRecordFiles(long streamerCID, int camIndex, int pageIndex, int countPerPage, String beginTime, String endTime, RvsRecordType recordType) {
		// Converts the record type to its int code. The list arrives later in handleCmdMsg or
		// handleOldCmdMsg, carrying a request ID, and is delivered only if setRecordFilesCallback
		// has set a list callback.
		return nativeCommand.searchRmtRecordFileList(streamerCID, camIndex, pageIndex, countPerPage, beginTime, endTime, recordType.intValue());
	}

	/**
	 * 根据文件名删除Streamer上的录像文件。
	 * @return 本次删除录像文件请求ID，结果异步返回。
	 */
	public long removeRecordFileByName(long streamerCID, String filename, RvsRecordType recordType) {
		// The outcome reaches recordFileDeleteListener as a request ID with a boolean status.
		return nativeCommand.delRmtRecordFileByName(streamerCID, filename, recordType.intValue());
	}
	
	/**
	 * 根据时间段删除Streamer上的录像文件。
	 * @return 本次删除录像文件请求ID，结果异步返回。
	 */
	public long removeRecordFilesByTime(long streamerCID, int camIndex, String beginTime, String endTime, RvsRecordType recordType) {
		// Deletes by camera and time range. The outcome is reported through the same delete
		// listener as deletion by name.
		return nativeCommand.delRmtRecordFileByTime(streamerCID, camIndex, beginTime, endTime, recordType.intValue());
	}
	
	/**
	 * 设置云录像文件每日数量统计回调
	 */
	public void setCloudFilePerdayCallback(CloudFilePerdayCallback cloudFilePerdayCallback) {
		this.cloudFilePerdayCallback = cloudFilePerdayCallback;
	}
	
	/**
	 * 设置云录像文件列表回调
	 */
	public void setCloudFileListCallback(CloudFileListCallback cloudFileListCallback) {
		this.cloudFileListCallback = cloudFileListCallback;
	}
	
	/**
	 * 设置云录像文件缩略图回调
	 */
	public void setCloudFileIconCallback(CloudFileIconCallback cloudFileIconCallback) {
		this.cloudFileIconCallback = cloudFileIconCallback;
	}
	
	/**
	 * 请求云录像文件每日数量统计
	 * @return 请求ID
	 */
	public long requestCloudFileCountPerDay (long streamerCID){
		// The per-day counts are reported to cloudFilePerdayCallback from handleMonitorMsg,
		// together with a result code.
		return nativeMonitor.getFileNumPerDay(streamerCID);
	}
	
	/**
	 * 请求云录像列表文件
	 * @return 请求ID
	 */
	public long requestCloudRecordFiles (long streamerCID, int cameraId, int pageIndex, int countPerPage, String day,RvsRecordType recordType){
		// The arguments are reordered for the native call, which takes the record type code before
		// the camera ID and the day string last.
		return nativeMonitor.searchFileInfoList(streamerCID, recordType.intValue(), cameraId, pageIndex, countPerPage, day);
	}
	
	/**
	 * @param streamerCID 设备cid
	 * @param eid 云录像条目ID
	 */
	public long requestCloudFileIcon(long streamerCID, String eid){
		// The icon reply delivered in handleMonitorMsg carries the eid and no request ID, so
		// callers match icons to files by eid.
		return nativeMonitor.getFileIcon(streamerCID, eid);
	}

	/**
	 * 设置传入视频数据的属性，在传入视频数据之前，必须调用此方法
	 * @param videoFormat 视频数据的属性MediaDataDesc
	 */
	public void setRevVideoStreamProperty(MediaDataDesc videoFormat) {
		// Only stored here. startRevVideoStream reads it to open the write channel, so it must be
		// set before that call.
		revVideoFormat = videoFormat;
	}
	
	/**
	 * 传入视频数据，在调用此方法之前，必须在startRevVideoStream之前调用setRevVideoStreamProperty
	 * @param data
	 */
	public void writeRevVideoStreamData(byte[] data) {
		// Writes into the channel opened by startRevVideoStream. Before any start, or after a
		// stop, the ID passed is 0.
		nativeMedia.videoWriteData(revVideoChannelid, data);
	}

	/**
	 * 使用当前的视频数据格式，开始传入原始视频数据到协议推送
	 */
	public long startRevVideoStream(long streamerCID) {
		// Closes any previous write channel before replacing it, so calling start twice does not
		// leave the first channel open.
		if (revVideoChannelid != 0) {
			nativeMedia.videoCloseWritenChannel(revVideoChannelid);
		}
		// The new channel takes its video type, width and height from revVideoFormat.
		revVideoChannelid = nativeMedia.videoOpenWritenChannel(0, 0, revVideoFormat.getVideoType().intValue(), revVideoFormat.getVideoWidth(), revVideoFormat.getVideoHeight());
		// The returned push ID is what stopRevVideoStream expects as its argument.
		return nativeChannel.pushVideoStart(streamerCID, 0, 0);
	}

	public void stopRevVideoStream(long streamId) {
		// Stops the push first, then closes the write channel and resets the ID to 0, so the next
		// start does not try to close it again.
		nativeChannel.pushVideoStop(streamId);
		// 关闭视频写入通道
		nativeMedia.videoCloseWritenChannel(revVideoChannelid);
		revVideoChannelid = 0;
	}

	/**
	 * Only stored. startRevAudioStream reads the audio type, sample rate, channel count and depth
	 * from it.
	 */
	public void setRevAudioStreamProperty(MediaDataDesc audioFormat) {
		revAudioFormat = audioFormat;
	}
	
	public void writeRevAudioStreamData(short[] audioData, int sizeInShort) {
		// Null data or a non-positive count returns without a native call.
		if (audioData == null || sizeInShort <= 0) {
			return;
		}
		nativeMedia.audioWriteData(revAudioCid, revAudioChannelid, audioData, sizeInShort);
	}

	public long startRevAudioStream(long streamerCID) {
		// Same close-before-reopen rule as the video start.
		if (revAudioChannelid != 0) {
			nativeMedia.audioCloseWritenChannel(revAudioChannelid);
		}
		// The channel's format comes entirely from revAudioFormat, so setRevAudioStreamProperty
		// must run before this.
		revAudioChannelid = nativeMedia.audioOpenWritenChannel(0, revAudioFormat.getAudioType().intValue(), revAudioFormat.getSampRate(), revAudioFormat.getChannel(), revAudioFormat.getDepth());
		// Remembered here because audio writes need the streamer CID but do not take it as a
		// parameter.
		revAudioCid = streamerCID;
		// The returned push ID is what stopRevAudioStream expects.
		return nativeChannel.pushAudioStart(streamerCID, 0);
	}

	public void stopRevAudioStream(long streamId) {
		// Stops the push, closes the write channel and resets the ID to 0, mirroring
		// stopRevVideoStream.
		nativeChannel.pushAudioStop(streamId);
		// 关闭语音写入通道
		nativeMedia.audioCloseWritenChannel(revAudioChannelid);
		revAudioChannelid = 0;
	}

	/**
	 * Returns 0 while no audio write channel is open.
	 */
	public int getAudioWriteChannel(){
		return revAudioChannelid;
	}
	
	public int getVideoWriteChannel(){
		return revVideoChannelid;
	}

	@Override
	public int onRecvMsg(CbpMessage uspMsg) {
		// Dispatches on the message's source PID. Sources not registered in init fall through to
		// default, and the method returns 0 in every case.
		switch (uspMsg.getSrcPid()) {
		case CbpPid.JPID_CBDC:
			handleChannelMsg(uspMsg);
			break;
		case CbpPid.JPID_CBMT:
			handleMonitorMsg(uspMsg);
			break;
		case CbpPid.JPID_CBCD_VIEWER: // 新的命令协议
			handleCmdMsg(uspMsg);
			break;
		case CbpPid.JPID_OLD_CMD_CLIENT: // 旧的命令协议
			handleOldCmdMsg(uspMsg);
			break;
		default:
			break;
		}
		return 0;
	}

	private void handleChannelMsg(CbpMessage uspMsg) {
		switch (uspMsg.getMsgID()) {
		case ChannelMsg.MSG_Type.EN_CBDC_VIEWER_CONNECT_STATUS:
			if (revStreamStateCallback != null) {
				// The stream ID comes from a handle tag that defaults to 0. A missing state tag
				// reads as -1 before conversion to MediaStreamState.
				long streamId = uspMsg.getXXLSIZE(ChannelMsg.MSG_Tag.EN_CBDC_VIEWER_MCE_HANDLE, 0);
				MediaStreamState streamState = MediaStreamState.valueOfInt(uspMsg.getUI(ChannelMsg.MSG_Tag.EN_CBDC_VIEWER_MCE_CONNECT_STATUS_VALUE, -1));
				revStreamStateCallback.onRevStreamState(streamId, streamState);
			}
			break;
		default:
			break;
		}
	}

	private void handleMonitorMsg(CbpMessage uspMsg) {
		switch (uspMsg.getMsgID()) {

		case MonitorMsg.MSG_Type.EN_CBMT_NTY_RECV_STATUS:
			if (mediaStreamStateCallback != null) {
				// Unlike the channel handler, this reads the stream ID through getHandle. The
				// state again defaults to -1 when the tag is missing.
				long streamId = uspMsg.getHandle(MonitorMsg.MSG_Tag.EN_CBMT_VIEWER_MCE_HANDLE);
				MediaStreamState mediaStreamState = MediaStreamState.valueOfInt(uspMsg.getUI(MonitorMsg.MSG_Tag.EN_CBMT_VIEWER_MCE_CONNECT_STATUS_VALUE, -1));
				mediaStreamStateCallback.onMediaStreamState(streamId, mediaStreamState);
			}
			break;
		case MonitorMsg.MSG_Type.EN_CBMT_CLOUD_LIST_STATUS:
			if (cloudFileListCallback != null) {
				long requestID = uspMsg.getXXLSIZE(MonitorMsg.MSG_Tag.EN_CBMT_VIEWER_MCE_REQ_ID, 0);
				long streamerCID = uspMsg.getXXLSIZE(MonitorMsg.MSG_Tag.EN_CBMT_VIEWER_MCE_CID, 0);
				int fileCount = uspMsg.getUI(MonitorMsg.MSG_Tag.EN_CBMT_VIEWER_MCE_LIST_SIZE, 0);
				long handle = uspMsg.getHandle(MonitorMsg.MSG_Tag.EN_CBMT_VIEWER_MCE_LIST_ARRAY);
				int code = uspMsg.getUI(12, 0);
				// The native monitor turns the handle and fileCount into CloudFileInfo objects
				// before the callback runs. The result code is converted to CloudResultCode
				// alongside them.
				CloudFileInfo[] fileInfo = nativeMonitor.getCloudFileArray(handle, fileCount);
				cloudFileListCallback.onCloudFileList(requestID, streamerCID, fileInfo, CloudResultCode.valueOfInt(code));
			}
			break;
		case MonitorMsg.MSG_Type.EN_CBMT_CLOUD_ICON_STATUS:
			if (cloudFileIconCallback != null) {
				String eid = uspMsg.getStr(MonitorMsg.MSG_Tag.EN_CBMT_VIEWER_MCE_LIST_EIDBUF);
				long streamerCID = uspMsg.getXXLSIZE(MonitorMsg.MSG_Tag.EN_CBMT_VIEWER_MCE_CID, 0);
				int len = uspMsg.getUI(MonitorMsg.MSG_Tag.EN_CBMT_VIEWER_MCE_LIST_ICONLEN, 0);
				long handle = uspMsg.getHandle(MonitorMsg.MSG_Tag.EN_CBMT_VIEWER_MCE_LIST_ICONBUF);
				// The icon bytes are read from the handle for len bytes, and the reply is keyed by
				// eid and streamer CID.
				byte[] iconData = nativeMonitor.getCloudIconData(handle, len);
				cloudFileIconCallback.onRecvCloudFileIcon(streamerCID, eid, iconData);
			}
			break;
		case MonitorMsg.MSG_Type.EN_CBMT_CLOUD_NUM_PER_DAY_STATUS:
			if (cloudFilePerdayCallback != null) {
				long requestID = uspMsg.getXXLSIZE(MonitorMsg.MSG_Tag.EN_CBMT_VIEWER_MCE_REQ_ID, 0);
				long streamerCID = uspMsg.getXXLSIZE(MonitorMsg.MSG_Tag.EN_CBMT_VIEWER_MCE_CID, 0);
				int dayCount = uspMsg.getUI(MonitorMsg.MSG_Tag.EN_CBMT_VIEWER_MCE_DAY_NUM, 0);
				long handle = uspMsg.getHandle(MonitorMsg.MSG_Tag.EN_CBMT_VIEWER_MCE_COUNT_ARRAY);
				int code = uspMsg.getUI(12, 0); // 错误码
				String startDay = uspMsg.getStr(MonitorMsg.MSG_Tag.EN_CBMT_VIEWER_MCE_START_DAY_SRT); // 起始Day
				// dayCount sets both how many counts are read from the handle and the count passed
				// to the callback. startDay names the first day of the array.
				int[] countPerDay = nativeMonitor.getCloudFileCountPerdayArray(handle, dayCount);
				cloudFilePerdayCallback.onCloudFilePerday(requestID, streamerCID, countPerDay, dayCount, startDay, CloudResultCode.valueOfInt(code));
			}
			break;
		case MonitorMsg.MSG_Type.EN_CBMT_LOCAL_RECORD_ERROR:
			if (localRecordStateCallback != null) {
				LocalRecordState localRecordState = LocalRecordState.valueOfInt(uspMsg.getUI(12, -1));
				localRecordStateCallback.onLocalRecordState(localRecordState);
			}
			break;
		default:
			break;
		}
	}

	private void handleCmdMsg(CbpMessage uspMsg) {

		switch (uspMsg.getMsgID()) {

		case CmdMsg.MSG_Type.EN_CBCD_VIEWER_GET_RECORD_FILE_LIST:
			if (recordFileListCallback != null) {
				long requestID = uspMsg.getXXLSIZE(CmdMsg.MSG_Tag.EN_CBCD_VIEWER_MCE_XXL_MSG_ID, 0);
				int ret = uspMsg.getUI(CmdMsg.MSG_Tag.EN_CBCD_VIEWER_MCE_UI_RESULT_CODE, -1);
				// Only an OK result reads the counts and file info. Any other code, including a
				// missing one read as -1, reports zero counts and a null array under the same
				// request ID.
				if( ret == CmdMsg.ResultCode.EN_CBCD_VIEWER_RESULT_CODE_OK){
					int totalCount = uspMsg.getUI(CmdMsg.MSG_Tag.EN_CBCD_VIEWER_MCE_UI_TOTAL_FILE_COUNT, 0); // 录像总数
					int currentCount = uspMsg.getUI(CmdMsg.MSG_Tag.EN_CBCD_VIEWER_MCE_UI_CUR_FILE_COUNT, 0); // 本次返回录像数
					long handle = uspMsg.getHandle(CmdMsg.MSG_Tag.EN_CBCD_VIEWER_MCE_HDL_RECORD_FILE_INFO);
					// currentCount, not totalCount, sets how many RecordFileInfo entries are read
					// from the handle.
					RecordFileInfo[] recordFiles = nativeCommand.getRecordFileByAddress(handle, currentCount);
					recordFileListCallback.onRecordFileList(requestID, totalCount, currentCount, recordFiles);
				}else{
					recordFileListCallback.onRecordFileList(requestID, 0, 0, null);
				}

			}
			break;
		case CmdMsg.MSG_Type.EN_CBCD_VIEWER_DEL_RECORD_FILE:
			if (recordFileDeleteListener != null) {
				long requestID = uspMsg.getXXLSIZE(CmdMsg.MSG_Tag.EN_CBCD_VIEWER_MCE_XXL_MSG_ID, 0);
				int code = uspMsg.getUI(CmdMsg.MSG_Tag.EN_CBCD_VIEWER_MCE_UI_RESULT_CODE, -1);
				// Success is exactly the OK code. A missing result tag defaults to -1 and reports
				// false.
				boolean status = code == CmdMsg.ResultCode.EN_CBCD_VIEWER_RESULT_CODE_OK;
				recordFileDeleteListener.onFileDeleteStatus(requestID, status);
			}
			break;
		default:
			break;
		}
	}

	private void handleOldCmdMsg(CbpMessage uspMsg) {

		switch (uspMsg.getMsgID()) {

		case OldCmdMsg.MSG_Type.EN_CBCD_VIEWER_GET_RECORD_FILE_LIST:
			if (recordFileListCallback != null) {
				long requestID = uspMsg.getXXLSIZE(OldCmdMsg.MSG_Tag.EN_CBCD_VIEWER_MCE_XXL_MSG_ID, 0);
				int ret = uspMsg.getUI(OldCmdMsg.MSG_Tag.EN_CBCD_VIEWER_MCE_UI_RESULT_CODE, -1);
				if( ret == OldCmdMsg.ResultCode.EN_CBCD_VIEWER_RESULT_CODE_OK){
					int currentCount = uspMsg.getUI(OldCmdMsg.MSG_Tag.EN_OLD_CMD_CLIENT_MCE_UI_CUR_FILE_COUNT, 0); // 本次返回录像数
					long handle = uspMsg.getHandle(OldCmdMsg.MSG_Tag.EN_CBCD_VIEWER_MCE_HDL_RECORD_FILE_INFO);
					// The old protocol uses getRecordFileByAddress2 to read the file info from the
					// handle.
					RecordFileInfo[] recordFiles = nativeCommand.getRecordFileByAddress2(handle, currentCount);
					// The old protocol reads no total count, so 0 is passed in its place.
					recordFileListCallback.onRecordFileList(requestID, 0, currentCount, recordFiles);
				}else{
					recordFileListCallback.onRecordFileList(requestID, 0, 0, null);
				}
				
			}
			break;
		case OldCmdMsg.MSG_Type.EN_CBCD_VIEWER_DEL_RECORD_FILE:
			if (recordFileDeleteListener != null) {
				long requestID = uspMsg.getXXLSIZE(OldCmdMsg.MSG_Tag.EN_CBCD_VIEWER_MCE_XXL_MSG_ID, 0);
				int code = uspMsg.getUI(OldCmdMsg.MSG_Tag.EN_CBCD_VIEWER_MCE_UI_RESULT_CODE, -1);
				// Same success rule as the new protocol, compared against the old protocol's OK
				// code.
				boolean status = code == OldCmdMsg.ResultCode.EN_CBCD_VIEWER_RESULT_CODE_OK;
				recordFileDeleteListener.onFileDeleteStatus(requestID, status);
			}
			break;
		default:
			break;
		}
	}
}
