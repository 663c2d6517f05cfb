/*
 * Runs the SDK the way an app would, under Robolectric, and prints each result. It inits the
 * Viewer with the app's files and cache directories, sets the viewer callback, sets login info and
 * logs in, then sets the account callback and starts an e-mail login and a LAN search. None of the
 * answers are printed until the main looper is idled; after that the account info is printed and
 * the viewer destroyed. Callbacks are registered before the calls whose answers they print, since
 * answers arrive during the idle.
 */
package com.taltavik.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.taltavik.rvs.viewer.Account;
import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.callback.ViewerCallback;
import com.taltavik.rvs.viewer.constant.AccountLoginState;
import com.taltavik.rvs.viewer.constant.AuthState;
import com.taltavik.rvs.viewer.constant.LoginError;
import com.taltavik.rvs.viewer.constant.LoginState;
import com.taltavik.rvs.viewer.constant.RemoteStreamerState;
import com.taltavik.rvs.viewer.constant.RvsError;
import com.taltavik.rvs.viewer.constant.RvsSessionState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 002 used as an app would: start the SDK, sign in, sign in to the account by e-mail, search the
 * LAN, shut down; prints what comes back. Runs under Robolectric with the engine stand-in (README:
 * the example's command).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountExample {

	@Test
	public void run() {
		Context context = RuntimeEnvironment.getApplication();
		Viewer viewer = Viewer.getViewer();
		// init returns a boolean, which is printed as is.
		System.out.println("init: " + viewer.init(context, "1.0", context.getFilesDir().getPath(), context.getCacheDir().getPath()));
		System.out.println("SDK version: " + viewer.getRvsVersion());
		viewer.setCallBack(new ViewerCallback() {
			public void onLoginResult(LoginState state, int code, LoginError error) {
				System.out.println("login: " + state + ", error " + error);
			}
			public void onUpdateCID(long cid) {
				System.out.println("my CID: " + cid);
			}
			// Session and remote-streamer changes are ignored here; only login, CID and auth are
			// printed.
			public void onSessionStateChange(long cid, RvsSessionState state) {}
			public void onAuthResult(AuthState state, RvsError error) {
				System.out.println("auth: " + state + ", error " + error);
			}
			public void onRemoteStreamerStateChange(long cid, RemoteStreamerState state, RvsError error) {}
		});
		// The five-argument overload takes the key as a String.
		viewer.setLoginInfo("my-company", "my-key", "my-app", "my-licence", true);
		viewer.login();
		Account account = viewer.getAccount();
		// Only the account login result and request results are printed; the other account
		// callbacks do nothing here.
		account.setAccountCallback(new Account.AccountCallback() {
			public void onLoginResult(AccountLoginState state, RvsError err) {
				System.out.println("account login: " + state + ", error " + err);
			}
			public void onGetPhoneNumberVerifyCode(long requestId, String code, RvsError err) {}
			public void onGetTaskPoint(long requestId, int points, int total, int timesLeft, RvsError err) {}
			public void onGetTotalPoint(long requestId, long totalPoint, RvsError err) {}
			public void onCidBindedByOtherAccount(long cid) {}
			public void onGetRequestResult(long requestId, RvsError err) {
				System.out.println("request " + requestId + ": " + err);
			}
		});
		// loginByEmail returns its request id at once, and its result comes later through the
		// account callback.
		System.out.println("e-mail login, request " + account.loginByEmail("anna@example.com", "anna-pw"));
		viewer.lanSearchStreamer((cid, ip, os) -> System.out.println("on the LAN: " + cid + " at " + ip + " (" + os + ")"));
		// the engine answers on the main thread: let it run
		shadowOf(Looper.getMainLooper()).idle();
		// Printed after the idle, so any answer to the e-mail login has already been delivered.
		System.out.println("account: " + account.getAccountInfo());
		viewer.destroy();
		System.out.println("destroyed");
	}
}
