/*
 * Checks the Viewer calls across sign-in, streamer sessions, LAN search, connection type, cloud
 * activation, settings, demo cameras, streamer location and custom data. The ViewerCallback and
 * StreamerStateListener below turn each event into a string in got, and each assertion compares
 * that ordered list after idle has run the main looper. Several tests call destroy and then init
 * again, to show that callbacks set earlier keep working and that saved state, such as the symbol,
 * carries over. Connect calls return true as soon as they are queued; whether the connection
 * worked shows up only in the callbacks.
 */
package com.taltavik.rvs.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taltavik.rvs.viewer.bean.DemoCameraInfo;
import com.taltavik.rvs.viewer.callback.CustomDataRecvCallback;
import com.taltavik.rvs.viewer.callback.StreamerStateListener;
import com.taltavik.rvs.viewer.callback.ViewerCallback;
import com.taltavik.rvs.viewer.constant.LoginError;
import com.taltavik.rvs.viewer.constant.LoginState;
import com.taltavik.rvs.viewer.constant.RvsPerrConnType;
import com.taltavik.rvs.viewer.constant.RvsSessionState;
import com.taltavik.rvs.viewer.constant.StreamerConfigState;
import com.taltavik.rvs.viewer.constant.StreamerPresenceState;
import com.taltavik.rvs.viewer.util.SymbolPersistTool;

import engine.Engine;

import org.junit.Test;

import java.util.Arrays;

/** Jobs 1-6 of 003: login, sessions, the small calls, demo cameras, streamer location, custom data. */
public class RvsViewerTest extends SdkTestBase {

	private final ViewerCallback callback = new ViewerCallback() {
		public void onLoginResult(LoginState state, int progress, LoginError error) { got.add(state + " " + progress + " " + error); }
		public void onUpdateCID(long cid) { got.add("cid " + cid); }
		public void onSessionStateChange(long cid, RvsSessionState state) { got.add(cid + " session " + state); }
	};
	private final StreamerStateListener listener = new StreamerStateListener() {
		public void onStreamerPresenceState(long cid, StreamerPresenceState state) { got.add(cid + " " + state); }
		public void onStreamerConfigState(long cid, StreamerConfigState state) { got.add(cid + " config " + state); }
	};

	@Test
	public void loginIsRefusedAndBehindTheLicenceGivesCidAndSymbolAgainAfterDestroy() {
		viewer.setCallBack(callback);
		login(false);
		// Without the licence, login reports DISCONNECT with the package-name error, the CID stays
		// 0 and connectStreamer is refused.
		assertEquals(Arrays.asList("DISCONNECT 0 PACKAGE_NAME_ERR"), got);
		assertEquals(0, viewer.getCID());
		assertFalse(viewer.connectStreamer(1001L, "admin", "1234"));
		viewer.destroy();
		got.clear();
		viewer.init(context, "3.1", context.getFilesDir().getPath(), null);
		login(true);
		// The callback set before destroy is still called: the granted login first repeats the
		// refusal, then reports CONNECTED at progress 2 and the new CID.
		assertEquals(Arrays.asList("DISCONNECT 0 PACKAGE_NAME_ERR", "CONNECTED 2 NO_ERROR", "cid " + Engine.VIEWER_CID), got);
		assertEquals(Engine.VIEWER_CID, viewer.getCID());
		assertEquals(Engine.symbol(), SymbolPersistTool.getAvsSymbol());
		assertEquals("3.1", Engine.props.get("appVersion"));
		viewer.logout();
		idle();
		// logout adds the fourth entry, at index 3, and sets the CID back to 0.
		assertEquals("DISCONNECT 0 NO_ERROR", got.get(3));
		assertEquals(0, viewer.getCID());
		viewer.destroy();
		viewer.init(context, "3.1", context.getFilesDir().getPath(), null);
		// After one more destroy and init, setLoginInfo alone sends the saved symbol as
		// authSymbol.
		viewer.setLoginInfo("company", 12345L, "app", "licence");
		assertEquals(Engine.symbol(), Engine.props.get("authSymbol"));
	}

	@Test
	public void connectReportsCanUseAsOnlineWrongPasswordAndUnknownStreamerOtherwise() {
		login(true);
		viewer.setCallBack(callback);
		viewer.setStreamerStateListener(listener);
		// All three calls return true because they are only queued: 1002's password here is not
		// abcd, and 4242 is unknown, so both end DISCONNECTED.
		assertTrue(viewer.connectStreamer(1001L, "admin", "1234"));
		assertTrue(viewer.connectStreamer(1002L, "admin", "wrong"));
		assertTrue(viewer.connectStreamer(4242L, "admin", "1234"));
		idle();
		assertEquals(Arrays.asList("1001 config INFOGETING", "1001 config INFOGETSUCCESS", "1001 ONLINE", "1001 session CONNECTED",
				"1002 USRNAME_PWD_ERR", "1002 session DISCONNECTED",
				"4242 config INFOGETERR_NOTEXIST", "4242 OFFLINE", "4242 session DISCONNECTED"), got);
		got.clear();
		assertTrue(viewer.disconnectStreamer(1001L));
		// The streamer is already disconnected, so the second call returns false.
		assertFalse(viewer.disconnectStreamer(1001L));
		idle();
		assertEquals(Arrays.asList("1001 OFFLINE", "1001 session DISCONNECTED"), got);
	}

