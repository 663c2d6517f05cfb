package engine.v001;

import com.taltavik.cbp.CbpMessage;
import com.taltavik.rvs.jni.NativeAuth;

import engine.Auth;
import engine.Engine;
import engine.Streamers;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stand-in for the native engine's auth module (001 layout, pid 15) and the licence and sign-in
 * service behind it: the licence verdict always refuses (999, wrong package) and so does login,
 * unless a test called {@link Engine#grantLicence()}, which puts the engine behind the check;
 * sessions with the stand-in's streamers; the LAN search.
 */
@Implements(NativeAuth.class)
public class ShadowNativeAuth {

	private static final int PID = 15;

	@RealObject
	private NativeAuth real;

	/** The licence verdict: always 999 (wrong package). */
	@Implementation
	protected int setAuthInfo(String companyId, String companyKey, String appId, String license, String symbol) {
		Engine.props.put("authSymbol", symbol);
		return 999;
	}

	/** Login: refused (state 3, error 999) or, with a granted licence, CONNECTED, the CID and a symbol. */
	@Implementation
	protected int start() {
		if (!Engine.signIn()) {
			Engine.post(new CbpMessage(PID, 0).putUI(0, 3).putUI(1, 0).putUI(2, 999));
			return 0;
		}
		Engine.post(new CbpMessage(PID, 0).putUI(0, 2).putUI(1, 100).putUI(2, 0));
		Engine.post(new CbpMessage(0, 6).putStr(6, String.valueOf(Engine.viewerCid())));
		Engine.post(new CbpMessage(PID, 3).putStr(0, Engine.symbol()));
		return 0;
	}

	@Implementation
	protected int stop() {
		Engine.signOut();
		Engine.post(new CbpMessage(PID, 0).putUI(0, 3).putUI(1, 0).putUI(2, 0));
		return 0;
	}

	@Implementation
	protected int destroy() {
		Engine.signOut();
		return 0;
	}

	/**
	 * Adds the streamer: config state (msg 4), presence (msg 5) and, with the right user and
	 * password, a session (msg 1). Without sign-in it stays offline.
	 */
	@Implementation
	protected int setAvsCid(long cid, String user, String password) {
		Streamers.Streamer s = Streamers.get(cid);
		if (!Engine.isSignedIn()) {
			presence(cid, 2);
		} else if (s == null) {
			Engine.post(new CbpMessage(PID, 4).putXXLSIZE(0, cid).putUI(1, 3));
			presence(cid, 2);
		} else if (!s.passwordMatches(user, password)) {
			presence(cid, 3);
		} else {
			Engine.sessions.add(cid);
			Engine.post(new CbpMessage(PID, 4).putXXLSIZE(0, cid).putUI(1, 1));
			Engine.post(new CbpMessage(PID, 4).putXXLSIZE(0, cid).putUI(1, 2));
			presence(cid, 1);
			Engine.post(new CbpMessage(PID, 1).putXXLSIZE(0, cid).putUI(1, 2));
		}
		return 0;
	}

	@Implementation
	protected int delAvsCid(long cid) {
		if (!Engine.sessions.remove(cid)) {
			return -1;
		}
		Engine.post(new CbpMessage(PID, 1).putXXLSIZE(0, cid).putUI(1, 3));
		return 0;
	}

	private static void presence(long cid, int state) {
		Engine.post(new CbpMessage(PID, 5).putXXLSIZE(0, cid).putUI(1, state));
	}

	/** Each streamer on the LAN answers through onLanSearchResult. */
	@Implementation
	protected int startLansearch() {
		return Auth.startLanSearch(real);
	}

	@Implementation
	protected boolean checkSameLanNetWork(long cid) {
		return Auth.sameLan(cid);
	}

	@Implementation
	protected int setCloudBegin(long cid) {
		return Auth.cloudBegin(cid);
	}

	@Implementation
	protected int setLoacalIp(String ip) {
		Engine.props.put("localIp", ip);
		return 0;
	}
}
