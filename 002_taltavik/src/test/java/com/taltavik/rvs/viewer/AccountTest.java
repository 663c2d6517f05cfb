/*
 * Drives Account through its callbacks. Each callback appends one line to got, and each test
 * compares got with the exact expected list. Requests are issued, then idle() is called; for
 * addCid, await polls instead. Request ids returned by the calls tie each "r<id>" line to its
 * request. Lines without an id, such as login results, are matched only by their position in the
 * list.
 */
package com.taltavik.rvs.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.taltavik.rvs.viewer.bean.CidInfo;
import com.taltavik.rvs.viewer.constant.AccountLoginState;
import com.taltavik.rvs.viewer.constant.DeviceBindStatus;
import com.taltavik.rvs.viewer.constant.RvsError;
import com.taltavik.rvs.viewer.constant.RvsTaskId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import engine.v002.SignInService;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends Session {
	/**
	 * PHONE is refused a register code but is given a service code. registerAndLogIn then logs in
	 * with that service code.
	 */
	private static final String ANNA = "anna@example.com", PHONE = "13800000001";
	private Account account;
	/**
	 * Set on every verify-code callback, even a failed one: it becomes null at the end of the
	 * first part of registerAndLogIn. Tests request a fresh code before each use.
	 */
	private String code;

	/**
	 * onLoginResult has no request id. In the expected lists it always sits just before the
	 * "r<id>" line of the login request that caused it.
	 */
	private final Account.AccountCallback callback = new Account.AccountCallback() {
		public void onLoginResult(AccountLoginState state, RvsError err) { got.add("login " + state + " " + err); }
		public void onGetPhoneNumberVerifyCode(long id, String verifyCode, RvsError err) { code = verifyCode; got.add("code " + id + " " + err); }
		public void onGetTaskPoint(long id, int points, int total, int timesLeft, RvsError err) { got.add("task " + id + " " + points + " " + total + " " + timesLeft + " " + err); }
		public void onGetTotalPoint(long id, long total, RvsError err) { got.add("total " + id + " " + total + " " + err); }
		public void onCidBindedByOtherAccount(long cid) { got.add("bound elsewhere " + cid); }
		public void onGetRequestResult(long id, RvsError err) { got.add("r" + id + " " + err); }
	};
	/**
	 * The third field is null except when another account already holds the CID. In that case it
	 * carries that account's name.
	 */
	private final Account.AddCidCallback added = new Account.AddCidCallback() {
		public void onAddCidFinish(long id, RvsError err, String cid) { got.add("add " + id + " " + err + " " + cid); }
	};

	/** signed in behind the licence (session to 1001), the account system as anna */
	private void signIn() {
		connect();
		account = viewer.getAccount();
		account.setAccountCallback(callback);
		account.loginByEmail(ANNA, "anna-pw");
		idle();
		// Drops the lines from this sign-in so each test's expected list starts with its own
		// requests.
		got.clear();
	}

	/** addCid's request leaves on the Account timer's thread: wait for n results */
	private void await(int n) throws InterruptedException {
		// Polls up to 100 times, sleeping 20 ms each time, for about 2 seconds in all. It calls
		// idle() on each pass so results coming from the timer thread get recorded. It stops early
		// once got holds n lines and never fails on its own; the assertion that follows does.
		for (int i = 0; i < 100 && got.size() < n; i++) {
			Thread.sleep(20);
			idle();
		}
	}

	@Test
	public void licenceRefusesTheSignIn() {
		// Starts with start(null) instead of connect(). The email login then fails with
		// USRSYSTEM_FAIL and PACKAGE_NAME_ERR, the request result repeats that error, and no user
		// mid is set.
		start(null);
		viewer.login();
		account = viewer.getAccount();
		account.setAccountCallback(callback);
		idle();
		got.clear();
		long id = account.loginByEmail(ANNA, "anna-pw");
		idle();
		assertEquals(Arrays.asList("login USRSYSTEM_FAIL PACKAGE_NAME_ERR", "r" + id + " PACKAGE_NAME_ERR"), got);
		assertNull(account.getUsrMid());
	}

	@Test
	public void registerAndLogIn() {
		signIn();
		long id1 = account.getRegisterVerifyCode("13900000009");
		// This idle() must run before the next calls. code is read when registerByPhoneNumber's
		// arguments are evaluated, so the verify code has to have arrived already.
		idle();
		long id2 = account.registerByPhoneNumber("13900000009", "000000", "pw");
		long id3 = account.registerByPhoneNumber("13900000009", code, "pw");
		long id4 = account.loginByPhoneNumber("13900000009", "bad");
		long id5 = account.loginByPhoneNumber("13900000009", "pw");
		long id6 = account.registerByEmail(ANNA, "pw");
		long id7 = account.getRegisterVerifyCode(PHONE);
		idle();
		// Traced in order: the register code arrives, the fixed "000000" is refused, and the real
		// code succeeds. A wrong password fails, with a login line before its result, and the
		// right one succeeds. ANNA cannot register again. PHONE is refused a register code, which
		// also sets code to null.
		assertEquals(Arrays.asList("code " + id1 + " SUCESS", "r" + id2 + " OTHER", "r" + id3 + " SUCESS",
				"login USRSYSTEM_FAIL OTHER", "r" + id4 + " OTHER", "login SUCCESS SUCESS", "r" + id5 + " SUCESS",
				"r" + id6 + " OTHER", "code " + id7 + " OTHER"), got);
		assertNull(code);
		got.clear();
		long id8 = account.getServiceVerifyCode(PHONE);
		idle();
		// The same service code is used twice. The first login succeeds and the second fails with
		// OTHER, so a code is accepted only once.
		long id9 = account.loginByPhoneNumberVerifyCode(PHONE, code);
		long id10 = account.loginByPhoneNumberVerifyCode(PHONE, code);
		long id11 = account.loginByThirdSymBol("wechat", "wx-anna", "openid-anna");
		long id12 = account.loginByEmail("nobody@example.com", "pw");
		idle();
		assertEquals(Arrays.asList("code " + id8 + " SUCESS", "login SUCCESS SUCESS", "r" + id9 + " SUCESS",
				"login USRSYSTEM_FAIL OTHER", "r" + id10 + " OTHER", "login SUCCESS SUCESS", "r" + id11 + " SUCESS",
				"login USRSYSTEM_FAIL OTHER", "r" + id12 + " OTHER"), got);
		// After the final failed email login, getUsrMid still returns the mid from the earlier
		// successful sign-in.
		assertEquals("m-anna", account.getUsrMid());
	}

	@Test
	public void accountRequests() {
		signIn();
		long code1 = account.getRegisterVerifyCode("13900000001");
		idle();
		// Binds the phone with the register code just received. The email bind with a fixed code
		// is expected to fail.
		long bind = account.bindPhoneNumber("13900000001", code);
		long bindMail = account.bindEmail("anna@example.org", "123456");
		long find = account.findPwdByEmail(ANNA);
		long findNone = account.findPwdByEmail("nobody@example.com");
		long info = account.setAccountInfo(true, false, "Street 1", "1990-01-02", "Town", "Land", "m-anna", "Annie", "Shire");
		// setAccountInfo succeeds only for the signed-in user's own mid. The call naming another
		// mid reports OTHER and leaves the nickname and province from the first call in place.
		long infoOther = account.setAccountInfo(true, false, "", "", "", "", "m-bob", "Bob", "");
		idle();
		assertEquals("13900000001", account.getAccountInfo().getPhoneNo());
		assertEquals("Annie", account.getUserInfo().getNickname());
		assertEquals("Shire", account.getUserInfo().getProvince());
		long code2 = account.getServiceVerifyCode("13900000001");
		idle();
		// Resets with the service code, then signs in with the new password. The login callback
		// line comes before the login request's result.
		long reset = account.resetPwdByMobilephone("13900000001", "new-pw", code);
		long login = account.loginByPhoneNumber("13900000001", "new-pw");
		long logout = account.logout();
		// The first cancel returns 0 and the second returns -1. The cancelled logout posts no
		// result, so no "r<logout>" line is expected.
		assertEquals(0, account.cancelRequest((int) logout));
		assertEquals(-1, account.cancelRequest((int) logout));
		long again = account.logout();
		idle();
		assertEquals(Arrays.asList("code " + code1 + " SUCESS", "r" + bind + " SUCESS", "r" + bindMail + " OTHER", "r" + find + " SUCESS",
				"r" + findNone + " OTHER", "r" + info + " SUCESS", "r" + infoOther + " OTHER", "code " + code2 + " SUCESS", "r" + reset + " SUCESS",
				"login SUCCESS SUCESS", "r" + login + " SUCESS", "r" + again + " OTHER"), got);
		// The second logout reports OTHER, yet getAccountInfo afterwards returns null.
		assertNull(account.getAccountInfo());
	}

	@Test
	public void sessionAndOptionsAfterDestroy() {
		signIn();
		account.rememberAccountAndPwd(true);
		account.autoLogin(true);
		assertTrue(account.getAccountInfo().isRememberAccountPwd() && account.getAccountInfo().isAutoLogin());
		assertEquals(ANNA, account.getAccountInfo().getUserName());
		// The session id is saved before destroy so it can be handed to the next viewer.
		String session = account.getSessionId();
		viewer.destroy();
		assertNull(viewer.getAccount());
		start(null);
		viewer.login();
		account = viewer.getAccount();
		assertNull(account.getUsrMid());
		// An unknown session id is refused. The saved id is accepted and brings back the earlier
		// user mid without another login.
		assertFalse(account.setUsrSessionId("sid-none"));
		assertTrue(account.setUsrSessionId(session));
		assertEquals("m-anna", account.getUsrMid());
		account.setAccountCallback(callback);
		idle();
		got.clear();
		// The account starts with 100 points. taskPoints builds on that figure.
		long id = account.getTotalPoint();
		idle();
		assertEquals(Arrays.asList("total " + id + " 100 SUCESS"), got);
	}

	@Test
	public void taskPoints() {
		signIn();
		long id1 = account.getTaskPoint(RvsTaskId.SIGN_IN);
		long id2 = account.getTaskPoint(RvsTaskId.SIGN_IN);
		long id3 = account.getTaskPoint(RvsTaskId.SHARE);
		long id4 = account.getTotalPoint();
		idle();
		// Traced: SIGN_IN gives 10 points, a total of 100 + 10 = 110, and 0 times left. Repeating
		// it fails with zeros and OTHER. SHARE gives 5, so 110 + 5 = 115, with 2 times left, and
		// getTotalPoint agrees with 115.
		assertEquals(Arrays.asList("task " + id1 + " 10 110 0 SUCESS", "task " + id2 + " 0 0 0 OTHER",
				"task " + id3 + " 5 115 2 SUCESS", "total " + id4 + " 115 SUCESS"), got);
	}

	@Test
	public void addCid() throws Exception {
		signIn();
		long id1 = account.addCid(1003, "guest", "guest", added);
		long id2 = account.addCid(1001, "admin", "1234", added);
		await(2);
		// CID 1003 is added. 1001 already belongs to this account and gives USR_AVS_EXISTED.
		assertEquals(Arrays.asList("add " + id1 + " SUCESS null", "add " + id2 + " USR_AVS_EXISTED null"), got);
		got.clear();
		long id3 = account.addCid(1002, "admin", "abcd", added);
		await(2);
		// 1002 is held by another account, whose name arrives as the third field. A second line
		// ending SUCESS follows, which is why await waits for 2 lines.
		assertEquals("add " + id3 + " INF_AVS_HAVEBINDBYOUTHER bob@example.com", got.get(0));
		assertTrue(got.get(1).endsWith(" SUCESS"));
		got.clear();
		long id4 = account.addCid(1002, "admin", "wrong", added);
		long id5 = account.addCid(9999, "admin", "1234", added);
		Thread.sleep(300);
		idle();
		// A wrong password and an unknown CID produce no result within 300 ms. Both requests are
		// still pending here.
		assertEquals(Arrays.asList(), got);
		SignInService.bindElsewhere("bob@example.com", 1002);
		idle();
		for (int i = 0; i < 6; i++) {
			// These six checkTimeOut calls end the two pending requests. After bindElsewhere, id4
			// ends with INF_AVS_HAVEBINDBYOUTHER and no name; id5, for the unknown CID, ends with
			// NET_TIMEOUT. The other lines come from onCidBindedByOtherAccount and the follow-up
			// results.
			account.checkTimeOut();
		}
		idle();
		assertEquals("bound elsewhere 1002", got.get(0));
		assertEquals("add " + id4 + " INF_AVS_HAVEBINDBYOUTHER null", got.get(1));
		assertTrue(got.get(2).endsWith(" OTHER"));
		assertEquals("add " + id5 + " NET_TIMEOUT null", got.get(3));
		assertTrue(got.get(4).endsWith(" SUCESS"));
	}

	@Test
	public void cidList() throws Exception {
		signIn();
		account.addCid(1003, "guest", "guest", added);
		// Leaves the add result as got's first line. That is why the assertion below compares
		// subList(1, 8).
		await(1);
		long update = account.updateCidInfo(1001, "admin", "5678");
		long updateNone = account.updateCidInfo(9999, "admin", "1");
		long list = account.updateCidList();
		idle();
		// cids is read before removeCid. It lists 1001, with the password updated to 5678, and the
		// added 1003.
		CidInfo[] cids = account.getCidList();
		long remove = account.removeCid(1001);
		long mail = account.sendTestEmail(ANNA, new String[] {"1003"});
		long mailNone = account.sendTestEmail(ANNA, new String[] {"1002"});
		long transfer = account.transferService(1003, 1001);
		idle();
		// sendTestEmail fails for a CID that is not in the list. transferService from 1003 to 1001
		// reports OTHER.
		assertEquals(Arrays.asList("r" + update + " SUCESS", "r" + updateNone + " OTHER", "r" + list + " SUCESS",
				"r" + remove + " SUCESS", "r" + mail + " SUCESS", "r" + mailNone + " OTHER", "r" + transfer + " OTHER"), got.subList(1, 8));
		assertEquals(2, cids.length);
		assertEquals("5678", cids[0].getPassword());
		assertEquals(1003, cids[1].getCid());
		// getCidList still returns two entries after removeCid(1001) has reported success.
		assertEquals(2, account.getCidList().length);
	}

	@Test
	public void bindAndUnbind() {
		signIn();
		assertEquals(DeviceBindStatus.BIND_BY_SELF, account.getDeviceBindStatus(1001));
		assertEquals(DeviceBindStatus.BIND_BY_OTHERS, account.getDeviceBindStatus(1002));
		assertEquals(DeviceBindStatus.UNBIND, account.getDeviceBindStatus(1003));
		// A CID the account system does not know reports UNKNOW, not UNBIND.
		assertEquals(DeviceBindStatus.UNKNOW, account.getDeviceBindStatus(9999));
		long unbind = account.unbindDevice(1001);
		long bind = account.bindDevice(1003);
		long bindOther = account.bindDevice(1002);
		long unbindOther = account.unbindDevice(1002);
		idle();
		assertEquals(Arrays.asList("r" + unbind + " SUCESS", "r" + unbind + " SUCESS", "r" + bind + " SUCESS", "r" + bind + " OTHER",
				"r" + bindOther + " INF_AVS_HAVEBINDBYOUTHER", "r" + unbindOther + " OTHER"), got);
		assertEquals(DeviceBindStatus.UNBIND, account.getDeviceBindStatus(1001));
		assertEquals(DeviceBindStatus.BIND_BY_SELF, account.getDeviceBindStatus(1003));
	}
}
