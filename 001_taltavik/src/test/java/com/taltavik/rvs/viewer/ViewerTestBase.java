/*
 * JUnit base for the viewer tests under Robolectric. Before each test it resets Engine, takes
 * Viewer.getViewer(), inits it with app version "2.1" and fixed paths, and sets login info; after
 * each test it destroys the viewer. Callbacks in the subclasses append to got, and idle() drains
 * the main looper where those callbacks are delivered.
 */
package com.taltavik.rvs.viewer;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import engine.Engine;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Starts 001 as an app would, with the engine stand-in answering; streamer 1001 speaks the new command protocol, 1002 the old. */
@RunWith(RobolectricTestRunner.class)
public abstract class ViewerTestBase {

	protected Viewer viewer;
	/** what the callbacks got, in order */
	protected final List<String> got = new ArrayList<>();

	@Before
	public void start() {
		// Reset first, so that licence and properties set by an earlier test do not carry over.
		Engine.reset();
		viewer = Viewer.getViewer();
		viewer.init(RuntimeEnvironment.getApplication(), "2.1", "/tmp/cfg", "/tmp/cache");
		viewer.setLoginInfo("company", 12345L, "app", "licence");
	}

	@After
	public void stop() {
		viewer.destroy();
	}

	protected static void idle() {
		// Runs everything queued on the main looper, which is where the engine's answers become
		// callbacks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Behind the licence check: signed in and connected to the given streamers with their passwords. */
	protected void signInAndConnect(long... cids) {
		// Without the licence grant, login is refused, as ViewerTest shows.
		Engine.grantLicence();
		viewer.login();
		for (long cid : cids) {
			// 1001 takes password "1234" and every other cid takes "abcd".
			viewer.connectStreamer(cid, "admin", cid == 1001L ? "1234" : "abcd");
		}
		idle();
		// Cleared so each test sees only the events it causes itself.
		got.clear();
	}
}
