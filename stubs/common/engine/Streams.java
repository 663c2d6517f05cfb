package engine;

import com.taltavik.cbp.CbpMessage;
import com.taltavik.rvs.viewer.bean.CloudFileInfo;

import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for what the native engine's stream modules (001's monitor, 002's and 003's media)
 * answer alike, called by the parts' shadows: snapshots through onJpegResponse, local records
 * to a file, and the cloud's recordings (result codes, file beans, day counts, a day's page, a
 * thumbnail) in the keys the caller gives.
 */
public final class Streams {

	/** CloudResultCode NOERR, SERVER_PARM, SERVER_AUTHORIZATION */
	public static final int NOERR = 100, SERVER_PARM = 105, SERVER_AUTHORIZATION = 106;

	private Streams() {}

	/** The snapshot comes back through real's onJpegResponse under the handle returned. */
	public static long jpeg(Object real, long cid, int camera, int frame, int width, int height) {
		long handle = Engine.nextId();
		Engine.upcall(real, "onJpegResponse", ClassParameter.from(long.class, handle),
				ClassParameter.from(byte[].class, Frames.jpeg(cid, camera, frame, width, height)));
		return handle;
	}

	/** Called as (cid, camera, stream, RvsJpegType); ICON (2) is 160x90; 0 and no answer without a session or stream. */
	public static long jpegLive(Object real, long cid, int camera, int stream, int type) {
		Streamers.Stream s = Engine.connected(cid) == null ? null : Streamers.stream(cid, camera, stream);
		return s == null ? 0 : type == 2 ? jpeg(real, cid, camera, 0, 160, 90) : jpeg(real, cid, camera, 0, s.width, s.height);
	}

	/** A record file's thumbnail: 160x90, its frame number its place on the card. */
	public static long jpegFile(Object real, long cid, String fileName) {
		Streamers.Streamer s = Engine.connected(cid);
		Streamers.RecordFile f = s == null || fileName == null ? null : s.recordFile(fileName);
		return f == null ? 0 : jpeg(real, cid, f.camIndex, s.recordFiles.indexOf(f), 160, 90);
	}

	/** Starts a record file (the frames shown, as JPEGs) at path; -1 if it cannot be written. */
	public static int startRecord(Playback p, String path, int width, int height) {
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

	public static int stopRecord(Playback p) {
		if (p == null || p.recordTo == null) {
			return -1;
		}
		boolean ok = p.recordFrame(true);
		p.recordTo = null;
		return ok ? 0 : -1;
	}

	public static int cloudCode(long cid) {
		return !Engine.isSignedIn() ? SERVER_AUTHORIZATION : Streamers.get(cid) == null ? SERVER_PARM : NOERR;
	}

	/** the streamer, when signed in to the cloud; else null */
	public static Streamers.Streamer cloud(long cid) {
		return Engine.isSignedIn() ? Streamers.get(cid) : null;
	}

	public static CloudFileInfo info(Streamers.CloudFile f) {
		return Engine.fill(new CloudFileInfo(), "eid", f.eid, "camIndex", f.camIndex, "createTime", f.createTime,
				"duration", f.duration, "fileSize", f.size);
	}

	/** Posts m with the cloud's file count for each day it holds, from the first: keys {request, cid, result, days, counts, first day}. */
	public static long countPerDay(long cid, CbpMessage m, int... k) {
		Streamers.Streamer s = Streamers.get(cid);
		long req = Engine.nextId();
		int code = cloudCode(cid);
		m.putXXLSIZE(k[0], req).putXXLSIZE(k[1], cid).putUI(k[2], code);
		if (code == NOERR && !s.cloudDays.isEmpty()) {
			int[] counts = new int[s.cloudDays.size()];
			int i = 0;
			for (List<Streamers.CloudFile> day : s.cloudDays.values()) {
				counts[i++] = day.size();
			}
			m.putUI(k[3], counts.length).putHandle(k[4], Engine.hold(counts)).putStr(k[5], s.cloudDays.keySet().iterator().next());
		}
		Engine.post(m);
		return req;
	}

	/** Posts m with one page of a day's cloud files of a camera: keys {request, cid, result, count, files}. */
	public static long page(long cid, int camera, int page, int perPage, String day, CbpMessage m, int... k) {
		Streamers.Streamer s = Streamers.get(cid);
		long req = Engine.nextId();
		int code = cloudCode(cid);
		m.putXXLSIZE(k[0], req).putXXLSIZE(k[1], cid).putUI(k[2], code);
		if (code == NOERR) {
			List<Streamers.CloudFile> all = new ArrayList<>();
			for (Streamers.CloudFile f : s.cloudDays.getOrDefault(day, new ArrayList<Streamers.CloudFile>())) {
				if (f.camIndex == camera) {
					all.add(f);
				}
			}
			List<CloudFileInfo> files = new ArrayList<>();
			for (int i = page * perPage; i < all.size() && i < (page + 1) * perPage; i++) {
				files.add(info(all.get(i)));
			}
			m.putUI(k[3], files.size()).putHandle(k[4], Engine.hold(files.toArray(new CloudFileInfo[0])));
		}
		Engine.post(m);
		return req;
	}

	/** Posts m with a cloud file's thumbnail (160x90 JPEG), no length for an unknown eid: keys {eid, cid, length, data}. */
	public static long icon(long cid, String eid, CbpMessage m, int... k) {
		Streamers.Streamer s = cloud(cid);
		Streamers.CloudFile f = s == null || eid == null ? null : s.cloudFile(eid);
		long req = Engine.nextId();
		m.putStr(k[0], eid).putXXLSIZE(k[1], cid);
		if (f != null) {
			byte[] icon = Frames.jpeg(cid, f.camIndex, 0, 160, 90);
			m.putUI(k[2], icon.length).putHandle(k[3], Engine.hold(icon));
		}
		Engine.post(m);
		return req;
	}
}
