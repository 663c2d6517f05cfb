/*
 * Checks GLMediaView against live cameras of streamers connected by signInAndConnect. It covers
 * drawing the chosen camera, sound and talk-back, rebinding, record and capture, commands, quality
 * switching, gestures and link failures. bind() creates a fresh view whose shared Link writes
 * every listener event into got, then binds the cid and camera. Tests then call show() or draw()
 * to play the GL thread, call idle() to run queued callbacks, and compare got in order.
 * Engine.held(view.liveStreamId, Playback.class) gives the engine's state for the view's stream;
 * the tests expect null once the stream is released.
 */
package com.taltavik.rvs.viewer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import com.taltavik.cbp.CbpSys;
import com.taltavik.cbp.CbpSysCb;

import engine.Engine;
import engine.Playback;
import engine.v003.ShadowNativeMedia;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;

/** GLMediaView showing a live camera of the stand-in, with sound, talk-back, record, capture, commands and gestures. */
public class GLMediaViewTest extends ViewTestBase {

	private GLMediaView view;
	private final Link link = new Link();

	/**
	 * The listeners are attached before bindCid, so the first "link" is recorded.
	 */
	private void bind(long cid, int camera) {
		view = new GLMediaView(context);
		view.setOnLinkCameraStatusListener(link);
		view.setRenderPostionCallBack(link);
		view.bindCid(cid, camera);
	}

	@Test
	public void liveVideoOfTheChosenStreamIsDrawnWithSoundAndTalkBack() throws Exception {
		signInAndConnect(1001L);
		bind(1001L, 1);
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		assertEquals(Arrays.asList(640, 360), Arrays.asList(view.getMeasuredWidth(), view.getMeasuredHeight()));
		show(view, view.glMediaViewRender, 1080, 1920);
		// The position report gives the 1080x1920 GL surface and a 1080x607 video area, which is
		// 1080*360/640 = 607.5 rounded down.
		assertEquals(Arrays.asList("link", "pos 1080x1920 1080x607", "ok"), got);
		Playback p = Engine.held(view.liveStreamId, Playback.class);
		// The playback uses camera 1, as passed to bind, at the stream's width of 640.
		assertEquals(Arrays.asList(1, 640), Arrays.asList(p.camera, p.width));
		until(() -> p.audioFrame > 0);
		// After soundOff the frame counter is read twice, 50 ms apart. Equal values show that
		// audio frames are no longer pulled at all, not merely muted.
		view.soundOff();
		Thread.sleep(50);
		int heard = p.audioFrame;
		Thread.sleep(50);
		assertEquals(heard, p.audioFrame);
		assertFalse(view.isSoundOn());
		view.soundOn();
		// soundOn must resume pulling audio; until() waits for the counter to pass the value
		// sampled while sound was off.
		until(() -> p.audioFrame > heard);
		assertTrue(view.isSoundOn() && p.audioFrame > heard);
		view.startSendRevAudio();
		// The talk-back channel comes from the viewer's media. The first element of the long[] the
		// engine holds for it must grow while audio is sent, and the entry must be gone after
		// stopSendRevAudio.
		long channel = viewer.getMedia().getAudioWriteChannel();
		until(() -> Engine.held(channel, long[].class)[0] > 0);
		assertTrue(view.isSendRevAudio() && Engine.held(channel, long[].class)[0] > 0);
		view.stopSendRevAudio();
		assertNull(Engine.held(channel, long[].class));
		long id = view.liveStreamId;
		// Destroying the surface releases the stream. got still holds only the three start-up
		// events, so no failure was reported on close.
		view.surfaceDestroyed(view.getHolder());
		idle();
		assertNull(Engine.held(id, Playback.class));
		assertEquals(3, got.size());
	}

	/**
	 * Rebinding a shown view to camera 1 and drawing again until "ok" must release the camera 0
	 * playback and play camera 1 under a new liveStreamId.
	 */
	@Test
	public void rebindingAShownViewPlaysTheNewCameraInsteadOfTheOld() throws Exception {
		signInAndConnect(1001L);
		bind(1001L, 0);
		show(view, view.glMediaViewRender, 1080, 1920);
		long old = view.liveStreamId;
		view.bindCid(1001L, 1);
		draw(view.glMediaViewRender, 1080, 1920);
		assertNull(Engine.held(old, Playback.class));
		assertEquals(1, Engine.held(view.liveStreamId, Playback.class).camera);
	}

