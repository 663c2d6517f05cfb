package engine.v003;

import static engine.v003.V003.CLOSED;
import static engine.v003.V003.CREATED;
import static engine.Engine.connected;
import static engine.v003.V003.msg;
import static engine.v003.V003.post;

import com.taltavik.rvs.jni.NativeMedia;
import com.taltavik.rvs.viewer.bean.CloudFileInfo;
import com.taltavik.rvs.viewer.bean.MediaDataDesc;
import com.taltavik.rvs.viewer.codec.AudioType;
import com.taltavik.rvs.viewer.codec.VideoType;

import engine.Engine;
import engine.Frames;
import engine.Playback;
import engine.Streamers;
import engine.Streams;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stand-in for 003's native media module and what it pulls from: the streamers' live cameras and
 * record files, the cloud's recordings, broadcasts, local record files. Stream state on pid 11
 * msg 0 (live, record, cloud), pid 32 msg 1 (broadcast), pid 30 msg 0 (local file); cloud answers
 * on pid 11 msgs 2, 3, 4; local record notices on pid 11 msg 5. Raw video is JPEG frames, raw
 * audio PCM16 (8000 Hz mono); decoded video is YUV420 planes, its return the frame's time in ms;
 * a local record is the frames written to a file.
 */
@Implements(NativeMedia.class)
public class ShadowNativeMedia {

	/** stream types of stopStream and the frame calls: 1 broadcast, 2 local file */
	private static final int BROADCAST = 1, LOCAL_FILE = 2, NEEDCLOSE = 0;

	@RealObject
	private NativeMedia real;

	/** Opens a stream: CREATED, or CLOSED when the streamer, camera or file cannot be reached. */
	private static long open(Playback p, int type) {
		long id = p == null ? Engine.nextId() : Engine.hold(p);
		state(type, id, p == null ? CLOSED : CREATED);
		return id;
	}

	private static void state(int type, long id, int state) {
		post(type == LOCAL_FILE ? msg(30, 0).putUI(0, (int) id).putUI(1, state)
				: msg(type == BROADCAST ? 32 : 11, type == BROADCAST ? 1 : 0).putHandle(3, id).putUI(0, state));
	}

	private static Playback main(Streamers.Streamer s, int camera, String source) {
		Streamers.Stream st = s.camera(camera).stream(0);
		return new Playback(s.cid, camera, st.width, st.height, source);
	}

	/** Called as (cid, new streamer, mic, camera, stream). */
	@Implementation
	protected long startLiveStream(long cid, boolean isNew, int mic, int camera, int stream) {
		Streamers.Stream s = connected(cid) == null ? null : Streamers.stream(cid, camera, stream);
		return open(s == null ? null : new Playback(cid, camera, s.width, s.height, null), 0);
	}

	@Implementation
	protected long startRecordStream(long cid, boolean isNew, String fileName) {
		Streamers.Streamer s = connected(cid);
		Streamers.RecordFile f = s == null || fileName == null ? null : s.recordFile(fileName);
		return open(f == null ? null : main(s, f.camIndex, fileName), 0);
	}

	@Implementation
	protected long startCloudStream(long cid, String eid) {
		Streamers.Streamer s = Streams.cloud(cid);
		Streamers.CloudFile f = s == null || eid == null ? null : s.cloudFile(eid);
		return open(f == null ? null : main(s, f.camIndex, eid), 0);
	}

	/** A streamer's broadcast, named by its CID. */
	@Implementation
	protected long startBroadCastStream(String auCid) {
		Streamers.Streamer s = Engine.isSignedIn() && auCid != null && auCid.matches("\\d+") ? Streamers.get(Long.parseLong(auCid)) : null;
		return open(s == null ? null : main(s, 0, null), BROADCAST);
	}

	/** A file made by startLocalRecord: its first frame gives the size. */
	@Implementation
	protected long startLocalRecordFileStream(String path) {
		Playback p = null;
		try {
			BufferedImage first = path == null ? null : ImageIO.read(new File(path));
			long[] from = (long[]) Engine.props.getOrDefault("record:" + path, new long[2]);
			p = first == null ? null : new Playback(from[0], (int) from[1], first.getWidth(), first.getHeight(), path);
		} catch (IOException e) {
			p = null;
		}
		return open(p, LOCAL_FILE);
	}

	/** A stream closed while recording locally asks the app to close the record. */
	@Implementation
	protected int stopStream(boolean isNew, long id, int type) {
		Playback p = Engine.held(id, Playback.class);
		if (p == null) {
			return -1;
		}
		Engine.release(id);
		if (p.recordTo != null) {
			post(msg(11, 5).putUI(25, NEEDCLOSE));
		}
		state(type, id, CLOSED);
		return 0;
	}

