package engine.v001;

import com.taltavik.cbp.CbpMessage;
import com.taltavik.rvs.jni.NativeMonitor;
import com.taltavik.rvs.viewer.bean.CloudFileInfo;
import com.taltavik.rvs.viewer.bean.MediaDataDesc;
import com.taltavik.rvs.viewer.codec.AudioType;
import com.taltavik.rvs.viewer.codec.VideoType;

import engine.Engine;
import engine.Frames;
import engine.Playback;
import engine.Streamers;
import engine.Streams;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stand-in for the native engine's monitor module (001 layout, pid 13) and what it pulls from:
 * the streamers' live cameras and record files, the cloud's recordings. A stream's raw video is
 * JPEG frames, its raw audio PCM16 (8000 Hz mono); a local record is the frames written to a file.
 */
@Implements(NativeMonitor.class)
public class ShadowNativeMonitor {

	private static final int PID = 13, CREATED = 0, CLOSED = 1, NEEDCLOSE = 0;

	@RealObject
	private NativeMonitor real;

	/** Opens a stream: state CREATED, or CLOSED when the streamer, camera or file cannot be reached. */
	private static long open(Playback p) {
		long id = p == null ? Engine.nextId() : Engine.hold(p);
		Engine.post(new CbpMessage(PID, 1).putHandle(3, id).putUI(0, p == null ? CLOSED : CREATED));
		return id;
	}

	/** Called as (cid, mic, camera, stream). */
	@Implementation
	protected long startLiveStream(long cid, int mic, int camera, int stream) {
		Streamers.Stream s = Streamers.stream(cid, camera, stream);
		return open(s == null || !Engine.sessions.contains(cid) ? null : new Playback(cid, camera, s.width, s.height, null));
	}

	@Implementation
	protected long startRecordStream(long cid, String fileName) {
		Streamers.Streamer s = Engine.connected(cid);
		Streamers.RecordFile f = s == null || fileName == null ? null : s.recordFile(fileName);
		Streamers.Stream main = f == null ? null : s.camera(f.camIndex).stream(0);
		return open(f == null ? null : new Playback(cid, f.camIndex, main.width, main.height, fileName));
	}

	@Implementation
	protected long startCloudStream(long cid, String eid) {
		Streamers.Streamer s = Streams.cloud(cid);
		Streamers.CloudFile f = s == null || eid == null ? null : s.cloudFile(eid);
		Streamers.Stream main = f == null ? null : s.camera(f.camIndex).stream(0);
		return open(f == null ? null : new Playback(cid, f.camIndex, main.width, main.height, eid));
	}

	/** the open stream id of that streamer, else null */
	private static Playback stream(long cid, long id) {
		Playback p = Engine.held(id, Playback.class);
		return p != null && p.cid == cid ? p : null;
	}

	/** A stream closed while recording locally asks the app to close the record. */
	@Implementation
	protected int stopStream(long cid, long id) {
		Playback p = stream(cid, id);
		if (p == null) {
			return -1;
		}
		Engine.release(id);
		if (p.recordTo != null) {
			Engine.post(new CbpMessage(PID, 5).putUI(12, NEEDCLOSE));
		}
		Engine.post(new CbpMessage(PID, 1).putHandle(3, id).putUI(0, CLOSED));
		return 0;
	}

	@Implementation
	protected int pauseStream(long cid, long id) {
		Playback p = stream(cid, id);
		if (p == null) {
			return -1;
		}
		p.paused = true;
		return 0;
	}

	@Implementation
	protected int resumeStream(long cid, long id) {
		Playback p = stream(cid, id);
		if (p == null) {
			return -1;
		}
		p.paused = false;
		return 0;
	}

	/** Live streams cannot seek. */
	@Implementation
	protected int setPlayTime(long cid, long id, int ms) {
		Playback p = stream(cid, id);
		if (p == null || p.source == null) {
			return -1;
		}
		p.seek(ms);
		return 0;
	}

	@Implementation
	protected MediaDataDesc getMediaDes(long cid, long id) {
		Playback p = stream(cid, id);
		if (p == null) {
			return null;
		}
		MediaDataDesc desc = new MediaDataDesc(AudioType.PCM16, Playback.SAMPLE_RATE, 1, 16);
		desc.setVideoType(VideoType.JPEG);
		desc.setVideoWidth(p.width);
		desc.setVideoHeight(p.height);
		return desc;
	}

