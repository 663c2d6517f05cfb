package engine.v002;

import com.taltavik.cbp.CbpMessage;
import com.taltavik.rvs.jni.NativeMedia;
import com.taltavik.rvs.viewer.bean.CloudDeleteFile;
import com.taltavik.rvs.viewer.bean.CloudFileInfo;
import com.taltavik.rvs.viewer.bean.CloudFileInfoList;
import com.taltavik.rvs.viewer.bean.MediaDataDesc;
import com.taltavik.rvs.viewer.codec.AudioType;
import com.taltavik.rvs.viewer.codec.VideoType;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import engine.Engine;
import engine.Frames;
import engine.Playback;
import engine.Streamers;
import engine.Streams;

/**
 * Stand-in for the native engine's media part as 002 uses it (002's NativeMedia), and for the
 * cameras and the cloud behind it: streams of computed frames and sound with their state (pid 11,
 * broadcast on 32, local files on 30), decoders, local recording, snapshots, the cloud's
 * recordings, thumbnails and the playback cache (pid 11), and the write channels of talk-back.
 */
@Implements(NativeMedia.class)
public class ShadowNativeMedia {
	static final class VideoDecoder {}
	static final class AudioDecoder { int rate = Playback.SAMPLE_RATE; }
	static final class Channel { long written; }

	@RealObject
	private NativeMedia real;

	private static long open(Playback p, int pid) {
		long id = p == null ? Engine.nextId() : Engine.hold(p);
		int state = p == null ? V002.CLOSED : V002.CREATED;
		if (pid == 30) {
			Engine.post(new CbpMessage(30, 0).putUI(0, (int) id).putUI(1, state));
		} else {
			Engine.post(new CbpMessage(pid, pid == 32 ? 1 : 0).putHandle(3, id).putUI(0, state));
		}
		return id;
	}

	private static Playback live(long cid, int camera, int stream, String source) {
		Streamers.Stream st = Engine.connected(cid) == null ? null : Streamers.stream(cid, camera, stream);
		return st == null ? null : new Playback(cid, camera, st.width, st.height, source);
	}

	/** Media's meaning: cid, new streamer, mic, camera, stream */
	@Implementation
	protected long startLiveStream(long cid, boolean isNew, int mic, int camera, int stream) {
		return open(live(cid, camera, stream, null), 11);
	}

	@Implementation
	protected long startRecordStream(long cid, boolean isNew, String fileName) {
		Streamers.Streamer s = Engine.connected(cid);
		Streamers.RecordFile f = s == null ? null : s.recordFile(fileName);
		return open(f == null ? null : live(cid, f.camIndex, 0, fileName), 11);
	}

	/** Media's meaning: cid, eid, day, record type, file version; played files fill the cache */
	@Implementation
	protected long startCloudStream(long cid, String eid, String day, int type, int version) {
		Streamers.Streamer s = Engine.isSignedIn() ? Streamers.get(cid) : null;
		Streamers.CloudFile f = s == null ? null : s.cloudFile(eid);
		Playback p = null;
		if (f != null) {
			Streamers.Stream st = s.camera(f.camIndex).stream(0);
			p = new Playback(cid, f.camIndex, st.width, st.height, eid);
			Engine.props.put("cloudCache", cache() + f.size);
		}
		return open(p, 11);
	}

	/** the CID of the broadcasting streamer */
	@Implementation
	protected long startBroadCastStream(String cid) {
		long id;
		try {
			id = Long.parseLong(cid);
		} catch (NumberFormatException e) {
			id = 0;
		}
		return open(live(id, 0, 0, null), 32);
	}

	/** a file written by startLocalRecord: "cid camera width height" */
	@Implementation
	protected long startLocalRecordFileStream(String path) {
		Playback p = null;
		try {
			String[] v = new String(Files.readAllBytes(new File(path).toPath())).trim().split(" ");
			p = new Playback(Long.parseLong(v[0]), Integer.parseInt(v[1]), Integer.parseInt(v[2]), Integer.parseInt(v[3]), path);
		} catch (IOException | RuntimeException e) {
			// not a recording: the stream closes
		}
		return open(p, 30);
	}

	@Implementation
	protected int stopStream(boolean isNew, long id, int type) {
		return Engine.release(id) instanceof Playback ? 0 : -1;
	}

	/** fills desc for the stream; returns the decoder handle given */
	@Implementation
	protected long getMediaDes(MediaDataDesc desc, boolean isNew, long id, long decoder, int type) {
		Playback p = Engine.held(id, Playback.class);
		if (p != null) {
			Engine.fill(desc, "videoType", VideoType.YUV420, "videoWidth", p.width, "videoHeight", p.height,
					"audioType", AudioType.PCM16, "sampRate", Playback.SAMPLE_RATE, "channel", 1, "depth", 16);
		}
		return decoder;
	}