	/**
	 * The surface is created but never drawn, and the stream is closed from the media side. The
	 * view must report LIVE_STREAM_CLOSED, and after closeLiveVideo no thread of a nested class of
	 * GLMediaView may still run.
	 */
	@Test
	public void aStreamClosedBeforeItsDescriptionLeavesNoThreadPollingForIt() throws Exception {
		signInAndConnect(1001L);
		bind(1001L, 0);
		surface(view);
		viewer.getMedia().closeStream(view.liveStreamId);
		idle();
		view.closeLiveVideo();
		// polling() may stay true for a moment after the close, so until() gives the thread up to
		// about three seconds to end.
		until(() -> !polling(GLMediaView.class));
		assertFalse(polling(GLMediaView.class));
		assertEquals(Arrays.asList("link", "fail LIVE_STREAM_CLOSED"), got);
	}

	@Test
	public void recordAndCaptureWriteTheShownVideo() throws Exception {
		signInAndConnect(1001L);
		bind(1001L, 0);
		show(view, view.glMediaViewRender, 1080, 1920);
		File video = new File(context.getCacheDir(), "live.mjpg"), jpg = new File(context.getCacheDir(), "shot.jpg");
		// With nothing being recorded, stopRecordVideo returns false.
		assertFalse(view.stopRecordVideo());
		assertTrue(view.startRecordVideo(video.getPath()));
		assertTrue(view.isRecordingVideo());
		assertTrue(view.stopRecordVideo());
		assertTrue(video.length() > 0);
		// The capture is expected at the stream's 640x360, not at the 1080x1920 surface size.
		assertTrue(view.takeCapture(jpg.getPath()));
		BufferedImage shot = ImageIO.read(jpg);
		assertEquals(Arrays.asList(640, 360), Arrays.asList(shot.getWidth(), shot.getHeight()));
		// A path that does not end in .jpg throws NullPointerException, and its message is the
		// last entry in got.
		try {
			view.takeCapture(new File(context.getCacheDir(), "shot.png").getPath());
		} catch (NullPointerException e) {
			got.add(e.getMessage());
		}
		assertEquals("picturePath should end with .jpg !", got.get(got.size() - 1));
	}

	/**
	 * Each command's callback gets a result code, and all of them are 0 on 1001. The user
	 * command's reply carries the text sent. After changeQulity(false, ...), isHighQuality stays
	 * false.
	 */
	@Test
	public void commandsAndUserCommandReportTheirResults() throws Exception {
		signInAndConnect(1001L, 1002L);
		bind(1001L, 0);
		view.toggleCameraFlash(r -> got.add("torch " + r));
		view.switchFrontRearCamera(r -> got.add("front/rear " + r));
		view.flipCamera(r -> got.add("flip " + r));
		view.changeQulity(false, r -> got.add("quality " + r));
		view.sendUserCommand("hello", r -> got.add("reply " + r));
		idle();
		assertFalse(view.isHighQuality());
		// After rebinding to 1002, the same front/rear command is expected to give 30002 instead
		// of 0.
		view.bindCid(1002L, 0);
		view.switchFrontRearCamera(r -> got.add("front/rear " + r));
		idle();
		assertEquals(Arrays.asList("torch 0", "front/rear 0", "flip 0", "quality 0", "reply hello", "front/rear 30002"), got);
	}

	/** the width of the stream the engine plays for the view and of the frame its renderer holds */
	private List<Integer> shownWidths() throws Exception {
		File jpg = new File(context.getCacheDir(), "shown.jpg");
		assertTrue(view.takeCapture(jpg.getPath()));
		// The stream's width and the captured width agree only when the renderer holds frames of
		// the current stream rather than the one before a switch.
		return Arrays.asList(Engine.held(view.liveStreamId, Playback.class).width, ImageIO.read(jpg).getWidth());
	}