	@Test
	public void lanSearchConnectionTypeCloudAndSettings() {
		// init fails for a folder that does not exist; the viewer from start stays usable.
		assertFalse(viewer.init(context, "3.1", "/no/such/folder", null));
		signInAndConnect(1001L, 1003L);
		viewer.lanSearchStreamer((cid, ip, os) -> got.add(cid + " " + ip + " " + os));
		idle();
		// The search reports streamers on the LAN, not just the connected ones: 1002 appears
		// although only 1001 and 1003 were connected.
		assertEquals(Arrays.asList("1001 192.168.1.21 IPC_LINUX", "1002 192.168.1.22 ANDROID"), got);
		viewer.lanSearchStreamer((cid, ip, os) -> got.add("late " + cid));
		// Stopping before idle means the second search never reports, so got still holds two
		// entries.
		viewer.stopLanSearchStreamer();
		idle();
		assertEquals(2, got.size());
		assertTrue(viewer.checkSameLanNetwork(1001L));
		assertFalse(viewer.checkSameLanNetwork(1003L));
		// The type follows each streamer's place: 1001 on the LAN, 1003 over P2P, and 1002, which
		// is not connected, NONE.
		assertEquals(Arrays.asList(RvsPerrConnType.LAN, RvsPerrConnType.P2P, RvsPerrConnType.NONE),
				Arrays.asList(viewer.getRvsPerrConnType(1001L), viewer.getRvsPerrConnType(1003L), viewer.getRvsPerrConnType(1002L)));
		assertTrue(viewer.activateCloudService(1001L));
		assertFalse(viewer.activateCloudService(1002L));
		viewer.setPushToken("token-3");
		viewer.setDebugEnable(true);
		viewer.closeLog();
		assertEquals(Arrays.asList("token-3", true, true),
				Arrays.asList(Engine.props.get("pushToken"), Engine.props.get("debug"), Engine.props.get("logClosed")));
		assertEquals("3.0.8", viewer.getRvsVersion());
	}

	@Test
	public void theEngineSendsTheDemoCameras() {
		viewer.setDemoCameraListListener(cameras -> {
			for (DemoCameraInfo c : cameras) got.add(c.getCid() + " " + c.getName() + " " + c.getUserName());
		});
		login(true);
		// The demo list arrives during login, and its guest credentials connect.
		assertEquals(Arrays.asList("1003 Shop guest"), got);
		got.clear();
		assertTrue(viewer.connectStreamer(1003L, "guest", "guest"));
	}

	@Test
	public void streamerLocationAnswersAlsoAfterDestroyAndNewLogin() {
		signInAndConnect(1001L);
		viewer.getCommand().setCustomDataRecvCallback(new Recorder());
		// 1002 is not connected, so the request is refused and its callback never runs.
		assertFalse(viewer.getStreamerLocation(1002L, (lat, lng) -> got.add("never")));
		assertTrue(viewer.getStreamerLocation(1001L, (lat, lng) -> got.add(lat + " " + lng)));
		idle();
		// Only the location callback records anything, so the answer does not also reach the
		// custom data Recorder.
		assertEquals(Arrays.asList("30.125 120.05"), got);
		viewer.destroy();
		viewer.init(context, "3.1", context.getFilesDir().getPath(), null);
		signInAndConnect(1001L);
		viewer.getStreamerLocation(1001L, (lat, lng) -> got.add("again " + lat));
		idle();
		// After destroy, init and a new sign-in, only the new callback receives an answer.
		assertEquals(Arrays.asList("again 30.125"), got);
	}

	private class Recorder implements CustomDataRecvCallback {
		public void onReceiveCustomData(long cid, byte[] data) { got.add(cid + " raw " + data.length); }
		/**
		 * trim strips characters up to space, NULs included, from both ends of the command
		 * content.
		 */
		public void onCustomCommandListener(long cid, int id, String content) { got.add(cid + " cmd " + id + " " + content.trim()); }
	}

	@Test
	public void customDataWithAndWithoutHeaderReachTheApp() {
		signInAndConnect(1001L);
		Command command = viewer.getCommand();
		command.setCustomDataRecvCallback(new Recorder());
		byte[] header = "{\"zy_command_id\":7,\"zy_command_type\":0}".getBytes();
		// The JSON header is padded with zeros to 512 bytes and followed by four payload bytes,
		// 516 in all.
		byte[] packet = Arrays.copyOf(header, 512 + 4);
		System.arraycopy("zoom".getBytes(), 0, packet, 512, 4);
		assertTrue(command.sendCustomData(1001L, packet));
		assertTrue(command.sendCustomData(1001L, "hello".getBytes()));
		assertFalse(command.sendCustomData(1002L, "hello".getBytes()));
		idle();
		// Each packet reaches both callbacks, the command first: the packet with a header gives id
		// 7 and its payload, and plain data gives id -1 with the whole text.
		assertEquals(Arrays.asList("1001 cmd 7 zoom", "1001 raw 516", "1001 cmd -1 hello", "1001 raw 5"), got);
	}
}
