package engine.v002;

import com.taltavik.cbp.CbpMessage;
import com.taltavik.rvs.viewer.bean.AccountInfo;
import com.taltavik.rvs.viewer.bean.CidInfo;
import com.taltavik.rvs.viewer.bean.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import engine.Engine;
import engine.Streamers;

/**
 * Stand-in for the cloud's account service behind 002's engine (the account natives of NativeAuth,
 * answered through ShadowNativeAuth) and for the engine's own record of the signed-in account:
 * accounts of its own with passwords, verify codes, third-party logins, devices in their lists and
 * their owners, task points. It is reached only while the viewer is signed in, so behind the
 * licence. Each request is answered on pid 15 by its request id (msgs 10, 100-122), a device's
 * own bind result on pid 26 msg 150, the added device's notice on pid 0. Its data lives in
 * Engine.props, so Engine.reset() rebuilds it. Test code only.
 */
public final class SignInService {
	/** errors: 002's RvsError where it names one, else codes that read as OTHER */
	static final int OK = 0, CLOUD_OFFLINE = 1, PEER_OFFLINE = 2, PEER_ERRSECRET = 3, USR_AVS_EXISTED = 4, BOUND_BY_OTHER = 5,
			NO_ACCOUNT = 20, WRONG_PASSWORD = 21, WRONG_CODE = 22, ACCOUNT_EXISTS = 23, NOT_SIGNED_IN = 24, NO_DEVICE = 25, TASK_DONE = 26;
	/** DeviceBindStatus and AccountLoginState of 002 */
	static final int UNKNOW = 0, BIND_BY_SELF = 1, BIND_BY_OTHERS = 2, UNBIND = 3, ACCOUNT_SUCCESS = 1;
	/** task id → points per time and times allowed (RvsTaskId SIGN_IN 1, SHARE 2) */
	private static final int[][] TASKS = {{}, {10, 1}, {5, 3}};

	static final class User {
		final String mid;
		String email, phone, password, session, nickname = "", birthday = "", country = "", province = "", city = "", address = "";
		boolean male, married;
		long points;
		final Map<Long, CidInfo> cids = new LinkedHashMap<>();
		/** "platform:account" → its openID */
		final Map<String, String> thirdParty = new HashMap<>();
		final Map<Integer, Integer> tasksDone = new HashMap<>();

		User(String mid, String email, String phone, String password) {
			this.mid = mid; this.email = email; this.phone = phone; this.password = password;
		}
		String name() { return email != null ? email : phone; }
	}

	private final List<User> users = new ArrayList<>();
	/** address (phone or e-mail) → the last verify code sent there */
	private final Map<String, String> codes = new HashMap<>();
	private final Map<Long, User> owners = new HashMap<>();
	private final Map<String, User> sessions = new HashMap<>();
	/** replies not yet delivered: cancelRequest drops them */
	private final Set<Long> pending = new HashSet<>();
	/** the engine's own: the signed-in account, its fetched device list, its login options */
	private User current;
	private CidInfo[] cidList;
	private boolean remember, autoLogin;

	private SignInService() {
		User anna = new User("m-anna", "anna@example.com", "13800000001", "anna-pw");
		anna.nickname = "Anna";
		anna.points = 100;
		anna.thirdParty.put("wechat:wx-anna", "openid-anna");
		anna.cids.put(1001L, cidInfo(1001, "admin", "1234"));
		User bob = new User("m-bob", "bob@example.com", null, "bob-pw");
		bob.cids.put(1002L, cidInfo(1002, "admin", "abcd"));
		users.add(anna);
		users.add(bob);
		owners.put(1001L, anna);
		owners.put(1002L, bob);
	}

	static synchronized SignInService get() {
		SignInService s = (SignInService) Engine.props.get("signInService");
		if (s == null) {
			Engine.props.put("signInService", s = new SignInService());
		}
		return s;
	}

	/** Another client of that account binds the device: the cloud takes it off the other lists and tells the signed-in one (msg 114). */
	public static synchronized void bindElsewhere(String account, long cid) {
		SignInService s = get();
		User owner = s.user(account);
		s.owners.put(cid, owner);
		for (User u : s.users) {
			if (u != owner && u.cids.remove(cid) != null && u == s.current) {
				s.send(0, new CbpMessage(15, 114).putXXLSIZE(4, cid));
			}
		}
	}

