package engine.v002;

import com.taltavik.cbp.CbpMessage;
import com.taltavik.rvs.jni.NativeAuth;
import com.taltavik.rvs.viewer.bean.AccountInfo;
import com.taltavik.rvs.viewer.bean.CidInfo;
import com.taltavik.rvs.viewer.bean.DemoCameraInfo;
import com.taltavik.rvs.viewer.bean.UserInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import engine.Auth;
import engine.Engine;
import engine.Streamers;

/**
 * Stand-in for the native engine's sign-in and session part as 002 uses it, and for the licence
 * service and cameras behind it: the licence verdict always refuses (setAuthInfo answers 999 and
 * the service refuses the sign-in); behind Engine.grantLicence() sign-in succeeds with the
 * viewer's CID, its symbol and the demo camera list. Sessions to streamers, LAN search.
 */
@Implements(NativeAuth.class)
public class ShadowNativeAuth {
	@RealObject
	private NativeAuth real;

	@Implementation
	protected int setAuthInfo(String configPath, String cachePath, String companyId, String companyKey,
			String appId, String license, String symbol) {
		Engine.props.put("license", license);
		return 999;
	}

	@Implementation
	protected int init(int cloudPlatform) {
		Engine.props.put("cloudPlatform", cloudPlatform);
		return 0;
	}

	@Implementation
	protected int destroy() {
		Engine.signOut();
		SignInService.engineDown();
		return 0;
	}

	@Implementation
	protected int setLoacalIp(String ip) {
		Engine.props.put("localIp", ip);
		return 0;
	}

	@Implementation
	protected int start() {
		if (!Engine.signIn()) {
			Engine.post(new CbpMessage(15, 0).putUI(0, V002.AUTH_FAIL).putUI(3, V002.PACKAGE_NAME_ERR));
			return 0;
		}
		Engine.post(new CbpMessage(15, 0).putUI(0, V002.AUTH_SUCCESS).putUI(3, V002.OK));
		V002.notice(0, 0, 15);
		V002.notice(0, 4, 15);
		Auth.postDemoCameras();
		return 0;
	}

	@Implementation
	protected int stop() {
		Engine.signOut();
		return 0;
	}

	@Implementation
	protected DemoCameraInfo[] getDemoCamerainfo(long handle, int total) {
		return Engine.held(handle, DemoCameraInfo[].class);
	}

	/** user and password arrive in the parameters named ver and session */
	@Implementation
	protected int setAvsCid(long cid, String user, String password) {
		if (!Engine.isSignedIn()) {
			return -1;
		}
		Streamers.Streamer s = Streamers.get(cid);
		if (s == null) {
			V002.peer(cid, V002.PEER_DISCONNECT, V002.PEER_OFFLINE);
		} else if (!s.passwordMatches(user, password)) {
			V002.peer(cid, V002.PEER_DISCONNECT, V002.PEER_ERRSECRET);
		} else {
			Engine.sessions.add(cid);
			V002.peer(cid, V002.PEER_CONNECTED, V002.OK);
			V002.peer(cid, V002.PEER_CANUSE, V002.OK);
			V002.notice(cid, 5, 0);
		}
		return 0;
	}

	@Implementation
	protected int delAvsCid(long cid) {
		if (!Engine.sessions.remove(cid)) {
			return -1;
		}
		V002.peer(cid, V002.PEER_DISCONNECT, V002.OK);
		return 0;
	}

	/** each streamer on this LAN answers, unless the search is stopped first */
	@Implementation
	protected int startLansearch() {
		return Auth.startLanSearch(real);
	}

	@Implementation
	protected int stopLansearch() {
		return Auth.stopLanSearch();
	}

	@Implementation
	protected boolean checkSameLanNetWork(long cid) {
		return Auth.sameLan(cid);
	}

	@Implementation
	protected int setCloudBegin(long cid) {
		return Auth.cloudBegin(cid);
	}

	/** RvsPerrConnType: NONE 0 without a session, LAN 1, P2P 2 */
	@Implementation
	protected int getPerrConnType(long cid) {
		return Auth.connType(cid);
	}

	// ---- the account system: answered by the sign-in service's stand-in, SignInService ----