	@Implementation
	protected long initVideoDecoder(int type) {
		return Engine.hold(new VideoDecoder());
	}

	@Implementation
	protected long initAudioDecoder(int type) {
		return Engine.hold(new AudioDecoder());
	}

	@Implementation
	protected int destroyVideoDecoder(long decoder) {
		return Engine.release(decoder) == null ? -1 : 0;
	}

	@Implementation
	protected int destroyAudioDecoder(long decoder) {
		return destroyVideoDecoder(decoder);
	}

	/** Media's meaning: decoder, channels, depth, source rate, wanted rate */
	@Implementation
	protected int resampleAudio(long decoder, int channel, int depth, int rate, int outRate) {
		AudioDecoder d = Engine.held(decoder, AudioDecoder.class);
		if (d == null) {
			return -1;
		}
		d.rate = outRate;
		return 0;
	}

	/** raw video: the frame's YUV planes; info {timestamp, length} */
	@Implementation
	protected void getVideoRaw2(boolean isNew, long id, byte[] data, long[] info) {
		Playback p = Engine.held(id, Playback.class);
		info[1] = 0;
		if (p != null && !p.paused) {
			info[0] = p.videoTimestamp();
			byte[] f = Frames.yuv420Packed(p.cid, p.camera, p.videoFrame++, p.width, p.height);
			info[1] = Math.min(f.length, data.length);
			System.arraycopy(f, 0, data, 0, (int) info[1]);
		}
	}

	/** Media's meaning: stream, decoder, planes, last width, {width, height} */
	@Implementation
	protected int getYUVFrame(boolean isNew, long id, long decoder, byte[] y, byte[] u, byte[] v, int lastWidth, int[] wh, int type) {
		Playback p = Engine.held(id, Playback.class);
		if (p == null || Engine.held(decoder, VideoDecoder.class) == null || y.length < p.width * p.height) {
			return -1;
		}
		if (p.paused) {
			return 0;
		}
		byte[][] f = Frames.yuv420(p.cid, p.camera, p.videoFrame++, p.width, p.height);
		System.arraycopy(f[0], 0, y, 0, f[0].length);
		System.arraycopy(f[1], 0, u, 0, f[1].length);
		System.arraycopy(f[2], 0, v, 0, f[2].length);
		wh[0] = p.width;
		wh[1] = p.height;
		return f[0].length + f[1].length + f[2].length;
	}

	@Implementation
	protected void getAudioRaw2(boolean isNew, long id, byte[] data, long[] info) {
		Playback p = Engine.held(id, Playback.class);
		info[1] = 0;
		if (p != null && !p.paused) {
			info[0] = p.audioTimestamp();
			byte[] f = Frames.pcm16Bytes(p.cid, p.camera, p.audioFrame++, Playback.SAMPLES, Playback.SAMPLE_RATE);
			info[1] = Math.min(f.length, data.length);
			System.arraycopy(f, 0, data, 0, (int) info[1]);
		}
	}

	/** decoded sound at the decoder's rate; the length given, 0 while paused, -1 for an unknown stream */
	@Implementation
	protected int getPcmFrame(boolean isNew, long id, long decoder, byte[] buf) {
		short[] pcm = pcm(id, decoder);
		if (pcm == null || pcm.length == 0) {
			return pcm == null ? -1 : 0;
		}
		int n = Math.min(pcm.length, buf.length / 2);
		for (int i = 0; i < n; i++) {
			buf[2 * i] = (byte) pcm[i];
			buf[2 * i + 1] = (byte) (pcm[i] >> 8);
		}
		return 2 * n;
	}

	@Implementation
	protected int getPcmFrame2(boolean isNew, long id, long decoder, short[] buf, int type) {
		short[] pcm = pcm(id, decoder);
		if (pcm == null) {
			return -1;
		}
		int n = Math.min(pcm.length, buf.length);
		System.arraycopy(pcm, 0, buf, 0, n);
		return n;
	}

	private static short[] pcm(long id, long decoder) {
		Playback p = Engine.held(id, Playback.class);
		AudioDecoder d = Engine.held(decoder, AudioDecoder.class);
		if (p == null || d == null) {
			return null;
		}
		return p.paused ? new short[0] : Frames.pcm16(p.cid, p.camera, p.audioFrame++, d.rate / Playback.FPS, d.rate);
	}

	@Implementation
	protected int pauseStream(boolean isNew, long id) {
		return paused(id, true);
	}

	@Implementation
	protected int resumeStream(boolean isNew, long id) {
		return paused(id, false);
	}

	private static int paused(long id, boolean paused) {
		Playback p = Engine.held(id, Playback.class);
		if (p == null) {
			return -1;
		}
		p.paused = paused;
		return 0;
	}