	/** the engine shuts down: its record of the account goes */
	static synchronized void engineDown() {
		get().current = null;
		get().cidList = null;
	}

	private User user(String address) {
		for (User u : users) {
			if (address != null && (address.equals(u.email) || address.equals(u.phone))) return u;
		}
		return null;
	}

	private boolean codeOk(String address, String code) {
		return code != null && code.equals(codes.get(address)) && codes.remove(address) != null;
	}

	/** the cloud's refusal: none (OK) only while the viewer is signed in, 999 without the licence */
	private static int refusal() {
		return Engine.isSignedIn() ? OK : Engine.isLicenceGranted() ? CLOUD_OFFLINE : V002.PACKAGE_NAME_ERR;
	}

	private int signedIn() {
		int err = refusal();
		return err == OK && current == null ? NOT_SIGNED_IN : err;
	}

	/** posts msg later, as the service answers, unless the request is cancelled first */
	private void send(final long id, final CbpMessage msg) {
		if (id != 0) pending.add(id);
		Engine.later(new Runnable() {
			public void run() {
				synchronized (SignInService.class) {
					if (id != 0 && !pending.remove(id)) return;
				}
				Engine.post(msg);
			}
		});
	}

	private long answer(int msg, int err) {
		long id = Engine.nextId();
		send(id, result(msg, id, err));
		return id;
	}

	private static CbpMessage result(int msg, long id, int err) {
		return new CbpMessage(15, msg).putUI(5, (int) id).putUI(3, err);
	}

	static synchronized int cancel(int id) {
		return get().pending.remove((long) id) ? 0 : -1;
	}

	static synchronized int options(Boolean remember, Boolean autoLogin) {
		SignInService s = get();
		if (remember != null) s.remember = remember;
		if (autoLogin != null) s.autoLogin = autoLogin;
		return 0;
	}

	/** kind 100: a code to register or bind a new address; 101: to a known account's address */
	static synchronized long verifyCode(int kind, String address) {
		SignInService s = get();
		int err = refusal();
		if (err == OK) err = kind == 100 ? s.user(address) != null ? ACCOUNT_EXISTS : OK : s.user(address) == null ? NO_ACCOUNT : OK;
		long id = Engine.nextId();
		CbpMessage msg = result(kind, id, err);
		if (err == OK) {
			String code = String.format("%06d", id * 7919 % 1000000);
			s.codes.put(address, code);
			msg.putStr(6, code);
		}
		s.send(id, msg);
		return id;
	}

	/** code null: by e-mail, no code needed */
	static synchronized long register(String address, String code, String password) {
		SignInService s = get();
		int err = refusal();
		if (err == OK) err = s.user(address) != null ? ACCOUNT_EXISTS : code != null && !s.codeOk(address, code) ? WRONG_CODE : OK;
		if (err == OK) s.users.add(new User("m-" + Engine.nextId(), code == null ? address : null, code == null ? null : address, password));
		return s.answer(102, err);
	}

	/** by password, or by code when password is null */
	static synchronized long login(String address, String password, String code) {
		SignInService s = get();
		User u = s.user(address);
		return s.login(u, u == null || (password != null ? password.equals(u.password) : s.codeOk(address, code)));
	}

	/** platform, its account and openID in Account's meaning */
	static synchronized long loginThirdParty(String platform, String account, String openId) {
		SignInService s = get();
		String key = platform + ":" + account;
		for (User u : s.users) {
			if (u.thirdParty.containsKey(key)) return s.login(u, u.thirdParty.get(key).equals(openId));
		}
		return s.login(null, true);
	}

	private long login(User u, boolean secretOk) {
		int err = refusal();
		if (err == OK) err = u == null ? NO_ACCOUNT : secretOk ? OK : WRONG_PASSWORD;
		long id = Engine.nextId();
		if (err == OK) {
			current = u;
			u.session = "sid-" + u.mid + "-" + id;
			sessions.put(u.session, u);
			send(0, new CbpMessage(15, 10).putUI(2, ACCOUNT_SUCCESS).putUI(3, OK));
		}
		send(id, result(103, id, err));
		return id;
	}

