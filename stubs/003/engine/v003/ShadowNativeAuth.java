package engine.v003;

import static engine.v003.V003.msg;
import static engine.v003.V003.post;

import com.taltavik.rvs.jni.NativeAuth;
import com.taltavik.rvs.viewer.bean.DemoCameraInfo;

import engine.Auth;
import engine.Engine;
import engine.Streamers;

import java.util.Arrays;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stand-in for the native engine's auth module as 003 reads it (pid 15 msgs 0, 2, 3, 4; pid 0
 * msg 6; pid 32 msg 2) and the licence and sign-in service behind it: the licence verdict always
 * refuses (999, wrong package) and so does login, unless a test called {@link Engine#grantLicence()},
 * which puts the engine behind the check; sessions with the stand-in's streamers; the LAN search;
 * the demo cameras (the streamers with a guest account).
 */
@Implements(NativeAuth.class)
public class ShadowNativeAuth {

	/** LoginState CONNECTED, DISCONNECT; AuthorProgress SUCCESS */
	private static final int CONNECTED = 2, DISCONNECT = 3, AUTHORIZED = 2;
	/** raw presence: OFFLINE, USRNAME_PWD_ERR, CANUSE; config: INFOGETING, INFOGETSUCCESS, INFOGETERR_NOTEXIST */
	private static final int OFFLINE = 2, PWD_ERR = 3, CANUSE = 4, GETTING = 1, GOT = 2, NOT_EXIST = 3;

	@RealObject
	private NativeAuth real;

	/** The licence verdict: always 999 (wrong package). */
	@Implementation
	protected int setAuthInfo(String companyId, String companyKey, String appId, String license, String symbol) {
		Engine.props.put("authSymbol", symbol);
		return 999;
	}

	/** Refused: no sign-in (login reports setAuthInfo's verdict). Behind the check: CONNECTED, the CID, a symbol, the demo cameras. */
	@Implementation
	protected int start() {
		if (!Engine.signIn()) {
			return 999;
		}
		post(msg(15, 0).putUI(0, CONNECTED).putUI(1, AUTHORIZED).putUI(2, 0));
		post(msg(0, 6).putStr(6, String.valueOf(Engine.viewerCid())));
		post(msg(15, 2).putStr(0, Engine.symbol()));
		Auth.postDemoCameras();
		return 0;
	}

	@Implementation
	protected int stop() {
		if (!Engine.isSignedIn()) {
			return -1;
		}
		Engine.signOut();
		post(msg(15, 0).putUI(0, DISCONNECT).putUI(1, 0).putUI(2, 0));
		return 0;
	}

	@Implementation
	protected int destroy() {
		Engine.signOut();
		return 0;
	}

	@Implementation
	protected DemoCameraInfo[] getDemoCamerainfo(long handle, int count) {
		DemoCameraInfo[] all = (DemoCameraInfo[]) Engine.release(handle);
		return all == null ? null : Arrays.copyOf(all, Math.min(count, all.length));
	}

	private static void state(int msg, long cid, int state) {
		post(msg(15, msg).putXXLSIZE(0, cid).putUI(1, state));
	}

	/** -1 before sign-in. Config state (msg 3) and presence (msg 4): CANUSE with the right user and password. */
	@Implementation
	protected int setAvsCid(long cid, String user, String password) {
		if (!Engine.isSignedIn()) {
			return -1;
		}
		Streamers.Streamer s = Streamers.get(cid);
		if (s == null) {
			state(3, cid, NOT_EXIST);
			state(4, cid, OFFLINE);
		} else if (!s.passwordMatches(user, password)) {
			state(4, cid, PWD_ERR);
		} else {
			Engine.sessions.add(cid);
			state(3, cid, GETTING);
			state(3, cid, GOT);
			state(4, cid, CANUSE);
		}
		return 0;
	}

	@Implementation
	protected int delAvsCid(long cid) {
		if (!Engine.sessions.remove(cid)) {
			return -1;
		}
		state(4, cid, OFFLINE);
		return 0;
	}

	/** Each streamer on the LAN answers through onLanSearchResult, unless the search stopped first. */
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
		Streamers.Streamer s = Engine.connected(cid);
		if (s == null) {
			return -1;
		}
		s.settings.put("cloud", true);
		return 0;
	}

	/** RvsPerrConnType: 0 without a session, 1 on the LAN, else 2 (P2P). */
	@Implementation
	protected int getPerrConnType(long cid) {
		return Auth.connType(cid);
	}

	@Implementation
	protected int setLoacalIp(String ip) {
		Engine.props.put("localIp", ip);
		return 0;
	}
}
