/*
 * Shared setup for the view tests. Link turns each listener call into a string in got, so a test
 * can compare the whole sequence of events. show() and draw() replay the calls a GL thread would
 * make, until() polls with the main looper run between tries, and swipe() delivers a finger
 * gesture. Every view whose surface was created is remembered. After each test its surface is
 * destroyed and the audio handler's audio is released, so views and audio from one test are not
 * kept past it.
 */
package com.taltavik.rvs.viewer.ui;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.taltavik.rvs.audio.AudioIOHandler;
import com.taltavik.rvs.viewer.SdkTestBase;

import org.junit.After;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The views on the stand-in: listeners that write into got, the GL thread's calls, a finger. */
public abstract class ViewTestBase extends SdkTestBase {

	/** records startToLink, linkSucces, linkFailed, setRenderPos and onTapup */
	protected class Link implements GLMediaView.LinkCameraStatusListener, GLCloudVideoView.LinkMediaStatusListener, GLMediaView.RenderPostionCallBack {
		public void startToLink() { got.add("link"); }
		public void linkSucces() { got.add("ok"); }
		public void linkFailed(AbstractMediaView.LinkCameraError error) { got.add("fail " + error); }
		public void setRenderPos(int glW, int glH, int w, int h) { got.add("pos " + glW + "x" + glH + " " + w + "x" + h); }
		public void onTapup() { got.add("tap"); }
	}

	/** views whose surface was created: Media keeps them as stream-state callbacks until it is destroyed */
	private final List<AbstractMediaView> shown = new ArrayList<>();

	/**
	 * JUnit runs this after a failed test as well, so streams are released even when an assertion
	 * stops the test early.
	 */
	@After
	public void destroySurfaces() {
		for (AbstractMediaView view : shown) {
			view.surfaceDestroyed(view.getHolder());
		}
		AudioIOHandler.getInstance(context).releaseAudio();
	}

	/** Runs the main looper until cond holds: the views fetch the description on their own thread. */
	protected static void until(BooleanSupplier cond) throws InterruptedException {
		// This makes at most 300 tries of 10 ms, about three seconds. The condition is checked
		// before each sleep, so nothing waits when it already holds. A time-out raises no error,
		// so callers assert the condition again afterwards.
		for (int i = 0; i < 300 && !cond.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle();
		}
	}

	/** whether a thread that a view of this class started (its description poll) still runs */
	protected static boolean polling(Class<? extends AbstractMediaView> view) {
		// Thread.getAllStackTraces() takes a snapshot of all live threads. Matching the name plus
		// "$" finds nested and anonymous classes of exactly the given class. A thread running only
		// in the class itself, or in AbstractMediaView's own nested classes, is not counted.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				if (frame.getClassName().startsWith(view.getName() + "$")) {
					return true;
				}
			}
		}
		return false;
	}

	protected void surface(AbstractMediaView view) {
		view.surfaceCreated(view.getHolder());
		shown.add(view);
	}

	/** The surface is there: the GL thread gets it as w x h and draws (below). */
	protected void show(AbstractMediaView view, GLMediaViewRender render, int w, int h) throws InterruptedException {
		surface(view);
		draw(render, w, h);
	}

	/** What the GL thread does on a w x h surface: sets it up, then draws frames until the link (the last thing got) succeeded. */
	protected void draw(GLMediaViewRender render, int w, int h) throws InterruptedException {
		// null is passed for the GL10 and EGLConfig a GL thread would supply.
		render.onSurfaceCreated(null, null);
		render.onSurfaceChanged(null, w, h);
		// Each try draws one frame and runs the looper, and stops once the newest entry in got is
		// "ok". got must already hold an entry, since get(size - 1) on an empty list throws.
		until(() -> {
			render.onDrawFrame(null);
			idle();
			return "ok".equals(got.get(got.size() - 1));
		});
	}

	/** A finger on the screen from (x, y) moving by (dx, dy) in 10 steps of 10 ms. */
	protected static void swipe(View screen, float x, float y, float dx, float dy) {
		// All events share down time t, and event times grow by 10 ms per step. The tenth event is
		// ACTION_UP at (x + dx, y + dy). For example, swipe(screen, 100, 100, 300, 20) ends at
		// (400, 120). With dx and dy both 0, down and up fall on the same point.
		long t = SystemClock.uptimeMillis();
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, i < 10 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, x + dx * i / 10, y + dy * i / 10, 0));
		}
	}
}
