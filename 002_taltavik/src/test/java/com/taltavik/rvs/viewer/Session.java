/*
 * Gives each Robolectric test of the viewer a fresh Viewer and one shared, ordered log of callback
 * events. startEngine resets Engine, sets the address the shadowed NetUtil.getLocalIp returns and
 * fetches Viewer.getViewer(); destroyViewer destroys that viewer after each test. Subclasses call
 * start to init the viewer, install viewerCallback and set the login info, or call connect, which
 * also grants the licence, logs in and opens a session to streamer 1001. Every callback appends
 * one string to got, so tests compare the whole list at once. idle runs the main looper so that
 * posted callbacks reach got.
 */
package com.taltavik.rvs.viewer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.taltavik.rvs.viewer.callback.ViewerCallback;
import com.taltavik.rvs.viewer.constant.AuthState;
import com.taltavik.rvs.viewer.constant.LoginError;
import com.taltavik.rvs.viewer.constant.LoginState;
import com.taltavik.rvs.viewer.constant.RemoteStreamerState;
import com.taltavik.rvs.viewer.constant.RvsError;
import com.taltavik.rvs.viewer.constant.RvsSessionState;
import com.taltavik.rvs.viewer.util.NetUtil;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

import engine.Engine;

/** Common set-up of 002's tests: the SDK started as an app would, with the stand-in answering. */
@Config(shadows = Session.Network.class)
public abstract class Session {
	/** the device's network: its address, "0.0.0.0" when it has none */
	@Implements(NetUtil.class)
	public static class Network {
		/**
		 * Static, so it is shared by every test in the JVM; startEngine sets it before each test,
		 * and a test may change it before start to run the viewer with no address.
		 */
		static String ip;

		@Implementation
		protected static String getLocalIp() {
			return ip;
		}
	}

	protected Viewer viewer;
	/** what the callbacks got, in order */
	protected final List<String> got = new ArrayList<>();

	/**
	 * Each event becomes one space-separated string built from the enum names, e.g.
	 * onSessionStateChange(1002, CONNECTED) gives "session 1002 CONNECTED".
	 */
	protected final ViewerCallback viewerCallback = new ViewerCallback() {
		public void onLoginResult(LoginState state, int code, LoginError error) { got.add("login " + state + " " + error); }
		public void onUpdateCID(long cid) { got.add("cid " + cid); }
		public void onSessionStateChange(long cid, RvsSessionState state) { got.add("session " + cid + " " + state); }
		public void onAuthResult(AuthState state, RvsError error) { got.add("auth " + state + " " + error); }
		public void onRemoteStreamerStateChange(long cid, RemoteStreamerState state, RvsError error) { got.add("peer " + cid + " " + state + " " + error); }
	};

	@Before
	public void startEngine() {
		// The reset and the address come first, so the viewer fetched below and the init in start
		// both see them.
		Engine.reset();
		Network.ip = "192.0.2.1";
		viewer = Viewer.getViewer();
	}

	@After
	public void destroyViewer() {
		// Also runs after tests that called destroy themselves and then reconnected, so every test
		// ends with its viewer destroyed.
		viewer.destroy();
	}

	/**
	 * Runs every task queued on the main looper; callbacks posted there appear in got only after
	 * this call.
	 */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** init, callback and login info, without the account system; with it when a symbol path is given */
	protected void start(String symbolPath) {
		// null takes the five-argument init and the four-argument login info; a path takes the
		// init with the symbol path and the login info with true.
		if (symbolPath == null) {
			assertTrue(viewer.init(RuntimeEnvironment.getApplication(), "1.0", "cfg", "cache"));
			viewer.setCallBack(viewerCallback);
			viewer.setLoginInfo("company", "key", "app", "licence");
		} else {
			assertTrue(viewer.init(RuntimeEnvironment.getApplication(), "1.0", "cfg", "cache", symbolPath));
			viewer.setCallBack(viewerCallback);
			viewer.setLoginInfo("company", "key", "app", "licence", true);
		}
	}

	/** signed in behind the licence check, with a session to streamer 1001 */
	protected void connect() {
		// The licence is granted before start, so login gets past the licence check rather than
		// being refused.
		Engine.grantLicence();
		start(null);
		viewer.login();
		assertTrue(viewer.connectStreamer(1001, "admin", "1234"));
		idle();
		// Drops the events of init, login and the 1001 session, so a test's asserts see only what
		// its own calls produced.
		got.clear();
	}
}
