/*
 * Runs the viewer's public flow once as a Robolectric test and prints each result without
 * asserting anything. It calls init with the app's files and cache directories, sets a
 * ViewerCallback and login info, then calls login and starts a LAN search. It then drains the main
 * looper so answers queued there reach the callbacks before destroy.
 */
package com.taltavik.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.callback.ViewerCallback;
import com.taltavik.rvs.viewer.constant.LoginError;
import com.taltavik.rvs.viewer.constant.LoginState;
import com.taltavik.rvs.viewer.constant.RvsSessionState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 001 used as an app would: start the SDK, sign in, search the LAN, shut down; prints what comes
 * back. Runs under Robolectric with the engine stand-in (README: the example's command).
 */
@RunWith(RobolectricTestRunner.class)
public class ViewerExample {

	@Test
	public void run() {
		Context context = RuntimeEnvironment.getApplication();
		Viewer viewer = Viewer.getViewer();
		// init takes the app version string and the files and cache directory paths; its return
		// code is printed as is.
		System.out.println("init: " + viewer.init(context, "1.0", context.getFilesDir().getPath(), context.getCacheDir().getPath()));
		System.out.println("SDK version: " + viewer.getRvsVersion());
		// The callback is set before login() and the LAN search, so it is already in place when
		// their answers are delivered.
		viewer.setCallBack(new ViewerCallback() {
			public void onLoginResult(LoginState state, int code, LoginError error) {
				System.out.println("login: " + state + ", error " + error);
			}
			public void onUpdateCID(long cid) {
				System.out.println("my CID: " + cid);
			}
			public void onSessionStateChange(long cid, RvsSessionState state) {
				System.out.println("streamer " + cid + ": " + state);
			}
		});
		viewer.setLoginInfo("my-company", 1L, "my-app", "my-licence");
		viewer.login();
		// The lambda gets one call per streamer found; its output appears only when the looper is
		// idled below.
		viewer.lanSearchStreamer((cid, ip, os) -> System.out.println("on the LAN: " + cid + " at " + ip + " (" + os + ")"));
		// the engine answers on the main thread: let it run
		shadowOf(Looper.getMainLooper()).idle();
		// destroy runs only after idle() has delivered everything queued on the main looper up to
		// that point.
		viewer.destroy();
		System.out.println("destroyed");
	}
}