	private static int control(long id, Boolean pause, int seconds) {
		Playback p = Engine.held(id, Playback.class);
		if (p == null || pause == null && p.source == null) {
			return -1;
		}
		if (pause != null) {
			p.paused = pause;
		} else {
			p.seek(seconds * 1000);
		}
		return 0;
	}

	@Implementation
	protected int pauseStream(boolean isNew, long id) {
		return control(id, true, 0);
	}

	@Implementation
	protected int resumeStream(boolean isNew, long id) {
		return control(id, false, 0);
	}

	/** In seconds; live streams cannot seek. */
	@Implementation
	protected int setPlayTime(boolean isNew, long id, int seconds) {
		return control(id, null, seconds);
	}

	/** Fills desc (JPEG video of the stream's size, PCM16 8000 Hz mono); keeps the video decoder given. */
	@Implementation
	protected long getMediaDes(MediaDataDesc desc, boolean isNew, long id, long videoDecoder, int type) {
		Playback p = Engine.held(id, Playback.class);
		if (p == null) {
			return 0;
		}
		desc.setVideoType(VideoType.JPEG);
		desc.setVideoWidth(p.width);
		desc.setVideoHeight(p.height);
		Engine.fill(desc, "audioType", AudioType.PCM16, "sampRate", Playback.SAMPLE_RATE, "channel", 1, "depth", 16);
		return videoDecoder;
	}

	/** video decoder: {codec}; audio decoder: {codec, output sample rate} */
	@Implementation
	protected long initVideoDecoder(int codec) {
		return codec == VideoType.JPEG.intValue() ? Engine.hold(new int[] {codec}) : 0;
	}

	@Implementation
	protected long initAudioDecoder(int codec) {
		return codec == AudioType.PCM16.intValue() ? Engine.hold(new int[] {codec, Playback.SAMPLE_RATE}) : 0;
	}

	private static int[] decoder(long id, int length) {
		int[] d = Engine.held(id, int[].class);
		return d != null && d.length == length ? d : null;
	}

	@Implementation
	protected int destroyVideoDecoder(long id) {
		return decoder(id, 1) != null && Engine.release(id) != null ? 0 : -1;
	}

	@Implementation
	protected int destroyAudioDecoder(long id) {
		return decoder(id, 2) != null && Engine.release(id) != null ? 0 : -1;
	}

	/** Called as (audio decoder, channels, depth, input rate, output rate). */
	@Implementation
	protected int resampleAudio(long id, int channels, int depth, int inRate, int outRate) {
		int[] d = decoder(id, 2);
		if (d == null || outRate <= 0) {
			return -1;
		}
		d[1] = outRate;
		return 0;
	}

	/** the stream, when it is open and not paused */
	private static Playback playing(long id) {
		Playback p = Engine.held(id, Playback.class);
		return p == null || p.paused ? null : p;
	}

	/** info: [0] timestamp (ms), [1] length; length 0 when there is no frame or it does not fit */
	private static void raw(byte[] frame, long timestamp, byte[] data, long[] info) {
		boolean fits = frame != null && data != null && frame.length <= data.length;
		if (fits) {
			System.arraycopy(frame, 0, data, 0, frame.length);
		}
		info[0] = timestamp;
		info[1] = fits ? frame.length : 0;
	}

	@Implementation
	protected void getVideoRaw2(boolean isNew, long id, byte[] data, long[] info) {
		Playback p = playing(id);
		raw(p == null ? null : Frames.jpeg(p.cid, p.camera, p.videoFrame, p.width, p.height), p == null ? 0 : p.videoTimestamp(), data, info);
		if (p != null) {
			p.videoFrame++;
		}
	}

	@Implementation
	protected void getAudioRaw2(boolean isNew, long id, byte[] data, long[] info) {
		Playback p = playing(id);
		raw(p == null ? null : Frames.pcm16Bytes(p.cid, p.camera, p.audioFrame, Playback.SAMPLES, Playback.SAMPLE_RATE),
				p == null ? 0 : p.audioTimestamp(), data, info);
		if (p != null) {
			p.audioFrame++;
		}
	}

	/** Test-only, like {@link Engine#grantLicence()}: the free trial is over, the frame call answers 999 until reset. */
	public static void endTrial() {
		Engine.props.put("trialOver", true);
	}

	/** The next frame's planes and size; returns its time in ms, -1 without the stream or its decoder or room, 999 after the trial. */
	@Implementation
	protected int getYUVFrame(boolean isNew, long id, long decoder, byte[] y, byte[] u, byte[] v, int[] size, int type) {
		Playback p = playing(id);
		if (p == null || decoder(decoder, 1) == null || y == null || y.length < p.width * p.height) {
			return -1;
		}
		if (Engine.props.containsKey("trialOver")) {
			return 999;
		}
		byte[][] planes = Frames.yuv420(p.cid, p.camera, p.videoFrame, p.width, p.height);
		System.arraycopy(planes[0], 0, y, 0, planes[0].length);
		System.arraycopy(planes[1], 0, u, 0, planes[1].length);
		System.arraycopy(planes[2], 0, v, 0, planes[2].length);
		if (size != null) {
			size[0] = p.width;
			size[1] = p.height;
		}
		int ms = (int) p.videoTimestamp();
		p.videoFrame++;
		return ms;
	}