	/** binds a phone number or an e-mail address to the signed-in account (msg 106) */
	static synchronized long bindAddress(boolean phone, String address, String code) {
		SignInService s = get();
		int err = s.signedIn();
		if (err == OK) err = s.user(address) != null ? ACCOUNT_EXISTS : s.codeOk(address, code) ? OK : WRONG_CODE;
		if (err == OK && phone) s.current.phone = address;
		if (err == OK && !phone) s.current.email = address;
		return s.answer(106, err);
	}

	static synchronized long logout() {
		SignInService s = get();
		int err = s.signedIn();
		if (err == OK) {
			s.sessions.remove(s.current.session);
			s.current = null;
			s.cidList = null;
		}
		return s.answer(104, err);
	}

	static synchronized long findPassword(String email) {
		SignInService s = get();
		int err = refusal();
		return s.answer(107, err == OK && s.user(email) == null ? NO_ACCOUNT : err);
	}

	static synchronized long resetPassword(String phone, String password, String code) {
		SignInService s = get();
		int err = refusal();
		User u = s.user(phone);
		if (err == OK) err = u == null ? NO_ACCOUNT : s.codeOk(phone, code) ? OK : WRONG_CODE;
		if (err == OK) u.password = password;
		return s.answer(108, err);
	}

	/** Account's meaning of the arguments; vMid names the account */
	static synchronized long setUserInfo(boolean married, boolean male, String address, String birthday, String city,
			String country, String vMid, String nickname, String province) {
		SignInService s = get();
		int err = s.signedIn();
		if (err == OK && !s.current.mid.equals(vMid)) err = NO_ACCOUNT;
		if (err == OK) {
			User u = s.current;
			u.married = married; u.male = male; u.address = address; u.birthday = birthday; u.city = city;
			u.country = country; u.nickname = nickname; u.province = province;
		}
		return s.answer(117, err);
	}

	static synchronized AccountInfo accountInfo() {
		User u = get().current;
		return u == null ? null : Engine.fill(new AccountInfo(), "userName", u.name(), "phoneNo", u.phone, "email", u.email,
				"rememberAccountPwd", get().remember, "autoLogin", get().autoLogin);
	}

	static synchronized UserInfo userInfo() {
		User u = get().current;
		return u == null ? null : Engine.fill(new UserInfo(), "mid", u.mid, "nickname", u.nickname, "male", u.male, "married", u.married,
				"birthday", u.birthday, "country", u.country, "province", u.province, "city", u.city, "address", u.address);
	}

	private static CidInfo cidInfo(long cid, String user, String password) {
		return Engine.fill(new CidInfo(), "cid", cid, "userName", user, "password", password);
	}

	/** what = "session" or "mid" of the signed-in account, null when none */
	static synchronized String current(String what) {
		User u = get().current;
		return u == null ? null : "mid".equals(what) ? u.mid : u.session;
	}

	/** resumes a session the service handed out earlier */
	static synchronized boolean resume(String session) {
		SignInService s = get();
		User u = s.sessions.get(session);
		if (refusal() != OK || u == null) return false;
		s.current = u;
		return true;
	}

	static synchronized long taskPoint(int task) {
		SignInService s = get();
		int err = s.signedIn();
		int done = err == OK && s.current.tasksDone.containsKey(task) ? s.current.tasksDone.get(task) : 0;
		if (err == OK && (task < 1 || task >= TASKS.length || done >= TASKS[task][1])) err = TASK_DONE;
		long id = Engine.nextId();
		CbpMessage msg = result(109, id, err);
		if (err == OK) {
			s.current.tasksDone.put(task, ++done);
			s.current.points += TASKS[task][0];
			msg.putUI(7, TASKS[task][0]).putUI(8, (int) s.current.points).putUI(14, TASKS[task][1] - done);
		}
		s.send(id, msg);
		return id;
	}