	@Implementation protected int rememberAccountAndPwd(boolean remember) { return SignInService.options(remember, null); }
	@Implementation protected int autoLogin(boolean auto) { return SignInService.options(null, auto); }
	@Implementation protected int getDeviceBindStatus(long cid) { return SignInService.bindStatus(cid); }
	@Implementation protected static long getBindDeviceAccount(long cid) { return SignInService.bindAccount(cid); }
	@Implementation protected long bindDevice(long cid) { return SignInService.bind(true, cid); }
	@Implementation protected long unbindDevice(long cid) { return SignInService.bind(false, cid); }
	/** Account passes married, male, address, birthday, city, country, vMid, nickname, province */
	@Implementation
	protected long setAccountInfo(boolean married, boolean male, String address, String birthday, String city,
			String country, String vMid, String nickname, String province) {
		return SignInService.setUserInfo(married, male, address, birthday, city, country, vMid, nickname, province);
	}
	@Implementation protected long getRegisterOrBindVerifyCode(String address) { return SignInService.verifyCode(100, address); }
	@Implementation protected long getServiceVerifyCode(String address) { return SignInService.verifyCode(101, address); }
	@Implementation protected long registerByEmail(String email, String pwd) { return SignInService.register(email, null, pwd); }
	@Implementation protected long loginByEmail(String email, String pwd) { return SignInService.login(email, pwd, null); }
	@Implementation protected long registerByPhoneNumber(String phone, String code, String pwd) { return SignInService.register(phone, code, pwd); }
	@Implementation protected long loginByPhoneNumber(String phone, String pwd) { return SignInService.login(phone, pwd, null); }
	@Implementation protected long loginByPhoneNumberVerifyCode(String phone, String code) { return SignInService.login(phone, null, code); }
	/** Account passes the platform, the third-party account and its openID */
	@Implementation protected long loginByThirdSymBol(String platform, String account, String openId) { return SignInService.loginThirdParty(platform, account, openId); }
	@Implementation protected long bindPhoneNumber(String phone, String code) { return SignInService.bindAddress(true, phone, code); }
	@Implementation protected long bindEmail(String email, String code) { return SignInService.bindAddress(false, email, code); }
	@Implementation protected long logout() { return SignInService.logout(); }
	@Implementation protected long findPwdByEmail(String email) { return SignInService.findPassword(email); }
	@Implementation protected long resetPwdByMobilephone(String phone, String pwd, String code) { return SignInService.resetPassword(phone, pwd, code); }
	@Implementation protected long getTaskPoint(int task) { return SignInService.taskPoint(task); }
	@Implementation protected long getOneReqId() { return Engine.nextId(); }
	/** Account passes its request id in the last parameter */
	@Implementation protected long addCid(long cid, String user, String pwd, long requestId) { return SignInService.addCid(cid, user, pwd, requestId); }
	@Implementation protected long updateCidInfo(long cid, String user, String pwd) { return SignInService.changeCid(111, cid, user, pwd, 0); }
	@Implementation protected long removeCid(long cid) { return SignInService.changeCid(112, cid, null, null, 0); }
	@Implementation protected long updateCidList() { return SignInService.updateCidList(); }
	@Implementation protected long sendTestEmail(String email, String[] cids, int count) { return SignInService.sendTestEmail(email, cids); }
	/** Account passes the old and the new device of the service */
	@Implementation protected long transferService(long from, long to) { return SignInService.changeCid(116, from, null, null, to); }
	@Implementation protected int cancelRequest(int requestId) { return SignInService.cancel(requestId); }
	@Implementation protected AccountInfo getAccountInfo() { return SignInService.accountInfo(); }
	@Implementation protected UserInfo getUserInfo() { return SignInService.userInfo(); }
	@Implementation protected String getSessionId() { return SignInService.current("session"); }
	@Implementation protected CidInfo[] getCidList() { return SignInService.cidList(); }
	@Implementation protected long getTotalPoint() { return SignInService.totalPoint(); }
	@Implementation protected String getUsrMid() { return SignInService.current("mid"); }
	@Implementation protected boolean setUsrSessionId(String session) { return SignInService.resume(session); }
}