	/** the next frame's PCM at the decoder's output rate, or null */
	private static short[] pcm(long id, long decoder) {
		Playback p = playing(id);
		int[] d = decoder(decoder, 2);
		return p == null || d == null ? null : Frames.pcm16(p.cid, p.camera, p.audioFrame++, d[1] / Playback.FPS, d[1]);
	}

	/** @return the bytes written, 0 without a frame or room */
	@Implementation
	protected int getPcmFrame(boolean isNew, long id, long decoder, byte[] data) {
		short[] pcm = pcm(id, decoder);
		if (pcm == null || data == null || data.length < pcm.length * 2) {
			return 0;
		}
		for (int i = 0; i < pcm.length; i++) {
			data[2 * i] = (byte) pcm[i];
			data[2 * i + 1] = (byte) (pcm[i] >> 8);
		}
		return pcm.length * 2;
	}

	/** @return the samples written, 0 without a frame or room */
	@Implementation
	protected int getPcmFrame2(boolean isNew, long id, long decoder, short[] data, int type) {
		short[] pcm = pcm(id, decoder);
		if (pcm == null || data == null || data.length < pcm.length) {
			return 0;
		}
		System.arraycopy(pcm, 0, data, 0, pcm.length);
		return pcm.length;
	}

	/** Starts a record file (the frames shown, as JPEGs) at path; -1 if it cannot be written. */
	@Implementation
	protected int startLocalRecord(boolean isNew, long id, String path, int width, int height) {
		Playback p = Engine.held(id, Playback.class);
		if (Streams.startRecord(p, path, width, height) != 0) {
			return -1;
		}
		Engine.props.put("record:" + path, new long[] {p.cid, p.camera});
		return 0;
	}

	@Implementation
	protected int stopLocalRecord(boolean isNew, long id) {
		return Streams.stopRecord(Engine.held(id, Playback.class));
	}

	/** Called as (cid, camera, stream, RvsJpegType); ICON (2) is 160x90. */
	@Implementation
	protected long getJpegLive(long cid, int camera, int stream, int type) {
		return Streams.jpegLive(real, cid, camera, stream, type);
	}

	/** A record file's thumbnail: 160x90, its frame number its place on the card. */
	@Implementation
	protected long getJpegFile(long cid, String fileName) {
		return Streams.jpegFile(real, cid, fileName);
	}

	/** msg 2: the cloud's file count for each day it holds, from the first of them. */
	@Implementation
	protected long getFileNumPerDay(long cid) {
		return Streams.countPerDay(cid, msg(11, 2), 21, 2, 25, 22, 23, 24);
	}

	/** msg 4: one page of a day's cloud files of a camera; called as (cid, type, camera, page, per page, day). */
	@Implementation
	protected long searchFileInfoList(long cid, int type, int camera, int page, int perPage, String day) {
		return Streams.page(cid, camera, page, perPage, day, msg(11, 4), 21, 2, 25, 26, 27);
	}

	/** msg 3: a cloud file's thumbnail (160x90 JPEG), length 0 for an unknown eid. */
	@Implementation
	protected long getFileIcon(long cid, String eid) {
		return Streams.icon(cid, eid, msg(11, 3), 29, 2, 31, 30);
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

	/** A write channel counts the bytes (or samples) the app writes to it. */
	@Implementation
	protected long videoOpenWritenChannel(int encodeType, int frameRate, int videoType, int width, int height) {
		return Engine.hold(new long[1]);
	}

	@Implementation
	protected long audioOpenWritenChannel(int payloadType, int audioType, int rate, int channels, int depth) {
		return Engine.hold(new long[1]);
	}

	private static int count(long channel, int n) {
		long[] written = Engine.held(channel, long[].class);
		if (written == null || n <= 0) {
			return -1;
		}
		written[0] += n;
		return 0;
	}

	@Implementation
	protected int videoWriteData(long channel, byte[] data) {
		return count(channel, data == null ? 0 : data.length);
	}

	/** Called as (cid, new streamer, channel, data, size). */
	@Implementation
	protected long audioWriteData(long cid, boolean isNew, long channel, short[] data, int size) {
		return count(channel, size);
	}

	@Implementation
	protected long audioWriteData2(long cid, boolean isNew, long channel, byte[] data, int size) {
		return count(channel, size);
	}

	@Implementation
	protected int videoCloseWritenChannel(long channel) {
		return Engine.release(channel) != null ? 0 : -1;
	}

	@Implementation
	protected long audioCloseWritenChannel(long channel) {
		return Engine.release(channel) != null ? 0 : -1;
	}
}
