/*
 * Checks that Command's device commands, status queries, old-protocol alarm setting and custom
 * data answer through their callbacks once the main looper is idled. Each test signs in through
 * the base class and builds a Command whose result callback logs the position of the returned
 * handle in handles together with the result code. It then fires commands, drains the looper with
 * idle() and compares got with the expected strings in order. Logging positions rather than raw
 * handle values keeps the expectations independent of the handle numbers the SDK issues.
 */
package com.taltavik.rvs.viewer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taltavik.rvs.viewer.callback.CustomDataRecvCallback;
import com.taltavik.rvs.viewer.callback.QueryCommandCallback;
import com.taltavik.rvs.viewer.constant.CameraRotateType;
import com.taltavik.rvs.viewer.constant.RvsWifiEncryptType;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 5 and 6: device commands and their results, status queries, old IPC alarm, custom data. */
public class CommandTest extends ViewerTestBase {

	/**
	 * Handles in the order the commands returned them, so that a callback can name a command by
	 * its position.
	 */
	private final List<Long> handles = new ArrayList<>();

	private Command command() {
		Command command = viewer.getCommand();
		// indexOf gives -1 for a handle that was never added, so results of commands sent before
		// the list was filled log as "-1:code".
		command.setCmdCallback((handle, result) -> got.add(handles.indexOf(handle) + ":" + result));
		return command;
	}

	@Test
	public void commandsReportTheirResultWithTheHandleTheyReturned() {
		signInAndConnect(1001L);
		Command c = command();
		handles.addAll(Arrays.asList(c.changeStreamerLoginUserPwd(1001L, "admin", "5678"),
				c.changeStreamerEncoderQulity(1001L, 0, 1, 512, 15, 50, 2), c.setStreamerTimeZone(1001L, "2026-12-16 09:00:00", 60, true),
				c.switchFrontRearCamemar(1001L), c.cameraRotate(1001L, 1, CameraRotateType.BOTH), c.switchTorch(1001L, 0),
				c.formatStreamerSDCard(1001L), c.setStreamerWifi(1001L, "home", RvsWifiEncryptType.WPA2, "pw"),
				c.ctrlPTZorMove(1001L, 0, Command.PTZMOVECTRL_MOVE, 1, 0, 0), c.switchCamColorMode(1001L)));
		// forceIFrame is not added to handles, and got must hold exactly ten entries, so this test
		// also requires that it produce no result callback.
		assertTrue(c.forceIFrame(1001L, 0, 0) != 0);
		idle();
		assertEquals(Arrays.asList("0:0", "1:0", "2:0", "3:0", "4:0", "5:0", "6:0", "7:0", "8:0", "9:0"), got);
	}

	@Test
	public void statusQueriesAnswerWhatTheStreamerHas() {
		signInAndConnect(1001L);
		Command c = command();
		// These two are sent before any handle is recorded, which is why the expected list opens
		// with two "-1:0" entries.
		c.setStreamerTimeZone(1001L, "2026-12-16 09:00:00", 60, false);
		c.formatStreamerSDCard(1001L);
		c.setQueryCmdCallback(new QueryCommandCallback() {
			public void onReqStreamerTimeZone(long h, String time, int zone, int sync) { got.add(handles.indexOf(h) + " " + time + " " + zone + " " + sync); }
			// Logs only whether total equals free, so the expected "1 true" means the streamer
			// reported both sizes equal after the format.
			public void onReqStreamerSDCardInfo(long h, long total, long free) { got.add(handles.indexOf(h) + " " + (total == free)); }
			public void onReqStreamerWifiStatus(long h, int status) { got.add(handles.indexOf(h) + " wifi " + status); }
		});
		handles.addAll(Arrays.asList(c.reqStreamerTimeZone(1001L), c.reqStreamerSDCardInfo(1001L), c.reqStreamerWifiStatus(1001L)));
		idle();
		// The time-zone answer echoes the 60 and the false (sync 0) set above, and wifi status 1
		// comes back for the third query.
		assertEquals(Arrays.asList("-1:0", "-1:0", "0 2026-12-16 09:00:00 60 0", "1 true", "2 wifi 1"), got);
	}

	@Test
	public void oldProtocolStreamerAnswersOnItsOwnPid() {
		// Only the old-protocol streamer 1002 is connected here, so it alone answers, on its own
		// protocol.
		signInAndConnect(1002L);
		Command c = command();
		handles.add(c.ctrlPTZorMove(1002L, 0, Command.PTZMOVECTRL_MOVE, 0, 1, 0));
		idle();
		assertEquals(Arrays.asList("0:0"), got);
		assertEquals(0, c.setOldIPCAlarm(1002L, true, "a@b.c", true, true, 3, 0, 0, 0));
		// Returns 0 for the connected old-protocol streamer and -1 for 1001, which in this test is
		// neither connected nor old-protocol.
		assertEquals(-1, c.setOldIPCAlarm(1001L, true, "a@b.c", true, true, 3, 0, 0, 0));
	}

	@Test
	public void failedCommandsReportTheirResultCode() {
		signInAndConnect(1002L);
		Command c = command();
		// 1001 is not connected, so its command reports 30001, while both commands to 1002 report
		// 30002.
		handles.addAll(Arrays.asList(c.switchTorch(1001L, 0), c.switchTorch(1002L, 5), c.switchFrontRearCamemar(1002L)));
		idle();
		assertEquals(Arrays.asList("0:30001", "1:30002", "2:30002"), got);
	}

	@Test
	public void customDataGoesToTheStreamerAndItsAnswerComesBack() {
		signInAndConnect(1001L);
		// The JSON header is zero-padded to 515 bytes, and the 3 bytes at offset 512 carry the
		// content, so the expected "1001 10 hi!" takes the id from zy_command_id and the content
		// from the bytes after the 512-byte header.
		byte[] data = Arrays.copyOf("{\"zy_command_id\":10,\"zy_command_type\":0}".getBytes(StandardCharsets.UTF_8), 515);
		System.arraycopy("hi!".getBytes(StandardCharsets.UTF_8), 0, data, 512, 3);
		final List<byte[]> raw = new ArrayList<>();
		viewer.getCommand().setCustomDataRecvCallback(new CustomDataRecvCallback() {
			public void onReceiveCustomData(long cid, byte[] d) { raw.add(d); }
			public void onCustomCommandListener(long cid, int id, String content) { got.add(cid + " " + id + " " + content); }
		});
		assertTrue(viewer.getCommand().sendCustomData(1001L, data));
		// False because 1002 is not connected in this test, and it adds nothing to got.
		assertFalse(viewer.getCommand().sendCustomData(1002L, data));
		idle();
		assertEquals(Arrays.asList("1001 10 hi!"), got);
		// The raw callback receives the same bytes that were sent, header and trailing content
		// included.
		assertArrayEquals(data, raw.get(0));
	}
}
