/*
 * Drives the SDK from start to finish under Robolectric, the way an app would. MyViewer subclasses
 * ViewerInitHelper with fixed account values and prints login, CID and session events.
 * LiveActivity creates a LiveView, registers itself for link status and render position, and binds
 * the view to camera 0 of streamer 1001. run logs in and connects 1001, starts the activity, then
 * makes the surface and renderer calls a device's GL thread would make until the view reports a
 * link. It then takes a JPEG snapshot and logs out.
 */
package com.taltavik.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.constant.LoginError;
import com.taltavik.rvs.viewer.constant.LoginState;
import com.taltavik.rvs.viewer.constant.RvsSessionState;
import com.taltavik.rvs.viewer.constant.StreamerConfigState;
import com.taltavik.rvs.viewer.constant.StreamerInfoType;
import com.taltavik.rvs.viewer.constant.StreamerPresenceState;
import com.taltavik.rvs.viewer.ui.AbstractMediaView.LinkCameraError;
import com.taltavik.rvs.viewer.ui.GLMediaView;
import com.taltavik.rvs.viewer.ui.GLMediaViewRender;
import com.taltavik.rvs.viewer.ui.ViewerInitHelper;

import engine.Engine;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 003 used as an app would: its ViewerInitHelper starts the SDK and logs in, an Activity shows
 * camera 0 of streamer 1001 in a GLMediaView; prints what the view reports. Runs under
 * Robolectric with the engine stand-in (README: the example's command).
 */
@RunWith(RobolectricTestRunner.class)
public class LiveViewExample {

	/** The app's start: its company, app and licence, and what the SDK tells it. */
	static class MyViewer extends ViewerInitHelper {
		MyViewer(Context context) { super(context); }
		public String getCompanyID() { return "my-company"; }
		public long getCompanyKey() { return 1L; }
		public String getAppID() { return "my-app"; }
		public String getLicense() { return "my-licence"; }
		public void onLoginResult(LoginState state, int progress, LoginError error) { System.out.println("login: " + state + ", error " + error); }
		public void onUpdateCID(long cid) { System.out.println("my CID: " + cid); }
		public void onSessionStateChange(long cid, RvsSessionState state) { System.out.println("streamer " + cid + ": " + state); }
		/**
		 * Presence, config and info-update events are ignored; only login, CID and session changes
		 * are printed.
		 */
		public void onStreamerPresenceState(long cid, StreamerPresenceState state) {}
		public void onStreamerConfigState(long cid, StreamerConfigState state) {}
		public void onStreamerInfoUpdate(long cid, StreamerInfoType key) {}
	}

	/** The view, with its renderer at hand for what the GL thread does on a device. */
	static class LiveView extends GLMediaView {
		LiveView(Context context) { super(context); }
		/**
		 * Returns GLMediaView's renderer field, so run can call the renderer's surface and draw
		 * methods itself.
		 */
		GLMediaViewRender render() { return glMediaViewRender; }
	}

	/** Shows camera 0 of streamer 1001. */
	public static class LiveActivity extends Activity implements GLMediaView.LinkCameraStatusListener, GLMediaView.RenderPostionCallBack {
		LiveView view;
		/**
		 * Set on the main thread by linkSucces and polled by the draw loop in run, which idles the
		 * looper between checks.
		 */
		boolean linked;

		@Override
		protected void onCreate(Bundle state) {
			super.onCreate(state);
			view = new LiveView(this);
			view.setOnLinkCameraStatusListener(this);
			view.setRenderPostionCallBack(this);
			setContentView(view);
			// Binding happens in onCreate, so it is in place before run drives the surface.
			view.bindCid(1001L, 0);
		}
		public void startToLink() { System.out.println("linking..."); }
		public void linkSucces() { System.out.println("linked"); linked = true; }
		public void linkFailed(LinkCameraError error) { System.out.println("link failed: " + error); }
		public void setRenderPos(int glW, int glH, int w, int h) { System.out.println("video shown at " + w + "x" + h + " on a " + glW + "x" + glH + " surface"); }
		public void onTapup() {}
	}

	@Test
	public void run() throws Exception {
		// the stand-in's licence verdict refuses every licence (login reports it); the example goes on behind it
		Engine.grantLicence();
		MyViewer app = new MyViewer(RuntimeEnvironment.getApplication());
		app.login();
		Viewer.getViewer().connectStreamer(1001L, "admin", "1234");
		// Delivers the posted login and session callbacks before the activity is built.
		shadowOf(Looper.getMainLooper()).idle();
		// setup() takes the activity through create, start and resume, so onCreate has already
		// built and bound the view.
		LiveActivity activity = Robolectric.buildActivity(LiveActivity.class).setup().get();
		LiveView view = activity.view;
		// what the screen and the GL thread do on a device: the surface comes, frames are drawn
		view.surfaceCreated(view.getHolder());
		GLMediaViewRender render = view.render();
		// null GL10 and EGLConfig are passed because the renderer works only through GLES20;
		// 1280x720 is the surface size used for the viewport and the size report.
		render.onSurfaceCreated(null, null);
		render.onSurfaceChanged(null, 1280, 720);
		// At most 200 draws about 10 ms apart, roughly 2 s, stopping once linkSucces has run; the
		// idle after each draw delivers the size and link posts the renderer queues on the main
		// handler.
		for (int i = 0; i < 200 && !activity.linked; i++) {
			Thread.sleep(10);
			render.onDrawFrame(null);
			shadowOf(Looper.getMainLooper()).idle();
		}
		File shot = new File(activity.getCacheDir(), "shot.jpg");
		System.out.println("snapshot: " + view.takeCapture(shot.getPath()) + ", " + shot.length() + " bytes of JPEG");
		// The surface goes away before logout, as it does when a screen closes.
		view.surfaceDestroyed(view.getHolder());
		app.logout();
		System.out.println("logged out");
	}
}
