package engine.v001;

import com.taltavik.cbp.CbpMessage;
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
 * Stand-in for the native engine's config module (001 layout) and the settings each streamer
 * keeps: read for a streamer with a session; a setter changes the streamer and announces the
 * changed part on pid 0, msg 8 (flags 1 info, 3 time record, 4 alarm record, 5 sensors).
 */
@Implements(NativeConfig.class)
public class ShadowNativeConfig {

	private static int changed(long cid, int flag) {
		Engine.post(new CbpMessage(0, 8).putXXLSIZE(0, cid).putUI(flag, 1));
		return 0;
	}

	@Implementation
	protected StreamerInfo getStreamerInfo(long cid) {
		Streamers.Streamer s = Engine.connected(cid);
		if (s == null) {
			return null;
		}
		StreamerInfo info = new StreamerInfo();
		info.setDeviceName((String) s.settings.get("name"));
		info.setEnablePush((Boolean) s.settings.getOrDefault("push", true));
		info.setEnaleNotice((Boolean) s.settings.getOrDefault("notice", true));
		info.setEnableEmail((Boolean) s.settings.getOrDefault("email", false));
		info.setEmailAddr((String) s.settings.get("emailAddr"));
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
		return Engine.fill(new StreamerSupportService(), "supportCloud", true, "supportTimeRecord", true, "supportAlarmRecord", true,
				"supportSnapShort", true, "supportRebackTalk", true, "supportSensors", !s.sensors.isEmpty(),
				"supportWLanMode", StreamerSupportService.WLAN_SUPPORT_COMMAND_SETTING);
	}

	/** default: off, all day */
	@Implementation
	protected RvsTimeRecordInfo getStreamerRecordSchedule(long cid, int camera) {
		Streamers.Streamer s = Engine.connected(cid);
		if (s == null || s.camera(camera) == null) {
			return null;
		}
		RvsTimeRecordInfo info = new RvsTimeRecordInfo();
		RvsTimeRecordInfo kept = (RvsTimeRecordInfo) s.settings.get("timeRecord" + camera);
		info.setCamIndex(camera);
		info.setEnable(kept != null && kept.isEnable());
		info.setBeginTime(kept == null ? "00:00:00" : kept.getBeginTime());
		info.setEndTime(kept == null ? "23:59:59" : kept.getEndTime());
		return info;
	}

	/** default: on, sensitivity 50 */
	@Implementation
	protected RvsAlarmRecordInfo getStreamerMotionSchedule(long cid, int camera) {
		Streamers.Streamer s = Engine.connected(cid);
		if (s == null || s.camera(camera) == null) {
			return null;
		}
		RvsAlarmRecordInfo info = new RvsAlarmRecordInfo();
		RvsAlarmRecordInfo kept = (RvsAlarmRecordInfo) s.settings.get("alarmRecord" + camera);
		info.setCamIndex(camera);
		info.setEnable(kept == null || kept.isEnable());
		info.setSensitivity(kept == null ? 50 : kept.getSensitivity());
		return info;
	}

	@Implementation
	protected RvsSensorInfo[] getStreamerSensors(long cid) {
		return Config.sensors(cid);
	}

	private static int set(long cid, String key, Object value) {
		Streamers.Streamer s = Engine.connected(cid);
		if (s == null) {
			return -1;
		}
		s.settings.put(key, value);
		return changed(cid, 1);
	}

	@Implementation
	protected int setStreamerName(long cid, String name) {
		return name == null || name.isEmpty() ? -1 : set(cid, "name", name);
	}

	@Implementation
	protected int setStreamerEmailInfo(long cid, boolean enable, String address) {
		Streamers.Streamer s = Engine.connected(cid);
		if (s != null) {
			s.settings.put("emailAddr", address);
		}
		return set(cid, "email", enable);
	}

	@Implementation
	protected int setStreamerPushEnable(long cid, boolean enable) {
		return set(cid, "push", enable);
	}

	@Implementation
	protected int setStreamerNoticeEnable(long cid, boolean enable) {
		return set(cid, "notice", enable);
	}

	@Implementation
	protected int setStreamerTimeReocrdInfo(long cid, int camera, RvsTimeRecordInfo info) {
		Streamers.Streamer s = Engine.connected(cid);
		if (s == null || s.camera(camera) == null) {
			return -1;
		}
		s.settings.put("timeRecord" + camera, info);
		return changed(cid, 3);
	}

	@Implementation
	protected int setStreamerAlarmRecordInfo(long cid, int camera, RvsAlarmRecordInfo info) {
		Streamers.Streamer s = Engine.connected(cid);
		if (s == null || s.camera(camera) == null) {
			return -1;
		}
		s.settings.put("alarmRecord" + camera, info);
		return changed(cid, 4);
	}

	@Implementation
	protected int setStreamerSensorSchedule(long cid, int type, int index, RvsSensorInfo info) {
		return Config.setSensor(cid, type, index, info.isEnable()) ? changed(cid, 5) : -1;
	}
}
