/*
 * Drives GLCloudVideoView through cloud recordings and checks the events it reports in order. The
 * Link listener and the position listener both append to got, so one list records link states and
 * positions as they interleave. open() signs in, builds a fresh view and opens recording eid of
 * cid 1001, passing 45000 as the third argument. Each test then creates the surface and calls the
 * renderer by hand in place of a GL thread. It runs queued callbacks with idle() before it reads
 * got.
 */
package com.taltavik.rvs.viewer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.taltavik.rvs.viewer.exception.IllegalParamException;

import engine.Engine;
import engine.Playback;
import engine.v003.ShadowNativeMedia;

import java.util.Arrays;

import org.junit.Test;

/** GLCloudVideoView playing a cloud recording of the stand-in: progress, seek, sound, stop, link status. */
public class GLCloudVideoViewTest extends ViewTestBase {

	private GLCloudVideoView view;

	/**
	 * Both listeners are attached before openVideoFile, so the "link" of this first open is
	 * already recorded. Positions arrive as "at " followed by the value.
	 */
	private void open(String eid) {
		login(true);
		view = new GLCloudVideoView(context);
		view.setOnLinkCameraStatusListener(new Link());
		view.setVideoPositionListener(pos -> got.add("at " + pos));
		view.openVideoFile(1001L, eid, 45000);
	}

	@Test
	public void recordingPlaysSeeksReportsProgressAndStops() throws Exception {
		open("e1001-2");
		show(view, view.glMediaViewRender, 1080, 1920);
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		// With UNSPECIFIED specs the view is expected to measure 640x360, the same size the live
		// view test expects.
		assertEquals(Arrays.asList(640, 360), Arrays.asList(view.getMeasuredWidth(), view.getMeasuredHeight()));
		// The seek to 50 comes before the draw that completes the link. The expected list has "at
		// 0" before "ok" and "at 48" after it, so 48 is reported rather than the 50 that was
		// requested.
		view.seek(50);
		view.glMediaViewRender.onDrawFrame(null);
		idle();
		assertEquals(Arrays.asList("link", "at 0", "ok", "at 48"), got);
		Playback p = Engine.held(view.liveStreamId, Playback.class);
		// until() tries for about three seconds. Audio frames must have been decoded before sound
		// is switched off, or the check below fails.
		until(() -> p.audioFrame > 0);
		view.soundOff();
		// This passes only when sound is reported off and at least one audio frame had been
		// decoded.
		assertFalse(view.isSoundOn() || p.audioFrame == 0);
		long first = view.liveStreamId;
		// Opening a second recording on the same view is expected to release the first playback
		// without any stop call. liveStreamId then names the new one.
		view.openVideoFile(1001L, "e1001-3", 20000);
		assertNull(Engine.held(first, Playback.class));
		long id = view.liveStreamId;
		view.stopPlayVideo();
		idle();
		assertNull(Engine.held(id, Playback.class));
		// Closing the view through stopPlayVideo must not be reported as a LIVE_STREAM_CLOSED
		// failure.
		assertFalse(got.contains("fail LIVE_STREAM_CLOSED"));
	}

	@Test
	public void unknownFileTrialEndAndWrongArguments() throws Exception {
		// "e-none" is a recording the engine does not have. Once the surface exists and the looper
		// has run, it fails with LIVE_STREAM_CLOSED before the second open starts a new "link".
		open("e-none");
		surface(view);
		idle();
		view.openVideoFile(1001L, "e1001-3", 20000);
		draw(view.glMediaViewRender, 1080, 1920);
		// After endTrial one more frame is drawn. The expected tail, "fail TRIAL_TIME_OUT" then
		// "at 4", puts the failure before the last position report.
		ShadowNativeMedia.endTrial();
		view.glMediaViewRender.onDrawFrame(null);
		idle();
		assertEquals(Arrays.asList("link", "fail LIVE_STREAM_CLOSED", "link", "at 0", "ok", "fail TRIAL_TIME_OUT", "at 4"), got);
		// seek accepts only 0 to 100, so 101 throws IllegalParamException. Its message goes into
		// got right after the seven events asserted above, which is why the check reads indexes 7
		// and 8.
		try {
			view.seek(101);
		} catch (IllegalParamException e) {
			got.add(e.getMessage());
		}
		try {
			// A blank eid throws NullPointerException rather than IllegalArgumentException, with
			// the message checked below.
			view.openVideoFile(1001L, "", 20000);
		} catch (NullPointerException e) {
			got.add(e.getMessage());
		}
		assertEquals(Arrays.asList("progress is 101, not in [0, 100]", "eid should not be blank!"), got.subList(7, 9));
	}
}
