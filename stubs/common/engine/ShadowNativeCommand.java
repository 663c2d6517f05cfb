package engine;

import com.taltavik.cbp.CbpMessage;
import com.taltavik.rvs.jni.NativeCommand;
import com.taltavik.rvs.viewer.bean.RecordFileInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stand-in for the native engine's command module as 001's Command reads it, for 001 and 003
 * (pid 26, or 28 for streamers on the old protocol: key 0 the handle, key 1 the result 0 OK,
 * 30001 ERR, 30002 INVALID_PARAM) and the streamers that carry the commands out. A streamer
 * answers custom data: internal command 1 (location request) with internal command 2 and its
 * location, anything else with an echo of what it got. Listed by 001 and 003.
 */
@Implements(NativeCommand.class)
public class ShadowNativeCommand {

	static final int OK = 0, ERR = 30001, INVALID_PARAM = 30002;

	@RealObject
	private NativeCommand real;

	@Implementation
	protected int sendCustomData(long cid, byte[] data) {
		Streamers.Streamer s = Engine.connected(cid);
		if (s == null || data == null) {
			return -1;
		}
		byte[] reply = isLocationRequest(data) ? location(s) : data.clone();
		Engine.upcall(real, "onRecvCustomData", ClassParameter.from(long.class, cid), ClassParameter.from(byte[].class, reply));
		return 0;
	}

	private static boolean isLocationRequest(byte[] data) {
		int end = 0;
		while (end < data.length && end < 512 && data[end] != 0) {
			end++;
		}
		try {
			return new JSONObject(new String(data, 0, end)).getInt("zy_command_id") == 1;
		} catch (JSONException e) {
			return false;
		}
	}

	/** internal command 2, string type: the streamer's location, which follows from its CID */
	private static byte[] location(Streamers.Streamer s) {
		byte[] header = "{\"zy_command_id\":2,\"zy_command_type\":0}".getBytes();
		byte[] body = ("{\"latitude\":" + (30 + s.cid % 100 / 8.0) + ",\"longitude\":" + (120 + s.cid % 1000 / 20.0) + "}").getBytes();
		byte[] packet = Arrays.copyOf(header, 512 + body.length);
		System.arraycopy(body, 0, packet, 512, body.length);
		return packet;
	}

	private static int pid(long cid) {
		Streamers.Streamer s = Streamers.get(cid);
		return s != null && s.oldCommands ? 28 : 26;
	}

	/** A command: result ERR without a session, INVALID_PARAM when valid is false; effect runs on OK. */
	private static long command(long cid, int msg, boolean valid, Runnable effect) {
		long handle = Engine.nextId();
		int result = Engine.connected(cid) == null ? ERR : valid ? OK : INVALID_PARAM;
		if (result == OK && effect != null) {
			effect.run();
		}
		Engine.post(new CbpMessage(pid(cid), msg).putXXLSIZE(0, handle).putUI(1, result));
		return handle;
	}

	private static boolean hasCamera(long cid, int camera) {
		Streamers.Streamer s = Streamers.get(cid);
		return s != null && s.camera(camera) != null;
	}

	@Implementation
	protected long setRmtLoginInfo(long cid, String user, String pass) {
		Streamers.Streamer s = Streamers.get(cid);
		return command(cid, 0, user != null && !user.isEmpty() && pass != null && !pass.isEmpty(),
				() -> { s.user = user; s.password = pass; });
	}

	@Implementation
	protected long setRmtStreamQuality(long cid, int camera, int stream, int bitrate, int fps, int iInterval, int complexity) {
		return command(cid, 10, Streamers.stream(cid, camera, stream) != null && bitrate > 0 && fps > 0, null);
	}

	@Implementation
	protected long setStreamerTimeZone(long cid, String localTime, int zone, boolean sync) {
		Streamers.Streamer s = Streamers.get(cid);
		return command(cid, 40, localTime != null, () -> s.settings.put("time", new Object[] {localTime, zone, sync ? 1 : 0}));
	}

	@Implementation
	protected long switchRmtFrontRearCam(long cid) {
		return command(cid, 60, hasCamera(cid, 1), null);
	}

	@Implementation
	protected long rotateRmtCamera(long cid, int camera, int type) {
		return command(cid, 70, hasCamera(cid, camera) && type >= 0 && type <= 3, null);
	}

	@Implementation
	protected long switchRmtCamTorch(long cid, int camera) {
		return command(cid, 80, hasCamera(cid, camera), null);
	}

	@Implementation
	protected long formatStreamerSDCard(long cid) {
		Streamers.Streamer s = Streamers.get(cid);
		return command(cid, 100, true, () -> s.recordFiles.clear());
	}

	@Implementation
	protected long setStreamerWifi(long cid, String ssid, int auth, String pwd) {
		Streamers.Streamer s = Streamers.get(cid);
		return command(cid, 110, ssid != null && !ssid.isEmpty(), () -> s.settings.put("wifi", ssid));
	}

	/** PTZ (type 0) or move (type 1): msg 130, or 140 for a move on the old protocol. */
	@Implementation
	protected long ptzMoveCtrl(long cid, int camera, int type, int x, int y, int z) {
		int msg = type == 1 && pid(cid) == 28 ? 140 : 130;
		return command(cid, msg, hasCamera(cid, camera) && (type == 0 || type == 1), null);
	}

