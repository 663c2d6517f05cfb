/*
 * Tests Viewer's login, its reaction to the device address, streamer sessions, LAN search and the
 * setters that reach Engine. Each test compares the ordered strings in got and the values Engine
 * keeps in Engine.props. Login results reach got only after idle, except the local-address
 * failure, which start reports by itself. Tests that need a session call connect; the others call
 * start and log in themselves, with or without Engine.grantLicence.
 */
package com.taltavik.rvs.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.taltavik.rvs.viewer.bean.DemoCameraInfo;
import com.taltavik.rvs.viewer.callback.DemoCameraListCallback;
import com.taltavik.rvs.viewer.callback.LanSearchCallback;
import com.taltavik.rvs.viewer.callback.StreamerLocationListener;
import com.taltavik.rvs.viewer.callback.StreamerStateListener;
import com.taltavik.rvs.viewer.constant.RvsOSType;
import com.taltavik.rvs.viewer.constant.RvsPerrConnType;
import com.taltavik.rvs.viewer.constant.StreamerConfigState;
import com.taltavik.rvs.viewer.constant.StreamerPresenceState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import engine.Engine;
import engine.v002.ShadowNativeBase;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest extends Session {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Records config and presence changes with the same string scheme as Session's callbacks, so
	 * all events end up in one ordered list.
	 */
	private final StreamerStateListener stateListener = new StreamerStateListener() {
		public void onStreamerConfigState(long cid, StreamerConfigState state) { got.add("config " + cid + " " + state); }
		public void onStreamerPresenceState(long cid, StreamerPresenceState state) { got.add("presence " + cid + " " + state); }
	};

	@Test
	public void licenceRefusesTheLogin() {
		// No grantLicence here, so login is refused: two login states, a failed auth, and a CID of
		// 0.
		start(null);
		viewer.login();
		idle();
		assertEquals(Arrays.asList("login DISCONNECT PACKAGE_NAME_ERR", "login CONNECTING AUTH_ERR", "auth FAIL PACKAGE_NAME_ERR"), got);
		assertEquals(0, viewer.getCID());
		// cloudPlatform stays 0 without a licence and is 1 once the login succeeds in
		// loginBehindTheLicence.
		assertEquals(0, Engine.props.get("cloudPlatform"));
		// With the login refused, connectStreamer answers false at once.
		assertFalse(viewer.connectStreamer(1001, "admin", "1234"));
	}

	@Test
	public void loginBehindTheLicence() throws Exception {
		// A real file, so the symbol written by the login with the account system can be read back
		// and compared with Engine.symbol().
		File symbol = tmp.newFile();
		Engine.grantLicence();
		start(symbol.getPath());
		// A one-element array lets the anonymous callback store the list it receives through a
		// final local.
		final DemoCameraInfo[][] demo = new DemoCameraInfo[1][];
		viewer.setDemoCameraListListener(new DemoCameraListCallback() {
			public void cameraList(DemoCameraInfo[] list) { demo[0] = list; }
		});
		viewer.login();
		idle();
		// The first DISCONNECT PACKAGE_NAME_ERR still appears with the licence granted; what
		// differs is the CONNECTED login, the successful auth and the CID.
		assertEquals(Arrays.asList("login DISCONNECT PACKAGE_NAME_ERR", "login CONNECTED NO_ERROR", "auth SUCCESS SUCESS",
				"cid " + Engine.VIEWER_CID), got);
		assertEquals(Engine.VIEWER_CID, viewer.getCID());
		assertEquals(Engine.symbol(), new String(Files.readAllBytes(symbol.toPath()), "UTF-8"));
		assertEquals("1.0", Engine.props.get("appVersion"));
		assertEquals(1, Engine.props.get("cloudPlatform"));
		assertEquals("Shop", demo[0][0].getName());
		viewer.logout();
		assertFalse(Engine.isSignedIn());
	}

	@Test
	public void noNetworkAddress() {
		// Set before start, so init already finds no address and reports LOCAL_IP_ERR without any
		// idle.
		Network.ip = "0.0.0.0";
		start(null);
		assertEquals(Arrays.asList("login DISCONNECT LOCAL_IP_ERR", "auth FAIL LOCAL_IP_ERR"), got);
		Network.ip = "192.0.2.2";
		// A connectivity broadcast makes the viewer read the address again; after idle the new
		// address is in Engine.props.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		assertEquals("192.0.2.2", Engine.props.get("localIp"));
	}

	@Test
	public void connectAndDisconnectStreamer() {
		connect();
		viewer.setStreamerStateListener(stateListener);
		// Wrong credentials and an offline streamer still give true here; their failure arrives
		// later through the callbacks.
		assertTrue(viewer.connectStreamer(1002, "admin", "abcd"));
		assertTrue(viewer.connectStreamer(1003, "guest", "wrong"));
		assertTrue(viewer.connectStreamer(9999, "admin", "1234"));
		assertTrue(viewer.disconnectStreamer(1001));
		// A second disconnect of the same CID gives false, since 1001 has no session any more.
		assertFalse(viewer.disconnectStreamer(1001));
		idle();
		// Each connect reports session, peer and presence in that order; only 1002 goes on to
		// CANUSE and INFOGETSUCCESS, and the closed 1001 ends the list.
		assertEquals(Arrays.asList(
				"session 1002 DISCONNECTED", "peer 1002 CONNECTED SUCESS", "presence 1002 ONLINE",
				"session 1002 CONNECTED", "peer 1002 CANUSE SUCESS", "presence 1002 ONLINE", "config 1002 INFOGETSUCCESS",
				"session 1003 DISCONNECTED", "peer 1003 DISCONNECT PEER_ERRSECRET", "presence 1003 USRNAME_PWD_ERR",
				"session 9999 DISCONNECTED", "peer 9999 DISCONNECT PEER_OFFLINE", "presence 9999 OFFLINE",
				"session 1001 DISCONNECTED", "peer 1001 DISCONNECT SUCESS", "presence 1001 OFFLINE"), got);
	}

	@Test
	public void lanSearchAndEngineFacts() {
		connect();
		viewer.lanSearchStreamer(new LanSearchCallback() {
			public void onLanSearchStreamer(long cid, String ip, RvsOSType os) { got.add("lan " + cid + " " + os); }
		});
		idle();
		// The second search is stopped before idle, so its results never arrive and no "late"
		// entry appears.
		viewer.lanSearchStreamer(new LanSearchCallback() {
			public void onLanSearchStreamer(long cid, String ip, RvsOSType os) { got.add("late " + cid); }
		});
		viewer.stopLanSearchStreamer();
		idle();
		assertEquals(Arrays.asList("lan 1001 IPC_LINUX", "lan 1002 ANDROID"), got);
		assertTrue(viewer.checkSameLanNetwork(1001));
		assertFalse(viewer.checkSameLanNetwork(1003));
		assertEquals(RvsPerrConnType.LAN, viewer.getRvsPerrConnType(1001));
		// 1002 answers NONE although the LAN search found it.
		assertEquals(RvsPerrConnType.NONE, viewer.getRvsPerrConnType(1002));
		assertTrue(viewer.activateCloudService(1001));
		// 9999 has no session, so cloud activation gives false.
		assertFalse(viewer.activateCloudService(9999));
		viewer.setPushToken("token");
		viewer.setDebugEnable(true);
		viewer.writeLog("one");
		assertEquals("token", Engine.props.get("pushToken"));
		assertEquals(true, Engine.props.get("debug"));
		assertEquals("one", Engine.props.get("log"));
		// closeLog clears the last line written to Engine.props.
		viewer.closeLog();
		assertEquals(null, Engine.props.get("log"));
		// "4.3.1" is followed directly by the engine's version constant, with no separator.
		assertEquals("4.3.1" + ShadowNativeBase.ENGINE_VERSION, viewer.getRvsVersion());
	}

	@Test
	public void streamerLocation() {
		connect();
		final double[] where = new double[2];
		StreamerLocationListener listener = new StreamerLocationListener() {
			public void onGetStreamerLocation(double latitude, double longitude) { where[0] = latitude; where[1] = longitude; }
		};
		// Only the CID with a session is accepted; the coordinates arrive through the listener
		// after idle.
		assertTrue(viewer.getStreamerLocation(1001, listener));
		assertFalse(viewer.getStreamerLocation(1002, listener));
		idle();
		assertEquals(22.51, where[0], 1e-9);
		assertEquals(114.0, where[1], 1e-9);
	}
}
