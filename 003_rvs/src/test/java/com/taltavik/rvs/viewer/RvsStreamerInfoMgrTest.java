/*
 * Checks StreamerInfoMgr against a streamer that is connected: reading its information, changing
 * it through the setters, and the update notices that follow. Each successful setter posts one
 * notice naming the kind of information changed, and later gets return the new values. Unknown
 * streamers, cameras or sensors, and null arguments, are refused with null or false. The update
 * callback stays in effect across destroy, init and a new sign-in, and a single change is reported
 * once, not repeated.
 */
package com.taltavik.rvs.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.taltavik.rvs.viewer.bean.RvsAlarmRecordInfo;
import com.taltavik.rvs.viewer.bean.RvsSensorInfo;
import com.taltavik.rvs.viewer.bean.RvsTimeRecordInfo;
import com.taltavik.rvs.viewer.bean.StreamerInfo;

import org.junit.Test;

import java.util.Arrays;

/** StreamerInfoMgr's gets, setters and update notices, also after destroy and a new login. */
public class RvsStreamerInfoMgrTest extends SdkTestBase {

	@Test
	public void getsSettersAndUpdateNotices() {
		signInAndConnect(1001L);
		StreamerInfoMgr mgr = viewer.getStreamerInfoMgr();
		mgr.setStreamerInfoUpdateCallback((cid, type) -> got.add(cid + " " + type));
		StreamerInfo info = mgr.getStreamerInfo(1001L);
		// Camera 1's first stream has height 360, and the streamer reports two cameras.
		assertEquals(Arrays.asList("3.1.0", "Front door", 2, 360), Arrays.asList(info.getSdkVersion(), info.getDeviceName(),
				info.getCameraInfo().length, info.getCameraInfo()[1].getCameraStreams()[0].getHeight()));
		assertTrue(mgr.getStreamerSupportServices(1001L).isSupportCloud());
		// The objects read here are changed and then passed back through the setters; the
		// assertions at the end read them again to confirm the change.
		RvsTimeRecordInfo time = mgr.getStreamerTimeRecordInfo(1001L, 1);
		time.setEnable(true);
		RvsAlarmRecordInfo alarm = mgr.getStreamerAlarmRecordInfo(1001L, 0);
		alarm.setSensitivity(80);
		RvsSensorInfo[] sensors = mgr.getStreamerSensorsInfo(1001L);
		sensors[1].setEnable(false);
		// The && chain stops at the first false, so every setter must return true. Each one posts
		// a notice: the name, push, notice and email setters post STREAMERINFO, and the other
		// three post the type matching their information.
		assertTrue(mgr.setStreamerName(1001L, "Porch") && mgr.setStreamerTimeReocrdInfo(1001L, time)
				&& mgr.setStreamerAlarmRecordInfo(1001L, alarm) && mgr.setStreamerSensorInfo(1001L, sensors[1])
				&& mgr.setStreamerPushEnable(1001L, true) && mgr.setStreamerNoticeEnable(1001L, true)
				&& mgr.setStreamerEmailInfo(1001L, true, "me@example.org"));
		idle();
		assertEquals(Arrays.asList("1001 STREAMERINFO", "1001 TIMERECORDINFO", "1001 ALARMRECORDINFO", "1001 SENSORSINFO",
				"1001 STREAMERINFO", "1001 STREAMERINFO", "1001 STREAMERINFO"), got);
		info = mgr.getStreamerInfo(1001L);
		assertEquals(Arrays.asList("Porch", true, "me@example.org", true, 80, false),
				Arrays.asList(info.getDeviceName(), info.isEnablePush(), info.getEmailAddr(), mgr.getStreamerTimeRecordInfo(1001L, 1).isEnable(),
						mgr.getStreamerAlarmRecordInfo(1001L, 0).getSensitivity(), mgr.getStreamerSensorsInfo(1001L)[1].isEnable()));
	}

	@Test
	public void unknownStreamerCameraOrNullInfoAreRefused() {
		signInAndConnect(1001L);
		StreamerInfoMgr mgr = viewer.getStreamerInfoMgr();
		assertNull(mgr.getStreamerInfo(1002L));
		assertNull(mgr.getStreamerTimeRecordInfo(1001L, 5));
		RvsTimeRecordInfo time = new RvsTimeRecordInfo();
		time.setCamIndex(5);
		RvsSensorInfo sensor = new RvsSensorInfo();
		sensor.setSensorType(9);
		// Each call must return false: a null info, camera index 5 on a streamer with two cameras,
		// sensor type 9, and a streamer that is not connected.
		assertFalse(mgr.setStreamerTimeReocrdInfo(1001L, null) || mgr.setStreamerTimeReocrdInfo(1001L, time)
				|| mgr.setStreamerSensorInfo(1001L, sensor) || mgr.setStreamerName(1002L, "x"));
	}

	@Test
	public void updatesStillArriveOnceAfterDestroyAndANewLogin() {
		// The callback is set before sign-in and kept through destroy and init; the single
		// expected entry shows that the change is reported once.
		viewer.getStreamerInfoMgr().setStreamerInfoUpdateCallback((cid, type) -> got.add(cid + " " + type));
		signInAndConnect(1001L);
		viewer.destroy();
		viewer.init(context, "3.1", context.getFilesDir().getPath(), null);
		signInAndConnect(1001L);
		viewer.getStreamerInfoMgr().setStreamerPushEnable(1001L, false);
		idle();
		assertEquals(Arrays.asList("1001 STREAMERINFO"), got);
	}
}
