package com.taltavik.rvs.viewer;

import static org.junit.Assert.assertEquals;

import com.taltavik.rvs.viewer.callback.QueryCommandCallback;
import com.taltavik.rvs.viewer.constant.CameraRotateType;
import com.taltavik.rvs.viewer.constant.RvsPerrConnType;
import com.taltavik.rvs.viewer.constant.RvsWifiEncryptType;

import org.junit.Test;

import java.util.Arrays;

/** Job 7 of 003: device commands and queries through Command, on the new (1001) and old (1002) protocol. */
public class RvsCommandTest extends SdkTestBase {

	@Test
	public void commandsAnswerWithTheirHandleAndResult() {
		signInAndConnect(1001L, 1002L);
		Command command = viewer.getCommand();
		command.setCmdCallback((handle, result) -> got.add(handle + " " + result));
		long[] h = {command.switchTorch(1001L, 0), command.cameraRotate(1001L, 0, CameraRotateType.BOTH),
				command.switchFrontRearCamemar(1001L), command.changeStreamerEncoderQulity(1001L, 0, 1, 768, 25, 30, 50),
				command.ctrlPTZorMove(1001L, 0, Command.PTZMOVECTRL_PTZ, 5, 0, 0), command.changeStreamerLoginUserPwd(1002L, "admin", "new"),
				command.cameraRotate(1001L, 7, CameraRotateType.BOTH), command.switchTorch(1003L, 0)};
		command.forceIFrame(1001L, 0, 0);
		idle();
		assertEquals(Arrays.asList(h[0] + " 0", h[1] + " 0", h[2] + " 0", h[3] + " 0", h[4] + " 0", h[5] + " 0",
				h[6] + " 30002", h[7] + " 30001"), got);
		got.clear();
		viewer.disconnectStreamer(1002L);
		idle();
		viewer.connectStreamer(1002L, "admin", "new");
		idle();
		assertEquals(RvsPerrConnType.LAN, viewer.getRvsPerrConnType(1002L));
	}

	@Test
	public void queriesReportTimeSdCardAndWifi() {
		signInAndConnect(1001L);
		Command command = viewer.getCommand();
		command.setCmdCallback((handle, result) -> got.add("cmd " + result));
		command.setQueryCmdCallback(new QueryCommandCallback() {
			public void onReqStreamerTimeZone(long h, String time, int zone, int sync) { got.add(time + " " + zone + " " + sync); }
			public void onReqStreamerSDCardInfo(long h, long total, long free) { got.add("sd " + (total - free)); }
			public void onReqStreamerWifiStatus(long h, int status) { got.add("wifi " + status); }
		});
		command.setStreamerTimeZone(1001L, "2026-12-16 06:00:00", 60, false);
		command.reqStreamerTimeZone(1001L);
		command.reqStreamerSDCardInfo(1001L);
		command.formatStreamerSDCard(1001L);
		command.reqStreamerSDCardInfo(1001L);
		command.setStreamerWifi(1001L, "home", RvsWifiEncryptType.WPA2, "pw");
		command.reqStreamerWifiStatus(1001L);
		command.reqStreamerWifiStatus(1003L);
		idle();
		assertEquals(Arrays.asList("cmd 0", "2026-12-16 06:00:00 60 0", "sd " + (16L << 20), "cmd 0", "sd 0", "cmd 0", "wifi 1", "wifi -1"), got);
	}
}
