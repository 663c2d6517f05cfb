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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stand-in for the native engine's monitor module (001 layout, pid 13) and what it pulls from:
 * the streamers' live cameras and record files, the cloud's recordings. A stream's raw video is
 * JPEG frames, its raw audio PCM16 (8000 Hz mono); a local record is the frames written to a file.
 */
@Implements(NativeMonitor.class)
public class ShadowNativeMonitor {

	private static final int PID = 13, CREATED = 0, CLOSED = 1, NEEDCLOSE = 0;
	/** CloudResultCode NOERR, SERVER_PARM, SERVER_AUTHORIZATION */
	private static final int NOERR = 100, SERVER_PARM = 105, SERVER_AUTHORIZATION = 106;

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
		Streamers.Streamer s = Engine.sessions.contains(cid) ? Streamers.get(cid) : null;
		Streamers.RecordFile f = s == null || fileName == null ? null : s.recordFile(fileName);
		Streamers.Stream main = f == null ? null : s.camera(f.camIndex).stream(0);
		return open(f == null ? null : new Playback(cid, f.camIndex, main.width, main.height, fileName));
	}

	@Implementation
	protected long startCloudStream(long cid, String eid) {
		Streamers.Streamer s = Engine.isSignedIn() ? Streamers.get(cid) : null;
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
		Playback p = stream(cid, id);
		if (p == null || path == null || width != p.width || height != p.height) {
			return -1;
		}
		p.recordTo = new File(path);
		if (!p.recordFrame(false)) {
			p.recordTo = null;
			return -1;
		}
		return 0;
	}

	@Implementation
	protected int stopLocalRecord(long cid, long id) {
		Playback p = stream(cid, id);
		if (p == null || p.recordTo == null) {
			return -1;
		}
		boolean ok = p.recordFrame(true);
		p.recordTo = null;
		return ok ? 0 : -1;
	}

	/** The snapshot comes back through onJpegResponse; 0 and no answer when the stream is unknown. */
	private long jpeg(long cid, int camera, int frame, int width, int height) {
		final long handle = Engine.nextId();
		final byte[] jpeg = Frames.jpeg(cid, camera, frame, width, height);
		Engine.upcall(real, "onJpegResponse", ClassParameter.from(long.class, handle), ClassParameter.from(byte[].class, jpeg));
		return handle;
	}

	/** Called as (cid, camera, stream, jpeg type); the ICON type (2) is 160x90. */
	@Implementation
	protected long getJpegLive(long cid, int camera, int stream, int type) {
		Streamers.Stream s = Streamers.stream(cid, camera, stream);
		if (s == null || !Engine.sessions.contains(cid)) {
			return 0;
		}
		return type == 2 ? jpeg(cid, camera, 0, 160, 90) : jpeg(cid, camera, 0, s.width, s.height);
	}

	/** A record file's thumbnail: 160x90, its frame number its place on the card. */
	@Implementation
	protected long getJpegFile(long cid, String fileName) {
		Streamers.Streamer s = Engine.sessions.contains(cid) ? Streamers.get(cid) : null;
		Streamers.RecordFile f = s == null || fileName == null ? null : s.recordFile(fileName);
		return f == null ? 0 : jpeg(cid, f.camIndex, s.recordFiles.indexOf(f), 160, 90);
	}

	private static int cloudCode(Streamers.Streamer s) {
		return !Engine.isSignedIn() ? SERVER_AUTHORIZATION : s == null ? SERVER_PARM : NOERR;
	}

	/** msg 4: the cloud's file count for each day it holds, from the first of them. */
	@Implementation
	protected long getFileNumPerDay(long cid) {
		Streamers.Streamer s = Streamers.get(cid);
		long req = Engine.nextId();
		int code = cloudCode(s);
		CbpMessage m = new CbpMessage(PID, 4).putXXLSIZE(2, req).putXXLSIZE(3, cid).putUI(12, code);
		if (code == NOERR && !s.cloudDays.isEmpty()) {
			int[] counts = new int[s.cloudDays.size()];
			int i = 0;
			for (List<Streamers.CloudFile> day : s.cloudDays.values()) {
				counts[i++] = day.size();
			}
			m.putUI(9, counts.length).putHandle(10, Engine.hold(counts)).putStr(11, s.cloudDays.keySet().iterator().next());
		}
		Engine.post(m);
		return req;
	}

	/** msg 2: one page of a day's cloud files of a camera; called as (cid, type, camera, page, per page, day). */
	@Implementation
	protected long searchFileInfoList(long cid, int type, int camera, int page, int perPage, String day) {
		Streamers.Streamer s = Streamers.get(cid);
		long req = Engine.nextId();
		int code = cloudCode(s);
		CbpMessage m = new CbpMessage(PID, 2).putXXLSIZE(2, req).putXXLSIZE(3, cid).putUI(12, code);
		if (code == NOERR) {
			List<CloudFileInfo> files = new ArrayList<>();
			List<Streamers.CloudFile> all = new ArrayList<>();
			for (Streamers.CloudFile f : s.cloudDays.getOrDefault(day, new ArrayList<Streamers.CloudFile>())) {
				if (f.camIndex == camera) {
					all.add(f);
				}
			}
			for (int i = page * perPage; i < all.size() && i < (page + 1) * perPage; i++) {
				files.add(info(all.get(i)));
			}
			m.putUI(4, files.size()).putHandle(5, Engine.hold(files.toArray(new CloudFileInfo[0])));
		}
		Engine.post(m);
		return req;
	}

	private static CloudFileInfo info(Streamers.CloudFile f) {
		CloudFileInfo info = new CloudFileInfo();
		ReflectionHelpers.setField(info, "eid", f.eid);
		ReflectionHelpers.setField(info, "camIndex", f.camIndex);
		ReflectionHelpers.setField(info, "createTime", f.createTime);
		ReflectionHelpers.setField(info, "duration", f.duration);
		ReflectionHelpers.setField(info, "fileSize", f.size);
		return info;
	}

	/** msg 3: a cloud file's thumbnail (160x90 JPEG), length 0 for an unknown eid. */
	@Implementation
	protected long getFileIcon(long cid, String eid) {
		Streamers.Streamer s = Engine.isSignedIn() ? Streamers.get(cid) : null;
		Streamers.CloudFile f = s == null || eid == null ? null : s.cloudFile(eid);
		long req = Engine.nextId();
		CbpMessage m = new CbpMessage(PID, 3).putStr(6, eid).putXXLSIZE(3, cid);
		if (f != null) {
			byte[] icon = Frames.jpeg(cid, f.camIndex, 0, 160, 90);
			m.putUI(8, icon.length).putHandle(7, Engine.hold(icon));
		}
		Engine.post(m);
		return req;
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