	/** play time in milliseconds; live streams cannot seek */
	@Implementation
	protected int setPlayTime(boolean isNew, long id, int ms) {
		Playback p = Engine.held(id, Playback.class);
		if (p == null || p.source == null) {
			return -1;
		}
		p.seek(ms);
		return 0;
	}

	@Implementation
	protected int getVideoStreamCnt(long id) {
		Playback p = Engine.held(id, Playback.class);
		Streamers.Streamer s = p == null ? null : Streamers.get(p.cid);
		return s == null ? 0 : s.camera(p.camera).streams.size();
	}

	@Implementation
	protected int setAsSmoothMode(long id) {
		return Engine.held(id, Playback.class) == null ? -1 : 0;
	}

	/** the file is written by the engine's writer; a failure is reported on pid 11 msg 5 (WRITEFAIL) */
	@Implementation
	protected int startLocalRecord(boolean isNew, long id, String path, int width, int height) {
		Playback p = Engine.held(id, Playback.class);
		if (p == null || p.recordTo != null) {
			return -1;
		}
		p.recordTo = new File(path);
		try {
			Files.write(p.recordTo.toPath(), (p.cid + " " + p.camera + " " + width + " " + height).getBytes());
		} catch (IOException e) {
			Engine.post(new CbpMessage(11, 5).putUI(25, 1));
		}
		return 0;
	}

	@Implementation
	protected int stopLocalRecord(boolean isNew, long id) {
		Playback p = Engine.held(id, Playback.class);
		if (p == null || p.recordTo == null) {
			return -1;
		}
		p.recordTo = null;
		return 0;
	}

	/** Media's meaning: cid, camera, stream, RvsJpegType (ICON is a small picture) */
	@Implementation
	protected long getJpegLive(long cid, int camera, int stream, int jpegType) {
		Streamers.Stream st = Engine.connected(cid) == null ? null : Streamers.stream(cid, camera, stream);
		byte[] jpeg = st == null ? null : jpegType == 2 ? Frames.jpeg(cid, camera, 0, 160, 90) : Frames.jpeg(cid, camera, 0, st.width, st.height);
		return jpeg(jpeg);
	}

	@Implementation
	protected long getJpegFile(long cid, String fileName) {
		Streamers.Streamer s = Engine.connected(cid);
		Streamers.RecordFile f = s == null ? null : s.recordFile(fileName);
		Streamers.Stream st = f == null ? null : s.camera(f.camIndex).stream(0);
		return jpeg(st == null ? null : Frames.jpeg(cid, f.camIndex, 0, st.width, st.height));
	}

	/** the picture, or null when there is none, arrives through onJpegResponse */
	private long jpeg(byte[] data) {
		long req = Engine.nextId();
		Engine.upcall(real, "onJpegResponse", ClassParameter.from(long.class, req), ClassParameter.from(byte[].class, data));
		return req;
	}

	private static long cache() {
		Object size = Engine.props.get("cloudCache");
		return size == null ? 0 : (Long) size;
	}

	/** Media's meaning: cid, record type, camera, number of files; grouped by day (msg 16) */
	@Implementation
	protected long searchFileInfoList(long cid, int type, int camera, int number) {
		long req = Engine.nextId();
		Streamers.Streamer s = Streams.cloud(cid);
		List<CloudFileInfoList> days = new ArrayList<>();
		for (Map.Entry<String, List<Streamers.CloudFile>> day : s == null ? Collections.<String, List<Streamers.CloudFile>>emptyMap().entrySet() : s.cloudDays.entrySet()) {
			List<CloudFileInfo> files = new ArrayList<>();
			for (Streamers.CloudFile f : day.getValue()) {
				if (f.camIndex == camera && number-- > 0) files.add(Streams.info(f));
			}
			if (!files.isEmpty()) {
				days.add(Engine.fill(new CloudFileInfoList(), "day", day.getKey(), "files", files.toArray(new CloudFileInfo[0])));
			}
		}
		Engine.post(new CbpMessage(11, 16).putXXLSIZE(21, req).putXXLSIZE(2, cid).putUI(26, days.size())
				.putHandle(27, Engine.hold(days.toArray(new CloudFileInfoList[0]))).putUI(25, Streams.cloudCode(cid)));
		return req;
	}

