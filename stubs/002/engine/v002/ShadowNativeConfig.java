package engine.v002;

import com.taltavik.rvs.jni.NativeConfig;
import com.taltavik.rvs.viewer.bean.RvsAlarmRecordInfo;
import com.taltavik.rvs.viewer.bean.RvsSensorInfo;
import com.taltavik.rvs.viewer.bean.RvsStreamerAlarmCloudRecordInfo;
import com.taltavik.rvs.viewer.bean.RvsStreamerTimeLapseRecordInfo;
import com.taltavik.rvs.viewer.bean.RvsTimeRecordInfo;
import com.taltavik.rvs.viewer.bean.StreamerInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import engine.Config;
import engine.Engine;
import engine.Streamers;

/**
 * Stand-in for the native engine's streamer configuration part as 002 uses it (002's
 * NativeConfig) and the streamers' settings behind it: known once a session is open; each change
 * is followed by its pid 0 notice (key 1 the notify type, key 2 the pid of the part for type 6).
 */
@Implements(NativeConfig.class)
public class ShadowNativeConfig {

	/** the engine's configuration part runs from init until destroy or the engine's sysDestroy */
	@Implementation
	protected int init() {
		Engine.props.put("config", true);
		return 0;
	}

	@Implementation
	protected int destroy() {
		Engine.props.remove("config");
		return 0;
	}

	private static Object get(Streamers.Streamer s, String key, Object dflt) {
		Object v = s.settings.get(key);
		return v == null ? dflt : v;
	}

	/** stores the setting and posts its notice; -1 without a session or before init */
	private static int set(long cid, String key, Object value, int type, int pid) {
		Streamers.Streamer s = Engine.connected(cid);
		if (s == null || !Engine.props.containsKey("config")) {
			return -1;
		}
		s.settings.put(key, value);
		V002.notice(cid, type, pid);
		return 0;
	}

	/** old-protocol streamers run an engine below 3.0.0 */
	@Implementation
	protected StreamerInfo getStreamerInfo(long cid) {
		Streamers.Streamer s = Engine.connected(cid);
		return s == null ? null : Engine.fill(new StreamerInfo(), "sdkVersion", s.oldCommands ? "2.8.0" : "3.2.1",
				"deviceName", s.settings.get("name"), "camCount", s.cameras.size(), "enablePush", get(s, "push", false),
				"enableEmail", get(s, "emailEnable", false), "emailAddr", s.settings.get("email"), "enaleNotice", get(s, "notice", false));
	}

	@Implementation
	protected int setStreamerName(long cid, String name) {
		return set(cid, "name", name, 2, 0);
	}

	@Implementation
	protected int setStreamerEmailInfo(long cid, boolean enable, String addr) {
		return set(cid, "emailEnable", enable, 2, 0) + set(cid, "email", addr, 2, 0);
	}

	@Implementation
	protected int setStreamerPushEnable(long cid, boolean enable) {
		return set(cid, "push", enable, 2, 0);
	}

	@Implementation
	protected int setStreamerNoticeEnable(long cid, boolean enable) {
		return set(cid, "notice", enable, 2, 0);
	}

	@Implementation
	protected int refreshStreamerInfo(long cid) {
		return set(cid, "refreshed", true, 1, 0);
	}

	/** StreamerInfoMgr's meaning: cid, camera */
	@Implementation
	protected RvsTimeRecordInfo getStreamerRecordSchedule(long cid, int camera) {
		Streamers.Streamer s = Engine.connected(cid);
		return s == null || s.camera(camera) == null ? null : (RvsTimeRecordInfo) get(s, "time" + camera,
				Engine.fill(new RvsTimeRecordInfo(), "camIndex", camera, "beginTime", "00:00:00", "endTime", "23:59:59"));
	}

	@Implementation
	protected int setStreamerTimeReocrdInfo(long cid, int camera, RvsTimeRecordInfo info) {
		return set(cid, "time" + camera, info, 6, 4);
	}

	@Implementation
	protected RvsAlarmRecordInfo getStreamerMotionSchedule(long cid, int camera) {
		Streamers.Streamer s = Engine.connected(cid);
		return s == null || s.camera(camera) == null ? null
				: (RvsAlarmRecordInfo) get(s, "alarm" + camera, Engine.fill(new RvsAlarmRecordInfo(), "camIndex", camera));
	}

	@Implementation
	protected int setStreamerAlarmRecordInfo(long cid, int camera, RvsAlarmRecordInfo info) {
		return set(cid, "alarm" + camera, info, 6, 33);
	}

	@Implementation
	protected RvsSensorInfo[] getStreamerSensors(long cid) {
		return Config.sensors(cid);
	}

	/** StreamerInfoMgr's meaning: cid, sensor type, sensor index; an unknown sensor is refused */
	@Implementation
	protected int setStreamerSensorSchedule(long cid, int type, int index, RvsSensorInfo info) {
		if (!Config.setSensor(cid, type, index, info.isEnable())) {
			return -1;
		}
		V002.notice(cid, 6, 7);
		return 0;
	}

	@Implementation
	protected int setStreamerCloudRecordFlag(long cid, int flag) {
		return set(cid, "cloudRecordFlag", flag, 7, 0);
	}

	@Implementation
	protected int setStreamerTimeLapseVideoCloudRecordFlag(long cid, int flag) {
		return set(cid, "lapseCloudFlag", flag, 6, 20);
	}

	/** StreamerInfoMgr's meaning: cid, mode, duration */
	@Implementation
	protected int setStreamerTimeLapseVideoRecordMode(long cid, int mode, int duration) {
		return set(cid, "lapseMode", mode, 6, 20) + set(cid, "lapseDuration", duration, 6, 20);
	}

	@Implementation
	protected RvsStreamerAlarmCloudRecordInfo getStreamerAlarmCloudRecordInfo(long cid) {
		Streamers.Streamer s = Engine.connected(cid);
		return s == null ? null : Engine.fill(new RvsStreamerAlarmCloudRecordInfo(), "cloudRecordFlag", get(s, "cloudRecordFlag", 0),
				"storageDays", Boolean.TRUE.equals(s.settings.get("cloud")) ? 7 : 0);
	}

	@Implementation
	protected RvsStreamerTimeLapseRecordInfo getStreamerTimeLapseRecordInfo(long cid) {
		Streamers.Streamer s = Engine.connected(cid);
		return s == null ? null : Engine.fill(new RvsStreamerTimeLapseRecordInfo(), "cloudRecordFlag", get(s, "lapseCloudFlag", 0),
				"recordMode", get(s, "lapseMode", 0), "recordDuration", get(s, "lapseDuration", 0));
	}
}
