/*
 * Sets up every test: before each one it resets the Engine, gets the Viewer and calls init with
 * the files and cache folders, and after each one it calls destroy. Results reach the callbacks
 * only when idle runs the main looper's queued tasks, so tests call it before they check got.
 * login grants the licence when asked and then signs in; signInAndConnect also connects each
 * streamer with its own credentials and clears got, so that a test sees only its own events.
 */
package com.taltavik.rvs.viewer;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import engine.Engine;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts 003 as an app would, with the engine stand-in answering: streamer 1001 (password 1234,
 * two cameras, on the LAN), 1002 (abcd, old command protocol), 1003 (guest, off the LAN, a NAS).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

	protected Viewer viewer;
	protected Context context;
	/** what the callbacks got, in order */
	protected final List<String> got = new ArrayList<>();

	@Before
	public void start() {
		// The reset comes before getViewer and init, so no state from an earlier test is left in
		// the Engine.
		Engine.reset();
		context = RuntimeEnvironment.getApplication();
		viewer = Viewer.getViewer();
		viewer.init(context, "3.1", context.getFilesDir().getPath(), context.getCacheDir().getPath());
	}

	@After
	public void stop() {
		viewer.destroy();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** setLoginInfo and login; with granted, behind the licence check. */
	protected void login(boolean granted) {
		if (granted) {
			// Without this grant, login is refused with PACKAGE_NAME_ERR.
			Engine.grantLicence();
		}
		viewer.setLoginInfo("company", 12345L, "app", "licence");
		viewer.login();
		idle();
	}

	/** Signed in and connected to the given streamers with their passwords. */
	protected void signInAndConnect(long... cids) {
		login(true);
		for (long cid : cids) {
			// Credentials by cid: 1001 uses admin and 1234, 1002 uses admin and abcd, and every
			// other cid uses guest and guest.
			viewer.connectStreamer(cid, cid == 1003L ? "guest" : "admin", cid == 1001L ? "1234" : cid == 1002L ? "abcd" : "guest");
		}
		idle();
		got.clear();
	}
}