	/** Media's meaning: cid, record type, camera, page, count per page, day (msg 4) */
	@Implementation
	protected long searchFileInfoListByDate(long cid, int type, int camera, int page, int perPage, String day) {
		long req = Engine.nextId();
		Streamers.Streamer s = Streams.cloud(cid);
		List<CloudFileInfo> files = new ArrayList<>();
		List<Streamers.CloudFile> ofDay = s == null ? null : s.cloudDays.get(day);
		for (int i = 0; ofDay != null && i < ofDay.size(); i++) {
			if (ofDay.get(i).camIndex == camera) files.add(Streams.info(ofDay.get(i)));
		}
		files = files.subList(Math.min(files.size(), page * perPage), Math.min(files.size(), (page + 1) * perPage));
		Engine.post(new CbpMessage(11, 4).putXXLSIZE(21, req).putXXLSIZE(2, cid).putUI(26, files.size())
				.putHandle(27, Engine.hold(files.toArray(new CloudFileInfo[0]))).putUI(25, Streams.cloudCode(cid)));
		return req;
	}

	@Implementation
	protected CloudFileInfoList[] getCloudFileArray(long handle, int count) {
		return Engine.held(handle, CloudFileInfoList[].class);
	}

	@Implementation
	protected CloudFileInfo[] getCloudFileArrayByDate(long handle, int count) {
		return Engine.held(handle, CloudFileInfo[].class);
	}

	/** Media's meaning: cid, eid, file type, day, file version (msg 3) */
	@Implementation
	protected long getFileIcon(long cid, String eid, int fileType, String day, int version) {
		Streamers.Streamer s = Streams.cloud(cid);
		Streamers.CloudFile f = s == null ? null : s.cloudFile(eid);
		byte[] icon = f == null ? new byte[0] : Frames.jpeg(cid, f.camIndex, 0, 160, 90);
		Engine.post(new CbpMessage(11, 3).putStr(29, eid).putXXLSIZE(2, cid).putUI(31, icon.length)
				.putHandle(30, icon.length == 0 ? 0 : Engine.hold(icon)));
		return Engine.nextId();
	}

	@Implementation
	protected byte[] getCloudIconData(long handle, int len) {
		return Engine.held(handle, byte[].class);
	}

	/** status 0 when every file was found and deleted (msg 17) */
	@Implementation
	protected long delCloudFile(long cid, CloudDeleteFile[] files, int count) {
		Streamers.Streamer s = Streams.cloud(cid);
		boolean ok = s != null;
		for (int i = 0; ok && i < count; i++) {
			List<Streamers.CloudFile> day = s.cloudDays.get(files[i].getDay());
			Streamers.CloudFile f = s.cloudFile(files[i].getEid());
			ok = day != null && day.remove(f);
		}
		return deleted(ok);
	}

	@Implementation
	protected long delCloudFilesByDay(long cid, int fileType, String day) {
		Streamers.Streamer s = Streams.cloud(cid);
		return deleted(s != null && s.cloudDays.remove(day) != null);
	}

	private static long deleted(boolean ok) {
		long req = Engine.nextId();
		Engine.post(new CbpMessage(11, 17).putXXLSIZE(21, req).putUI(36, ok ? 0 : 1));
		return req;
	}

	@Implementation
	protected long getCloudRecordCacheSize() {
		long req = Engine.nextId();
		Engine.post(new CbpMessage(11, 15).putXXLSIZE(21, req).putXXLSIZE(35, cache()));
		return req;
	}

	@Implementation
	protected long delCloudRecordCache() {
		long req = Engine.nextId();
		Engine.props.remove("cloudCache");
		Engine.post(new CbpMessage(11, 14).putXXLSIZE(21, req).putUI(34, 0));
		return req;
	}

	@Implementation
	protected long videoOpenWritenChannel(int a, int b, int type, int width, int height) {
		return Engine.hold(new Channel());
	}

	@Implementation
	protected int videoWriteData(long channel, byte[] data) {
		Channel c = Engine.held(channel, Channel.class);
		if (c == null) {
			return -1;
		}
		c.written += data.length;
		return 0;
	}

	@Implementation
	protected int videoCloseWritenChannel(long channel) {
		return Engine.release(channel) instanceof Channel ? 0 : -1;
	}

	@Implementation
	protected long audioOpenWritenChannel(int a, int type, int rate, int channels, int depth) {
		return Engine.hold(new Channel());
	}

	/** Media's meaning: cid, new streamer, channel, samples, count */
	@Implementation
	protected long audioWriteData(long cid, boolean isNew, long channel, short[] data, int n) {
		Channel c = Engine.held(channel, Channel.class);
		if (c == null) {
			return -1;
		}
		c.written += 2 * n;
		return n;
	}

	@Implementation
	protected long audioWriteData2(long cid, boolean isNew, long channel, byte[] data, int n) {
		Channel c = Engine.held(channel, Channel.class);
		if (c == null) {
			return -1;
		}
		c.written += n;
		return n;
	}

	@Implementation
	protected long audioCloseWritenChannel(long channel) {
		return videoCloseWritenChannel(channel);
	}
}
