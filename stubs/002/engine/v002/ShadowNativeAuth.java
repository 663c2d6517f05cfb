package engine.v002;

import com.taltavik.cbp.CbpMessage;
import com.taltavik.rvs.jni.NativeAuth;
import com.taltavik.rvs.viewer.bean.DemoCameraInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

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
		List<DemoCameraInfo> demo = new ArrayList<>();
		for (Streamers.Streamer s : Streamers.all()) {
			if ("guest".equals(s.user)) {
				demo.add(new DemoCameraInfo(s.cid, (String) s.settings.get("name"), s.user, s.password, ""));
			}
		}
		Engine.post(new CbpMessage(32, 2).putUI(10, demo.size())
				.putHandle(8, Engine.hold(demo.toArray(new DemoCameraInfo[0]))));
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

	@Implementation
	protected int setLansearchCallback() {
		return 0;
	}

	/** each streamer on this LAN answers, unless the search is stopped first */
	@Implementation
	protected int startLansearch() {
		Engine.props.put("lanSearch", true);
		for (final Streamers.Streamer s : Streamers.all()) {
			if (s.onLan) {
				Engine.later(() -> {
					if (Boolean.TRUE.equals(Engine.props.get("lanSearch"))) {
						ReflectionHelpers.callInstanceMethod(real, "onLanSearchResult", ClassParameter.from(long.class, s.cid),
								ClassParameter.from(String.class, s.ip), ClassParameter.from(int.class, s.osType));
					}
				});
			}
		}
		return 0;
	}

	@Implementation
	protected int stopLansearch() {
		Engine.props.put("lanSearch", false);
		return 0;
	}

	@Implementation
	protected boolean checkSameLanNetWork(long cid) {
		Streamers.Streamer s = Streamers.get(cid);
		return s != null && s.onLan;
	}

	@Implementation
	protected int setCloudBegin(long cid) {
		if (!Engine.isSignedIn() || Streamers.get(cid) == null) {
			return -1;
		}
		Streamers.get(cid).settings.put("cloud", true);
		return 0;
	}

	/** RvsPerrConnType: NONE 0 without a session, LAN 1, P2P 2 */
	@Implementation
	protected int getPerrConnType(long cid) {
		Streamers.Streamer s = V002.connected(cid);
		return s == null ? 0 : s.onLan ? 1 : 2;
	}
}