	@Test
	public void qualityChangeOnANasSwitchesBetweenItsStreams() throws Exception {
		// On 1003, setQualityHigh(false) before bindCid picks a stream 320 wide, measured as
		// 320x180. The loop below expects a 640 one as well.
		signInAndConnect(1003L);
		view = new GLMediaView(context);
		view.setOnLinkCameraStatusListener(link);
		view.setQualityHigh(false);
		view.bindCid(1003L, 0);
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		assertEquals(Arrays.asList(320, 180), Arrays.asList(view.getMeasuredWidth(), view.getMeasuredHeight()));
		show(view, view.glMediaViewRender, 1080, 1920);
		assertEquals(Arrays.asList(320, 320), shownWidths());
		// changeQulity is called with false on both passes. Yet isHighQuality is expected true
		// after the first and false after the second, so each call switches to the other stream.
		// Each switch adds "link", "quality 0" and "ok" and releases the old playback.
		for (boolean high : new boolean[] {true, false}) {
			long old = view.liveStreamId;
			view.changeQulity(false, r -> got.add("quality " + r));
			draw(view.glMediaViewRender, 1080, 1920);
			assertEquals(high, view.isHighQuality());
			assertNull(Engine.held(old, Playback.class));
			assertEquals(high ? Arrays.asList(640, 640) : Arrays.asList(320, 320), shownWidths());
		}
		assertEquals(Arrays.asList("link", "ok", "link", "quality 0", "ok", "link", "quality 0", "ok"), got);
	}

	/**
	 * Without enableGestureMoveIPCamera neither the fling nor the tap reaches got. With it, the
	 * tap is reported and one message with id 130 arrives.
	 */
	@Test
	public void flingMovesTheCameraAndTapReachesTheAppOnlyWithGestures() throws Exception {
		signInAndConnect(1001L);
		bind(1001L, 0);
		FrameLayout screen = new FrameLayout(context);
		screen.addView(view);
		screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 1080, 1920);
		// The callback returns 0 either way. The && makes it record only messages with id 130,
		// adding "ptz " and field 1, or -1 when that field is missing.
		CbpSysCb ptz = m -> m.getMsgID() == 130 && got.add("ptz " + m.getUI(1, -1)) ? 0 : 0;
		CbpSys.registerCallBack(26, ptz);
		// This moves 30 px right and 2 px down per step, ending at (400, 120). The second swipe
		// does not move, so it ends where it began.
		swipe(screen, 100, 100, 300, 20);
		swipe(screen, 100, 100, 0, 0);
		idle();
		assertEquals(0, got.size());
		view.enableGestureMoveIPCamera(true);
		swipe(screen, 100, 100, 300, 20);
		swipe(screen, 100, 100, 0, 0);
		idle();
		// Unregistering before the assertion keeps the callback from outliving this test even when
		// the assertion fails. The expected order puts "tap" before "ptz 0", although the fling
		// came first.
		CbpSys.unregisterCallBack(26, ptz);
		assertEquals(Arrays.asList("tap", "ptz 0"), got);
	}

	@Test
	public void linkFailsWithoutCameraWhenTheStreamClosesAndOnTrialEnd() throws Exception {
		signInAndConnect(1001L);
		// Camera 2 is expected to fail at once with NO_CAMERA_INFO and no "link". Rebinding to
		// camera 0 then links normally.
		bind(1001L, 2);
		view.bindCid(1001L, 0);
		show(view, view.glMediaViewRender, 1080, 1920);
		viewer.getMedia().closeStream(view.liveStreamId);
		idle();
		view.closeLiveVideo();
		// Closing and reopening the live video on the same surface starts a new link, which draw()
		// runs until "ok".
		view.openLiveVideo();
		draw(view.glMediaViewRender, 1080, 1920);
		// After endTrial, one more frame is drawn, and the list must end with TRIAL_TIME_OUT.
		ShadowNativeMedia.endTrial();
		view.glMediaViewRender.onDrawFrame(null);
		assertEquals(Arrays.asList("fail NO_CAMERA_INFO", "link", "pos 1080x1920 1080x607", "ok", "fail LIVE_STREAM_CLOSED",
				"link", "pos 1080x1920 1080x607", "ok", "fail TRIAL_TIME_OUT"), got);
	}
}