	/** the next JPEG frame, or null when the stream is unknown or paused */
	private static byte[] nextVideo(long id, long[] info) {
		Playback p = Engine.held(id, Playback.class);
		if (p == null || p.paused) {
			return null;
		}
		if (info != null) {
			info[0] = p.videoTimestamp();
		}
		return Frames.jpeg(p.cid, p.camera, p.videoFrame++, p.width, p.height);
	}

	private static byte[] nextAudio(long id, long[] info) {
		Playback p = Engine.held(id, Playback.class);
		if (p == null || p.paused) {
			return null;
		}
		if (info != null) {
			info[0] = p.audioTimestamp();
		}
		return Frames.pcm16Bytes(p.cid, p.camera, p.audioFrame++, Playback.SAMPLES, Playback.SAMPLE_RATE);
	}

	/** info: [0] timestamp (ms), [1] length; 0 when there is no frame or it does not fit */
	private static void copy(byte[] frame, byte[] data, long[] info) {
		boolean fits = frame != null && data != null && frame.length <= data.length;
		if (fits) {
			System.arraycopy(frame, 0, data, 0, frame.length);
		}
		info[1] = fits ? frame.length : 0;
	}

	@Implementation
	protected byte[] getVideoRaw(long id) {
		return nextVideo(id, null);
	}

	@Implementation
	protected byte[] getAudioRaw(long id) {
		return nextAudio(id, null);
	}

	@Implementation
	protected void getVideoRaw2(long id, byte[] data, long[] info) {
		copy(nextVideo(id, info), data, info);
	}

	@Implementation
	protected void getAudioRaw2(long id, byte[] data, long[] info) {
		copy(nextAudio(id, info), data, info);
	}

	/** A decoder for PCM16 or G711A audio (and the stream's video); 0 for other types. */
	@Implementation
	protected long initAVDecoder(int audioType, int sampleRate) {
		boolean known = audioType == AudioType.PCM16.intValue() || audioType == AudioType.G711A.intValue();
		return known && sampleRate > 0 ? Engine.hold(new int[] {audioType, sampleRate}) : 0;
	}

	@Implementation
	protected int destroyAVDecoder(long decoder) {
		return Engine.held(decoder, int[].class) != null && Engine.release(decoder) != null ? 0 : -1;
	}

	/** Starts a record file (an MJPEG of the frames shown) at path; -1 if it cannot be written. */
	@Implementation
	protected int startLocalRecord(long cid, long id, String path, int width, int height) {
		return Streams.startRecord(stream(cid, id), path, width, height);
	}

	@Implementation
	protected int stopLocalRecord(long cid, long id) {
		return Streams.stopRecord(stream(cid, id));
	}

	/** Called as (cid, camera, stream, jpeg type); the ICON type (2) is 160x90. */
	@Implementation
	protected long getJpegLive(long cid, int camera, int stream, int type) {
		return Streams.jpegLive(real, cid, camera, stream, type);
	}

	/** A record file's thumbnail: 160x90, its frame number its place on the card. */
	@Implementation
	protected long getJpegFile(long cid, String fileName) {
		return Streams.jpegFile(real, cid, fileName);
	}

	/** msg 4: the cloud's file count for each day it holds, from the first of them. */
	@Implementation
	protected long getFileNumPerDay(long cid) {
		return Streams.countPerDay(cid, new CbpMessage(PID, 4), 2, 3, 12, 9, 10, 11);
	}

	/** msg 2: one page of a day's cloud files of a camera; called as (cid, type, camera, page, per page, day). */
	@Implementation
	protected long searchFileInfoList(long cid, int type, int camera, int page, int perPage, String day) {
		return Streams.page(cid, camera, page, perPage, day, new CbpMessage(PID, 2), 2, 3, 12, 4, 5);
	}

	/** msg 3: a cloud file's thumbnail (160x90 JPEG), length 0 for an unknown eid. */
	@Implementation
	protected long getFileIcon(long cid, String eid) {
		return Streams.icon(cid, eid, new CbpMessage(PID, 3), 6, 3, 8, 7);
	}

	@Implementation
	protected CloudFileInfo[] getCloudFileArray(long handle, int count) {
		return (CloudFileInfo[]) Engine.release(handle);
	}

	@Implementation
	protected int[] getCloudFileCountPerdayArray(long handle, int count) {
		return (int[]) Engine.release(handle);
	}

	@Implementation
	protected byte[] getCloudIconData(long handle, int len) {
		return (byte[]) Engine.release(handle);
	}
}
