/*
 * Covers Viewer start-up and login: the properties init writes, the licence check, the CID update
 * and the auth symbol, streamer connect and disconnect with their presence, config and session
 * reports, LAN search, and teardown. The callbacks below log plain strings into got, and idle()
 * delivers them. Login succeeds only after Engine.grantLicence(); without it, login ends in a
 * refusal.
 */
package com.taltavik.rvs.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taltavik.cbp.CbpMessage;
import com.taltavik.cbp.CbpSys;
import com.taltavik.rvs.viewer.callback.StreamerStateListener;
import com.taltavik.rvs.viewer.callback.ViewerCallback;
import com.taltavik.rvs.viewer.constant.LoginError;
import com.taltavik.rvs.viewer.constant.LoginState;
import com.taltavik.rvs.viewer.constant.RvsSessionState;
import com.taltavik.rvs.viewer.constant.StreamerConfigState;
import com.taltavik.rvs.viewer.constant.StreamerPresenceState;

import engine.Engine;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Jobs 1-4: start-up, login, CID and symbol, streamer sessions, LAN search and the small settings. */
public class ViewerTest extends ViewerTestBase {

	/**
	 * Logs only login result, CID update and session state, which are all these tests compare.
	 */
	private final ViewerCallback callback = new ViewerCallback() {
		public void onLoginResult(LoginState state, int code, LoginError error) { got.add(state + " " + error); }
		public void onUpdateCID(long cid) { got.add("cid " + cid); }
		public void onSessionStateChange(long cid, RvsSessionState state) { got.add(cid + " session " + state); }
	};
	private final StreamerStateListener listener = new StreamerStateListener() {
		public void onStreamerPresenceState(long cid, StreamerPresenceState state) { got.add(cid + " " + state); }
		public void onStreamerConfigState(long cid, StreamerConfigState state) { got.add(cid + " config " + state); }
	};

	@Test
	public void initAndSetLoginInfoStartEveryModule() {
		// The base class's init has already written the config path, language 0, an OS version
		// starting "Android-" and a local IP into Engine.props.
		assertEquals("/tmp/cfg", Engine.props.get("configPath"));
		assertEquals(0, Engine.props.get("language"));
		assertTrue(((String) Engine.props.get("osVersion")).startsWith("Android-"));
		assertTrue(Engine.props.containsKey("localIp"));
		viewer.setPushToken("token-1");
		viewer.setDebugEnable(true);
		viewer.closeLog();
		// closeLog leaves the log property false.
		assertEquals(Arrays.asList("token-1", true, false), Arrays.asList(Engine.props.get("pushToken"), Engine.props.get("debug"), Engine.props.get("log")));
		assertEquals("1.0.0-standin", viewer.getRvsVersion());
		// A second init with an empty config path returns false.
		assertFalse(viewer.init(RuntimeEnvironment.getApplication(), "2.1", "", "/tmp/cache"));
	}

	@Test
	public void theLicenceVerdictRefusesTheLogin() {
		viewer.setCallBack(callback);
		viewer.login();
		idle();
		// Without the licence, login ends DISCONNECT with PACKAGE_NAME_ERR, the CID stays 0 and
		// cloud activation is refused.
		assertEquals(Arrays.asList("DISCONNECT PACKAGE_NAME_ERR"), got);
		assertEquals(0, viewer.getCID());
		assertFalse(viewer.activateCloudService(1001L));
	}

	@Test
	public void behindTheLicenceLoginGivesTheCidAndASymbolForTheNextStart() {
		viewer.setCallBack(callback);
		Engine.grantLicence();
		viewer.login();
		idle();
		// A granted login reports CONNECTED, then the new CID.
		assertEquals(Arrays.asList("CONNECTED NO_ERROR", "cid " + Engine.VIEWER_CID), got);
		assertEquals(Engine.VIEWER_CID, viewer.getCID());
		assertEquals("2.1", Engine.props.get("appVersion"));
		assertTrue(viewer.activateCloudService(1001L));
		viewer.setLoginInfo("company", 12345L, "app", "licence");
		// Setting login info again after a successful login stores Engine.symbol() as the auth
		// symbol.
		assertEquals(Engine.symbol(), Engine.props.get("authSymbol"));
		viewer.logout();
		idle();
		// Index 2 is the first entry after the two login entries.
		assertEquals("DISCONNECT NO_ERROR", got.get(2));
		assertEquals(0, viewer.getCID());
	}

	@Test
	public void connectAndDisconnectReportPresenceConfigAndSession() {
		// No cids are passed, so this only logs in, and the callbacks are set afterwards to keep
		// login events out of got.
		signInAndConnect();
		viewer.setCallBack(callback);
		viewer.setStreamerStateListener(listener);
		assertTrue(viewer.connectStreamer(1001L, "admin", "1234"));
		idle();
		// Connect reports config fetching, config success, presence ONLINE and finally session
		// CONNECTED.
		assertEquals(Arrays.asList("1001 config INFOGETING", "1001 config INFOGETSUCCESS", "1001 ONLINE", "1001 session CONNECTED"), got);
		got.clear();
		assertTrue(viewer.disconnectStreamer(1001L));
		idle();
		assertEquals(Arrays.asList("1001 session DISCONNECTED"), got);
	}

	@Test
	public void wrongPasswordUnknownCidAndNoLoginTakeTheErrorPaths() {
		viewer.setStreamerStateListener(listener);
		viewer.connectStreamer(1001L, "admin", "1234");
		idle();
		// Without a login, the connect reports only OFFLINE.
		assertEquals(Arrays.asList("1001 OFFLINE"), got);
		signInAndConnect();
		viewer.connectStreamer(1001L, "admin", "wrong");
		viewer.connectStreamer(4242L, "admin", "1234");
		idle();
		// A wrong password gives USRNAME_PWD_ERR as presence, while an unknown cid gives
		// INFOGETERR_NOTEXIST then OFFLINE; no session callback is set, so no session entries
		// appear.
		assertEquals(Arrays.asList("1001 USRNAME_PWD_ERR", "4242 config INFOGETERR_NOTEXIST", "4242 OFFLINE"), got);
		assertFalse(viewer.disconnectStreamer(4242L));
	}

	@Test
	public void lanSearchFindsTheStreamersOnTheLan() {
		// LAN search needs no login.
		viewer.lanSearchStreamer((cid, ip, os) -> got.add(cid + " " + os));
		idle();
		assertEquals(Arrays.asList("1001 IPC_LINUX", "1002 ANDROID"), got);
		assertTrue(viewer.checkSameLanNetwork(1002L));
		assertFalse(viewer.checkSameLanNetwork(1003L));
	}

	@Test
	public void destroyTearsDownStreamerInfoMgrToo() {
		viewer.getStreamerInfoMgr().setStreamerInfoUpdateCallback((cid, type) -> got.add(cid + " " + type));
		viewer.destroy();
		// destroy stops the message loop, so it is started again here only to deliver this
		// message, and stopped again afterwards.
		CbpSys.initMsgLoop();
		CbpSys.postMsg(new CbpMessage(0, 8).putXXLSIZE(0, 1001L).putUI(1, 1));
		idle();
		CbpSys.destroyMsgLoop();
		// Nothing arrives, so destroy has detached StreamerInfoMgr's update callback.
		assertEquals(Arrays.asList(), got);
	}
}
