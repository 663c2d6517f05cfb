/*
 * Tests StreamerInfoMgr over the session that connect opens to streamer 1001. The first test reads
 * 1001's info, calls each setter, reads the changed values back and checks the order of the
 * StreamerInfoUpdateCallback notices. Each notice reaches got only after idle. The second test
 * checks the null and false answers for a CID without a session or a bad argument, and that a
 * callback set after destroy and reconnect still receives notices.
 */
package com.taltavik.rvs.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.taltavik.rvs.viewer.bean.RvsAlarmRecordInfo;
import com.taltavik.rvs.viewer.bean.RvsSensorInfo;
import com.taltavik.rvs.viewer.bean.RvsTimeRecordInfo;
import com.taltavik.rvs.viewer.callback.StreamerInfoUpdateCallback;
import com.taltavik.rvs.viewer.constant.StreamerInfoType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StreamerInfoMgrTest extends Session {

	@Test
	public void getsSettersAndUpdateNotices() {
		connect();
		StreamerInfoMgr mgr = viewer.getStreamerInfoMgr();
		mgr.setStreamerInfoUpdateCallback(new StreamerInfoUpdateCallback() {
			public void onStreamerInfoUpdate(long cid, StreamerInfoType type) { got.add(cid + " " + type); }
		});
		assertEquals("3.2.1", mgr.getStreamerInfo(1001).getSdkVersion());
		assertTrue(mgr.setStreamerName(1001, "Porch"));
		assertTrue(mgr.setStreamerEmailInfo(1001, true, "me@mail.example"));
		assertTrue(mgr.setStreamerPushEnable(1001, true));
		assertTrue(mgr.setStreamerNoticeEnable(1001, true));
		assertTrue(mgr.refreshStreamerInfo(1001));
		// The record and sensor objects fetched here are edited and handed back to their setter;
		// the reads further down fetch them again to check the stored values.
		RvsTimeRecordInfo time = mgr.getStreamerTimeRecordInfo(1001, 1);
		time.setEnable(true);
		assertTrue(mgr.setStreamerTimeReocrdInfo(1001, time));
		RvsAlarmRecordInfo alarm = mgr.getStreamerAlarmRecordInfo(1001, 0);
		alarm.setSensitivity(3);
		assertTrue(mgr.setStreamerAlarmRecordInfo(1001, alarm));
		RvsSensorInfo sensor = mgr.getStreamerSensorsInfo(1001)[1];
		sensor.setEnable(false);
		assertTrue(mgr.setStreamerSensorInfo(1001, sensor));
		assertTrue(mgr.setStreamerCloudRecordFlag(1001, StreamerInfoMgr.FLAG_SET_OPEN));
		assertTrue(mgr.setStreamerTimeLapseVideoCloudRecordFlag(1001, StreamerInfoMgr.FLAG_SET_OPEN));
		assertTrue(mgr.setStreamerTimeLapseVideoRecordMode(1001, 1, 30));
		// Its return value is ignored here; ViewerTest checks it.
		viewer.activateCloudService(1001);
		assertEquals("Porch", mgr.getStreamerInfo(1001).getDeviceName());
		assertTrue(mgr.getStreamerTimeRecordInfo(1001, 1).isEnable());
		assertEquals(3, mgr.getStreamerAlarmRecordInfo(1001, 0).getSensitivity());
		assertFalse(mgr.getStreamerSensorsInfo(1001)[1].isEnable());
		assertEquals(StreamerInfoMgr.FLAG_SET_OPEN, mgr.getStreamerAlarmCloudRecordInfo(1001).getCloudRecordFlag());
		// 30 is the last argument given to setStreamerTimeLapseVideoRecordMode above; 7 storage
		// days is never set in this test, so it is the value the session already reports.
		assertEquals(7, mgr.getStreamerAlarmCloudRecordInfo(1001).getStorageDays());
		assertEquals(30, mgr.getStreamerTimeLapseRecordInfo(1001).getRecordDuration());
		// All notices are compared as one ordered list after a single idle, so a missing, extra or
		// reordered notice fails the test.
		idle();
		assertEquals(Arrays.asList("1001 STREAMERINFO", "1001 STREAMERINFO", "1001 STREAMERINFO", "1001 STREAMERINFO",
				"1001 STREAMERINFO", "1001 STREAMERINFO", "1001 TIMERECORDINFO", "1001 ALARMRECORDINFO", "1001 SENSORSINFO",
				"1001 ALARMCLOUDRECORD", "1001 SHORT_VIDEO", "1001 SHORT_VIDEO", "1001 SHORT_VIDEO"), got);
	}

	@Test
	public void refusedWithoutSessionAndAfterDestroy() {
		connect();
		StreamerInfoMgr mgr = viewer.getStreamerInfoMgr();
		// 1002 has no session after connect, so the test expects reads to give null and writes to
		// give false.
		assertNull(mgr.getStreamerInfo(1002));
		assertFalse(mgr.setStreamerName(1002, "x"));
		// null record objects are expected to give false rather than throw.
		assertFalse(mgr.setStreamerTimeReocrdInfo(1001, null));
		assertFalse(mgr.setStreamerAlarmRecordInfo(1001, null));
		RvsSensorInfo unknown = new RvsSensorInfo();
		// Type 9 is expected to match none of 1001's sensors, so the setter refuses it.
		unknown.setSensorType(9);
		assertFalse(mgr.setStreamerSensorInfo(1001, unknown));
		// a new init cycle brings the notices back
		viewer.destroy();
		connect();
		// mgr is the instance fetched before destroy; the notice arriving here shows that the same
		// StreamerInfoMgr keeps working after a new init cycle.
		mgr.setStreamerInfoUpdateCallback(new StreamerInfoUpdateCallback() {
			public void onStreamerInfoUpdate(long cid, StreamerInfoType type) { got.add(cid + " " + type); }
		});
		assertTrue(mgr.setStreamerPushEnable(1001, false));
		idle();
		assertEquals(Arrays.asList("1001 STREAMERINFO"), got);
	}
}
