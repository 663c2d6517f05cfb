/*
 * Checks StreamerInfoMgr on a connected streamer 1001. The getters return its name, cameras,
 * services, time and alarm record settings and sensors, with null for an unknown streamer or an
 * index out of range. The setters take objects read from the getters, modified, and passed back.
 * Each successful setter changes what the next get returns and queues one update notice naming the
 * part that changed, delivered when idle() runs.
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

/** Streamer information, its settings and the update notices. */
public class StreamerInfoMgrTest extends ViewerTestBase {

	@Test
	public void gettersAnswerWhatTheStreamerHas() {
		signInAndConnect(1001L);
		StreamerInfoMgr mgr = viewer.getStreamerInfoMgr();
		StreamerInfo info = mgr.getStreamerInfo(1001L);
		// Camera index 1, stream index 1, has height 180.
		assertEquals(Arrays.asList("Front door", 2, 180), Arrays.asList(info.getDeviceName(), info.getCamCount(), info.getCameraInfo()[1].getCameraStreams()[1].getHeight()));
		assertTrue(mgr.getStreamerSupportServices(1001L).isSupportSensors());
		assertEquals("23:59:59", mgr.getStreamerTimeRecordInfo(1001L, 1).getEndTime());
		assertEquals(50, mgr.getStreamerAlarmRecordInfo(1001L, 0).getSensitivity());
		assertEquals(2, (int) mgr.getStreamerSensorsInfo(1001L)[1].getSensorType());
		// Null for a streamer that is not connected, and null for time-record index 5, which is
		// past the entries it has.
		assertNull(mgr.getStreamerInfo(1002L));
		assertNull(mgr.getStreamerTimeRecordInfo(1001L, 5));
	}

	@Test
	public void settersChangeTheNextGetAndAnnounceTheChangedPart() {
		signInAndConnect(1001L);
		StreamerInfoMgr mgr = viewer.getStreamerInfoMgr();
		mgr.setStreamerInfoUpdateCallback((cid, type) -> got.add(cid + " " + type));
		RvsTimeRecordInfo time = mgr.getStreamerTimeRecordInfo(1001L, 1);
		time.setEnable(true);
		time.setBeginTime("08:00:00");
		RvsAlarmRecordInfo alarm = mgr.getStreamerAlarmRecordInfo(1001L, 0);
		alarm.setSensitivity(80);
		RvsSensorInfo sensor = mgr.getStreamerSensorsInfo(1001L)[0];
		sensor.setEnable(false);
		// The && chain stops at the first false, so every setter must succeed for the notices
		// below to match.
		assertTrue(mgr.setStreamerName(1001L, "Back door") && mgr.setStreamerEmailInfo(1001L, true, "a@b.c")
				&& mgr.setStreamerPushEnable(1001L, false) && mgr.setStreamerNoticeEnable(1001L, false)
				&& mgr.setStreamerTimeReocrdInfo(1001L, time) && mgr.setStreamerAlarmRecordInfo(1001L, alarm)
				&& mgr.setStreamerSensorInfo(1001L, sensor));
		StreamerInfo info = mgr.getStreamerInfo(1001L);
		assertEquals(Arrays.asList("Back door", true, "a@b.c", false, false), Arrays.asList(info.getDeviceName(), info.isEnableEmail(), info.getEmailAddr(), info.isEnablePush(), info.isEnaleNotice()));
		assertEquals("08:00:00", mgr.getStreamerTimeRecordInfo(1001L, 1).getBeginTime());
		assertEquals(80, mgr.getStreamerAlarmRecordInfo(1001L, 0).getSensitivity());
		assertFalse(mgr.getStreamerSensorsInfo(1001L)[0].isEnable());
		idle();
		// Name, e-mail, push and notice each queue a STREAMERINFO notice, and then the time, alarm
		// and sensor setters each queue their own, in call order.
		assertEquals(Arrays.asList("1001 STREAMERINFO", "1001 STREAMERINFO", "1001 STREAMERINFO", "1001 STREAMERINFO",
				"1001 TIMERECORDINFO", "1001 ALARMRECORDINFO", "1001 SENSORSINFO"), got);
		assertFalse(mgr.setStreamerName(1002L, "x"));
		// Both fail: 1002 is not connected, and a null record is refused.
		assertFalse(mgr.setStreamerTimeReocrdInfo(1001L, null));
	}
}
