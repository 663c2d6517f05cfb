package engine.v001;

import com.taltavik.cbp.CbpMessage;
import com.taltavik.rvs.jni.NativeCommand;
import com.taltavik.rvs.viewer.bean.RecordFileInfo;

import engine.Engine;
import engine.Streamers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stand-in for the native engine's command module (001 layout) and the streamers that carry the
 * commands out: replies on pid 26 (new protocol) or 28 (streamers on the old protocol), field 0
 * the command handle, field 1 the result (0 OK, 30001 ERR, 30002 INVALID_PARAM). A streamer
 * echoes custom data back.
 */
@Implements(NativeCommand.class)
public class ShadowNativeCommand {

	static final int OK = 0, ERR = 30001, INVALID_PARAM = 30002;

	@RealObject
	private NativeCommand real;

	@Implementation
	protected int sendCustomData(final long cid, byte[] data) {
		if (!Engine.sessions.contains(cid) || data == null) {
			return -1;
		}
		final byte[] echo = data.clone();
		Engine.upcall(real, "onRecvCustomData", ClassParameter.from(long.class, cid), ClassParameter.from(byte[].class, echo));
		return 0;
	}

	/** the streamer, if it has a session */
	private static Streamers.Streamer reach(long cid) {
		return Engine.sessions.contains(cid) ? Streamers.get(cid) : null;
	}

	private static int pid(long cid) {
		Streamers.Streamer s = Streamers.get(cid);
		return s != null && s.oldCommands ? 28 : 26;
	}

	/** Sends a command: result ERR without a session, INVALID_PARAM when valid is false. */
	private static long command(long cid, int msg, boolean valid, Runnable effect) {
		long handle = Engine.nextId();
		int result = reach(cid) == null ? ERR : valid ? OK : INVALID_PARAM;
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
		final Streamers.Streamer s = Streamers.get(cid);
		boolean valid = user != null && !user.isEmpty() && pass != null && !pass.isEmpty();
		return command(cid, 0, valid, () -> { s.user = user; s.password = pass; });
	}

	@Implementation
	protected long setRmtStreamQuality(long cid, int camera, int stream, int bitrate, int fps, int iInterval, int complexity) {
		return command(cid, 10, Streamers.stream(cid, camera, stream) != null && bitrate > 0 && fps > 0, null);
	}

	@Implementation
	protected long setStreamerTimeZone(long cid, String localTime, int zone, boolean sync) {
		final Streamers.Streamer s = Streamers.get(cid);
		return command(cid, 40, localTime != null, () -> {
			s.settings.put("time", localTime);
			s.settings.put("timeZone", zone);
			s.settings.put("timeSync", sync ? 1 : 0);
		});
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
		final Streamers.Streamer s = Streamers.get(cid);
		return command(cid, 100, true, () -> s.recordFiles.clear());
	}

	@Implementation
	protected long setStreamerWifi(long cid, String ssid, int auth, String pwd) {
		final Streamers.Streamer s = Streamers.get(cid);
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

	/** Queries: no reply without a session (they carry no result code). */
	@Implementation
	protected long requestStreamerTimeZone(long cid) {
		long handle = Engine.nextId();
		Streamers.Streamer s = reach(cid);
		if (s != null) {
			Engine.post(new CbpMessage(pid(cid), 50).putXXLSIZE(0, handle)
					.putStr(100, (String) s.settings.getOrDefault("time", "2026-12-15 08:00:00"))
					.putUI(101, (Integer) s.settings.getOrDefault("timeZone", 0))
					.putUI(102, (Integer) s.settings.getOrDefault("timeSync", 1)));
		}
		return handle;
	}

	@Implementation
	protected long requestStreamerSDCardInfo(long cid) {
		long handle = Engine.nextId();
		Streamers.Streamer s = reach(cid);
		if (s != null) {
			Engine.post(new CbpMessage(pid(cid), 90).putXXLSIZE(0, handle).putXXLSIZE(300, s.sdTotal).putXXLSIZE(301, s.sdFree()));
		}
		return handle;
	}

	/** Wi-Fi status 1: connected. */
	@Implementation
	protected long requestStreamerWifiStatus(long cid) {
		long handle = Engine.nextId();
		if (reach(cid) != null) {
			Engine.post(new CbpMessage(pid(cid), 120).putXXLSIZE(0, handle).putUI(400, 1));
		}
		return handle;
	}

	/** Old IPCs only. */
	@Implementation
	protected int setOldIPCAlarm(long cid, int email, String emailAddr, int push, int motion, int sensitivity, int r1, int r2, int r3) {
		Streamers.Streamer s = reach(cid);
		if (s == null || !s.oldCommands) {
			return -1;
		}
		s.settings.put("alarm", Arrays.asList(email, emailAddr, push, motion, sensitivity));
		return 0;
	}

	/** Called as (cid, camera, page, count per page, begin, end, record type); times "yyyy-MM-dd HH:mm:ss". */
	@Implementation
	protected long searchRmtRecordFileList(long cid, int camera, int page, int perPage, String begin, String end, int type) {
		long req = Engine.nextId();
		CbpMessage m = new CbpMessage(pid(cid), 30).putXXLSIZE(0, req);
		Streamers.Streamer s = reach(cid);
		if (s == null || s.camera(camera) == null || perPage <= 0) {
			Engine.post(m.putUI(1, s == null ? ERR : INVALID_PARAM));
			return req;
		}
		List<Streamers.RecordFile> found = s.recordFiles(camera, begin, end, type);
		List<RecordFileInfo> pageFiles = new ArrayList<>();
		for (int i = page * perPage; i < found.size() && i < (page + 1) * perPage; i++) {
			Streamers.RecordFile f = found.get(i);
			pageFiles.add(new RecordFileInfo(f.name, f.camIndex, f.start, f.duration, f.size, f.type));
		}
		long handle = Engine.hold(pageFiles.toArray(new RecordFileInfo[0]));
		m.putUI(1, OK).putHandle(200, handle);
		if (s.oldCommands) {
			m.putUI(202, pageFiles.size());
		} else {
			m.putUI(202, found.size()).putUI(203, pageFiles.size());
		}
		Engine.post(m);
		return req;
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

	@Implementation
	protected long delRmtRecordFileByName(long cid, String name, int type) {
		Streamers.Streamer s = reach(cid);
		final Streamers.RecordFile f = s == null || name == null ? null : s.recordFile(name);
		long req = Engine.nextId();
		boolean ok = f != null && (type == 0 || type == f.type);
		if (ok) {
			s.recordFiles.remove(f);
		}
		Engine.post(new CbpMessage(pid(cid), 20).putXXLSIZE(0, req).putUI(1, ok ? OK : ERR));
		return req;
	}

	/** Called as (cid, camera, begin, end, record type). */
	@Implementation
	protected long delRmtRecordFileByTime(long cid, int camera, String begin, String end, int type) {
		Streamers.Streamer s = reach(cid);
		long req = Engine.nextId();
		boolean ok = s != null && s.camera(camera) != null;
		if (ok) {
			s.recordFiles.removeAll(s.recordFiles(camera, begin, end, type));
		}
		Engine.post(new CbpMessage(pid(cid), 20).putXXLSIZE(0, req).putUI(1, ok ? OK : ERR));
		return req;
	}
}