	@Implementation
	protected long switchCamColorMode(long cid) {
		return command(cid, 140, true, null);
	}

	/** No reply exists for an I-frame request. */
	@Implementation
	protected long requestRmtIframe(long cid, int camera, int stream) {
		return Engine.nextId();
	}

	/** Queries (msg 50 time, 90 SD card, 120 Wi-Fi status 1: connected): no reply before sign-in, only the handle without a session. */
	private static long query(long cid, int msg) {
		long handle = Engine.nextId();
		if (!Engine.isSignedIn()) {
			return handle;
		}
		CbpMessage m = new CbpMessage(pid(cid), msg).putXXLSIZE(0, handle);
		Streamers.Streamer s = Engine.connected(cid);
		if (s != null && msg == 50) {
			Object[] t = (Object[]) s.settings.getOrDefault("time", new Object[] {"2026-12-15 08:00:00", 480, 1});
			m.putStr(100, (String) t[0]).putUI(101, (Integer) t[1]).putUI(102, (Integer) t[2]);
		} else if (s != null && msg == 90) {
			m.putXXLSIZE(300, s.sdTotal).putXXLSIZE(301, s.sdFree());
		} else if (s != null) {
			m.putUI(400, 1);
		}
		Engine.post(m);
		return handle;
	}

	@Implementation
	protected long requestStreamerTimeZone(long cid) {
		return query(cid, 50);
	}

	@Implementation
	protected long requestStreamerSDCardInfo(long cid) {
		return query(cid, 90);
	}

	@Implementation
	protected long requestStreamerWifiStatus(long cid) {
		return query(cid, 120);
	}

	/** Old IPCs only. */
	@Implementation
	protected int setOldIPCAlarm(long cid, int email, String emailAddr, int push, int motion, int sensitivity, int r1, int r2, int r3) {
		Streamers.Streamer s = Engine.connected(cid);
		if (s == null || !s.oldCommands) {
			return -1;
		}
		s.settings.put("alarm", Arrays.asList(email, emailAddr, push, motion, sensitivity));
		return 0;
	}

	/** Called as (cid, camera, page, count per page, begin, end, record type); msg 30. */
	@Implementation
	protected long searchRmtRecordFileList(long cid, int camera, int page, int perPage, String begin, String end, int type) {
		long req = Engine.nextId();
		CbpMessage m = new CbpMessage(pid(cid), 30).putXXLSIZE(0, req);
		Streamers.Streamer s = Engine.connected(cid);
		if (s == null || s.camera(camera) == null || perPage <= 0) {
			Engine.post(m.putUI(1, s == null ? ERR : INVALID_PARAM));
			return req;
		}
		Engine.post(putRecordPage(m, s, camera, page, perPage, begin, end, type));
		return req;
	}

	/**
	 * Puts OK and a page of the streamer's record files: key 200 the files, 202 the total and 203 the
	 * page's count (202 the page's count on the old protocol). 002's command shadow answers with it too.
	 */
	public static CbpMessage putRecordPage(CbpMessage m, Streamers.Streamer s, int camera, int page, int perPage, String begin, String end, int type) {
		List<Streamers.RecordFile> found = s.recordFiles(camera, begin, end, type);
		List<RecordFileInfo> files = new ArrayList<>();
		for (int i = page * perPage; i < found.size() && i < (page + 1) * perPage; i++) {
			Streamers.RecordFile f = found.get(i);
			files.add(Engine.fill(new RecordFileInfo(), "fileName", f.name, "camIndex", f.camIndex, "startTime", f.start,
					"duration", f.duration, "fileSize", f.size, "recordType", f.type));
		}
		m.putUI(1, OK).putHandle(200, Engine.hold(files.toArray(new RecordFileInfo[0])));
		return s.oldCommands ? m.putUI(202, files.size()) : m.putUI(202, found.size()).putUI(203, files.size());
	}

	@Implementation
	protected RecordFileInfo[] getRecordFileByAddress(long handle, int count) {
		RecordFileInfo[] files = (RecordFileInfo[]) Engine.release(handle);
		return files == null ? null : Arrays.copyOf(files, Math.min(count, files.length));
	}

	@Implementation
	protected RecordFileInfo[] getRecordFileByAddress2(long handle, int count) {
		return getRecordFileByAddress(handle, count);
	}

	/** msg 20: OK when the file was there (and of that type) and is gone. */
	@Implementation
	protected long delRmtRecordFileByName(long cid, String name, int type) {
		Streamers.Streamer s = Engine.connected(cid);
		Streamers.RecordFile f = s == null || name == null ? null : s.recordFile(name);
		return deleted(cid, f != null && (type == 0 || type == f.type) && s.recordFiles.remove(f));
	}

	/** Called as (cid, camera, begin, end, record type). */
	@Implementation
	protected long delRmtRecordFileByTime(long cid, int camera, String begin, String end, int type) {
		Streamers.Streamer s = Engine.connected(cid);
		return deleted(cid, s != null && s.camera(camera) != null && s.recordFiles.removeAll(s.recordFiles(camera, begin, end, type)));
	}

	private static long deleted(long cid, boolean ok) {
		long req = Engine.nextId();
		Engine.post(new CbpMessage(pid(cid), 20).putXXLSIZE(0, req).putUI(1, ok ? OK : ERR));
		return req;
	}
}
