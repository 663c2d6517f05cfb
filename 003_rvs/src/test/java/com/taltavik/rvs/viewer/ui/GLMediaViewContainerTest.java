/*
 * Builds GLMediaViewContainer for connected camera 1001 on a 1080x1920 portrait screen. It checks
 * where the container places the video, the full-screen ImageView and the record overlay, and how
 * these change in landscape. container() sets resources and callbacks before init(). It then
 * measures and lays the container out at exactly 1080x1920, so child positions can be read without
 * a window.
 */
package com.taltavik.rvs.viewer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** GLMediaViewContainer around a live camera: the video centred, the full-screen button, the record overlay, taps. */
public class GLMediaViewContainerTest extends ViewTestBase {

	private final Link link = new Link();

	private GLMediaViewContainer container(long cid) {
		GLMediaViewContainer c = new GLMediaViewContainer(context, cid);
		c.setFullImgRes(android.R.drawable.ic_menu_crop);
		c.setRecordTextRes(android.R.layout.simple_list_item_2);
		c.setIFullCall(() -> got.add("full screen"));
		c.setOnLinkCameraStatusListener(link);
		c.setRenderPostionCallBack(link);
		c.init();
		// getGLMedia() is read only after init(), and both sides of the surface view are set to
		// WRAP_CONTENT.
		c.getGLMedia().setSufaceViewSize(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		c.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		c.layout(0, 0, 1080, 1920);
		return c;
	}

	@Test
	public void videoCentredWithFullScreenButtonInPortraitOnly() throws Exception {
		signInAndConnect(1001L);
		GLMediaViewContainer c = container(1001L);
		GLMediaView view = c.getGLMedia();
		// The expected numbers match a 640x360 frame scaled to the 1080 width. 1080*360/640 =
		// 607.5 gives height 607, and (1920-607)/2 = 656.5 gives top 656.
		assertEquals(Arrays.asList(656, 607), Arrays.asList(view.getTop(), view.getHeight()));
		show(view, view.glMediaViewRender, 1080, 607);
		// The test relies on the child order: index 1 is the record overlay and index 2 the
		// full-screen button.
		View full = c.getChildAt(2), record = c.getChildAt(1);
		// Both bottom margins equal the video's top offset of 656.
		assertEquals(Arrays.asList(true, View.VISIBLE, 656, 656), Arrays.asList(full instanceof ImageView, full.getVisibility(),
				((FrameLayout.LayoutParams) full.getLayoutParams()).bottomMargin, ((FrameLayout.LayoutParams) record.getLayoutParams()).bottomMargin));
		// The click yields "full screen". The swipe with no movement at (500, 900) lies inside the
		// video, which spans 656 to 1263. It counts as a tap only after gestures are enabled.
		full.performClick();
		view.enableGestureMoveIPCamera(true);
		swipe(c, 500, 900, 0, 0);
		// Landscape qualifiers and a 1920x1080 surface are expected to hide the button, as
		// INVISIBLE rather than GONE, and to drop the overlay's bottom margin to 0.
		RuntimeEnvironment.setQualifiers("+land");
		view.glMediaViewRender.onSurfaceChanged(null, 1920, 1080);
		view.glMediaViewRender.onDrawFrame(null);
		idle();
		assertEquals(Arrays.asList(View.INVISIBLE, 0), Arrays.asList(full.getVisibility(), ((FrameLayout.LayoutParams) record.getLayoutParams()).bottomMargin));
		assertEquals(Arrays.asList("link", "ok", "full screen", "tap"), got);
		// After stopLink the container no longer returns its GLMediaView.
		c.stopLink();
		assertNull(c.getGLMedia());
	}
}
