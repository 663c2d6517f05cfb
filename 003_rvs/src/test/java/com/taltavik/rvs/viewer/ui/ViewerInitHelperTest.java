/*
 * Subclasses ViewerInitHelper as an app would and records login results, CID updates, and each
 * streamer's session and presence state in got. The first test logs in while the engine refuses
 * the licence. It then grants the licence, logs in through a new helper and connects streamer
 * 1001. The second test shows login rejecting an empty getAppID().
 */
package com.taltavik.rvs.viewer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.taltavik.rvs.viewer.SdkTestBase;
import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.constant.LoginError;
import com.taltavik.rvs.viewer.constant.LoginState;
import com.taltavik.rvs.viewer.constant.RvsSessionState;
import com.taltavik.rvs.viewer.constant.StreamerConfigState;
import com.taltavik.rvs.viewer.constant.StreamerInfoType;
import com.taltavik.rvs.viewer.constant.StreamerPresenceState;

import engine.Engine;

import java.util.Arrays;

import org.junit.Test;

/** ViewerInitHelper as an app subclasses it: start, login (refused by the licence, or behind it), logout, again. */
public class ViewerInitHelperTest extends SdkTestBase {

	/**
	 * Config and info callbacks are left empty, so got holds only login, cid, session and presence
	 * entries. appId is a field so that a test can change it before login().
	 */
	private class Helper extends ViewerInitHelper {
		String appId = "app";
		Helper() { super(ViewerInitHelperTest.this.context); }
		public String getCompanyID() { return "company"; }
		public long getCompanyKey() { return 12345L; }
		public String getAppID() { return appId; }
		public String getLicense() { return "licence"; }
		public void onLoginResult(LoginState state, int progress, LoginError error) { got.add(state + " " + error); }
		public void onUpdateCID(long cid) { got.add("cid " + cid); }
		public void onSessionStateChange(long cid, RvsSessionState state) { got.add(cid + " " + state); }
		public void onStreamerPresenceState(long cid, StreamerPresenceState state) { got.add(cid + " " + state); }
		public void onStreamerConfigState(long cid, StreamerConfigState state) {}
		public void onStreamerInfoUpdate(long cid, StreamerInfoType key) {}
	}

	@Test
	public void loginIsRefusedAndAfterLogoutANewHelperLogsInBehindTheLicence() {
		Helper helper = new Helper();
		// Every helper's viewer is the single Viewer instance, so all helpers share one sign-in.
		assertSame(Viewer.getViewer(), helper.viewer);
		assertSame(helper.viewer, new Helper().viewer);
		helper.login();
		idle();
		helper.logout();
		// The licence is granted only after the refused attempt has been logged out and before the
		// new helper logs in. The two DISCONNECT PACKAGE_NAME_ERR entries both come before this
		// point.
		Engine.grantLicence();
		helper = new Helper();
		helper.login();
		idle();
		// With the licence granted, the expected order is CONNECTED, then the viewer's CID, then
		// 1001 ONLINE before 1001 CONNECTED.
		helper.viewer.connectStreamer(1001L, "admin", "1234");
		idle();
		assertEquals(Arrays.asList("DISCONNECT PACKAGE_NAME_ERR", "DISCONNECT PACKAGE_NAME_ERR", "CONNECTED NO_ERROR", "cid " + Engine.VIEWER_CID, "1001 ONLINE", "1001 CONNECTED"), got);
		helper.logout();
	}

	/**
	 * An empty app id makes login() throw NullPointerException. got holds only that message, so no
	 * login result was reported even after idle().
	 */
	@Test
	public void anEmptyAppIdThrowsAndNothingIsLoggedIn() {
		Helper helper = new Helper();
		helper.appId = "";
		try {
			helper.login();
		} catch (NullPointerException e) {
			got.add(e.getMessage());
		}
		idle();
		helper.logout();
		assertEquals(Arrays.asList("getAppID() can not return \"\"."), got);
	}
}
