/*
 * Checks that a reply posted straight onto the CBP message loop reaches Command's query callback
 * on the Android main looper. The test issues an SD-card query to get a handle and posts a message
 * that carries that handle with two sizes. It then idles the main looper and expects the callback
 * to receive handle, total and free in that order. It does not extend the base class, so it sets
 * up and destroys the Viewer itself.
 */
package com.taltavik.rvs.viewer;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.taltavik.cbp.CbpMessage;
import com.taltavik.cbp.CbpSys;
import com.taltavik.rvs.viewer.callback.QueryCommandCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageLoopTest {

	@Test
	public void sdCardReplyPostedByTheEngineReachesTheQueryCallback() {
		Viewer viewer = Viewer.getViewer();
		viewer.init(RuntimeEnvironment.getApplication(), "1.0", "/tmp", "/tmp");
		viewer.setLoginInfo("company", 1L, "app", "licence");
		final List<long[]> got = new ArrayList<long[]>();
		viewer.getCommand().setQueryCmdCallback(new QueryCommandCallback() {
			public void onReqStreamerTimeZone(long id, String tz, int offset, int dst) {}
			public void onReqStreamerSDCardInfo(long id, long total, long free) { got.add(new long[]{id, total, free}); }
			public void onReqStreamerWifiStatus(long id, int status) {}
		});
		long handle = viewer.getCommand().reqStreamerSDCardInfo(1001L);

		// Field 0 carries the handle, and fields 300 and 301 carry total and free, as the
		// assertion below shows.
		CbpSys.postMsg(new CbpMessage(26, 90).putXXLSIZE(0, handle).putXXLSIZE(300, 4096L).putXXLSIZE(301, 1024L));
		// The callback runs only when the main looper is drained, not at postMsg.
		shadowOf(Looper.getMainLooper()).idle();

		assertArrayEquals(new long[]{handle, 4096L, 1024L}, got.get(0));
		viewer.destroy();
	}
}
