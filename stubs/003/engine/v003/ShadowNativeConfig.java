package engine.v003;

import com.taltavik.rvs.jni.NativeConfig;
import com.taltavik.rvs.viewer.bean.RvsAlarmRecordInfo;
import com.taltavik.rvs.viewer.bean.RvsSensorInfo;
import com.taltavik.rvs.viewer.bean.RvsTimeRecordInfo;
import com.taltavik.rvs.viewer.bean.StreamerInfo;
import com.taltavik.rvs.viewer.bean.StreamerSupportService;

import engine.Config;
import engine.Engine;
import engine.Streamers;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native engine's configuration module as 003 uses it and the streamers' own
 * settings: what a streamer with a session reports about itself, and its settings changed, each
 * change announced on pid 0 msg 8 (key 0 the CID, keys 1-5 the flags basic, support, record,
 * motion, sensor). Streamers on the old command protocol run SDK 2.x, the others 3.x.
 */
@Implements(NativeConfig.class)
public class ShadowNativeConfig {

	private static final int BASIC = 1, RECORD = 3, MOTION = 4, SENSOR = 5;

	@Implementation
	protected StreamerInfo getStreamerInfo(long cid) {
		Streamers.Streamer s = Engine.connected(cid);
		if (s == null) {
			return null;
		}
		StreamerInfo info = new StreamerInfo();
		info.setStreamerType(s.type);
		info.setSdkVersion(s.oldCommands ? "2.6.0" : "3.1.0");
		info.setDeviceName((String) s.settings.get("name"));
		info.setEnablePush(Boolean.TRUE.equals(s.settings.get("push")));
		info.setEnaleNotice(Boolean.TRUE.equals(s.settings.get("notice")));
		info.setEmailAddr((String) s.settings.get("email"));
		info.setEnableEmail(s.settings.get("email") != null);
		info.setCamCount(s.cameras.size());
		info.setCameraInfo(Config.cameras(s));
		return info;
	}

	@Implementation
	protected StreamerSupportService getStreamerSupportServices(long cid) {
		Streamers.Streamer s = Engine.connected(cid);
		if (s == null) {
			return null;
		}
		return Engine.fill(new StreamerSupportService(), "supportCloud", !s.cloudDays.isEmpty(), "supportTimeRecord", true,
				"supportAlarmRecord", true, "supportSensors", !s.sensors.isEmpty());
	}

	/** the streamer, when it has a session and the camera */
	private static Streamers.Streamer camera(long cid, int camera) {
		Streamers.Streamer s = Engine.connected(cid);
		return s != null && s.camera(camera) != null ? s : null;
	}

	@Implementation
	protected RvsTimeRecordInfo getStreamerRecordSchedule(long cid, int camera) {
		Streamers.Streamer s = camera(cid, camera);
		if (s == null) {
			return null;
		}
		RvsTimeRecordInfo info = new RvsTimeRecordInfo();
		info.setCamIndex(camera);
		info.setBeginTime("00:00:00");
		info.setEndTime("23:59:59");
		return (RvsTimeRecordInfo) s.settings.getOrDefault("timeRecord" + camera, info);
	}

	@Implementation
	protected RvsAlarmRecordInfo getStreamerMotionSchedule(long cid, int camera) {
		Streamers.Streamer s = camera(cid, camera);
		if (s == null) {
			return null;
		}
		RvsAlarmRecordInfo info = new RvsAlarmRecordInfo();
		info.setCamIndex(camera);
		info.setSensitivity(50);
		return (RvsAlarmRecordInfo) s.settings.getOrDefault("alarmRecord" + camera, info);
	}

	@Implementation
	protected RvsSensorInfo[] getStreamerSensors(long cid) {
		return Config.sensors(cid);
	}

	/** Keeps a setting of a streamer with a session and announces the change; -1 otherwise. */
	private static int set(Streamers.Streamer s, int flag, String key, Object value) {
		if (s == null) {
			return -1;
		}
		s.settings.put(key, value);
		V003.post(V003.msg(0, 8).putXXLSIZE(0, s.cid).putUI(flag, 1));
		return 0;
	}

	@Implementation
	protected int setStreamerName(long cid, String name) {
		return name == null ? -1 : set(Engine.connected(cid), BASIC, "name", name);
	}

	@Implementation
	protected int setStreamerEmailInfo(long cid, boolean enable, String address) {
		return set(Engine.connected(cid), BASIC, "email", enable ? address : null);
	}

	@Implementation
	protected int setStreamerPushEnable(long cid, boolean enable) {
		return set(Engine.connected(cid), BASIC, "push", enable);
	}

	@Implementation
	protected int setStreamerNoticeEnable(long cid, boolean enable) {
		return set(Engine.connected(cid), BASIC, "notice", enable);
	}

	@Implementation
	protected int setStreamerTimeReocrdInfo(long cid, int camera, RvsTimeRecordInfo info) {
		return set(camera(cid, camera), RECORD, "timeRecord" + camera, info);
	}

	@Implementation
	protected int setStreamerAlarmRecordInfo(long cid, int camera, RvsAlarmRecordInfo info) {
		return set(camera(cid, camera), MOTION, "alarmRecord" + camera, info);
	}

	/** Called as (cid, sensor type, sensor index, info): -1 for a sensor the streamer lacks. */
	@Implementation
	protected int setStreamerSensorSchedule(long cid, int type, int index, RvsSensorInfo info) {
		boolean known = Config.setSensor(cid, type, index, info.isEnable());
		return known ? set(Engine.connected(cid), SENSOR, "sensor" + index, info.isEnable()) : -1;
	}
}