	static synchronized long totalPoint() {
		SignInService s = get();
		int err = s.signedIn();
		long id = Engine.nextId();
		s.send(id, result(121, id, err).putXXLSIZE(8, err == OK ? s.current.points : 0));
		return id;
	}

	/**
	 * The service puts the device in the account's list, even while it is offline or refuses the
	 * password (the engine then keeps trying), and answers with the id the caller chose; once in,
	 * the device's information arrives (pid 0, notice type 2).
	 */
	static synchronized long addCid(long cid, String user, String password, long id) {
		SignInService s = get();
		int err = s.signedIn();
		Streamers.Streamer streamer = Streamers.get(cid);
		if (err == OK) {
			err = s.current.cids.containsKey(cid) ? USR_AVS_EXISTED : streamer == null ? PEER_OFFLINE
					: streamer.passwordMatches(user, password) ? OK : PEER_ERRSECRET;
			if (err != USR_AVS_EXISTED) s.current.cids.put(cid, cidInfo(cid, user, password));
		}
		s.send(id, result(110, id, err));
		if (err == OK) s.send(0, new CbpMessage(0, 0).putXXLSIZE(0, cid).putUI(1, 2).putUI(2, 15));
		return id;
	}

	/** what: 111 update, 112 remove, 116 transfer the service from cid to other */
	static synchronized long changeCid(int what, long cid, String user, String password, long other) {
		SignInService s = get();
		int err = s.signedIn();
		if (err == OK && (!s.current.cids.containsKey(cid) || what == 116 && !s.current.cids.containsKey(other))) err = NO_DEVICE;
		if (err == OK && what == 111) s.current.cids.put(cid, cidInfo(cid, user, password));
		if (err == OK && what == 112) s.current.cids.remove(cid);
		return s.answer(what, err);
	}

	static synchronized long updateCidList() {
		SignInService s = get();
		int err = s.signedIn();
		if (err == OK) s.cidList = s.current.cids.values().toArray(new CidInfo[0]);
		return s.answer(113, err);
	}

	static synchronized CidInfo[] cidList() {
		return get().cidList == null ? new CidInfo[0] : get().cidList.clone();
	}

	/** a test mail about devices of the account */
	static synchronized long sendTestEmail(String email, String[] cids) {
		SignInService s = get();
		int err = s.signedIn();
		for (int i = 0; err == OK && cids != null && i < cids.length; i++) {
			if (!s.current.cids.containsKey(Long.parseLong(cids[i]))) err = NO_DEVICE;
		}
		return s.answer(115, err);
	}

	static synchronized int bindStatus(long cid) {
		SignInService s = get();
		if (s.signedIn() != OK || Streamers.get(cid) == null) return UNKNOW;
		User owner = s.owners.get(cid);
		return owner == null ? UNBIND : owner == s.current ? BIND_BY_SELF : BIND_BY_OTHERS;
	}

	/** asks for the name of the account the device is bound to (msg 122); 0 when none */
	static synchronized long bindAccount(long cid) {
		SignInService s = get();
		User owner = s.owners.get(cid);
		if (s.signedIn() != OK || owner == null) return 0;
		long id = Engine.nextId();
		s.send(id, result(122, id, OK).putStr(12, owner.name()));
		return id;
	}

	/** binds (msg 118) or unbinds (119) in the cloud; then the device itself takes the setting (pid 26 msg 150) */
	static synchronized long bind(boolean bind, long cid) {
		SignInService s = get();
		int err = s.signedIn();
		User owner = s.owners.get(cid);
		if (err == OK) err = Streamers.get(cid) == null ? NO_DEVICE : bind ? owner != null && owner != s.current ? BOUND_BY_OTHER : OK
				: owner == s.current ? OK : NO_DEVICE;
		long id = s.answer(bind ? 118 : 119, err);
		if (err == OK) {
			if (bind) s.owners.put(cid, s.current); else s.owners.remove(cid);
			s.send(0, new CbpMessage(26, 150).putXXLSIZE(0, id).putUI(1, Engine.connected(cid) != null ? OK : ShadowNativeCommand.ERR));
		}
		return id;
	}
}
