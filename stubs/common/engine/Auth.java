package engine;

import com.taltavik.cbp.CbpMessage;
import com.taltavik.rvs.viewer.bean.DemoCameraInfo;

import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for what the native engine's auth module answers alike in several parts, called by the
 * parts' ShadowNativeAuth: the LAN search (the streamers on this LAN answer through
 * onLanSearchResult), the demo camera list (pid 32 msg 2), cloud recording and the connection type.
 */
public final class Auth {

	private Auth() {}

	/** Each streamer on the LAN answers through real's onLanSearchResult, unless the search stopped first. */
	public static int startLanSearch(Object real) {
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

	public static int stopLanSearch() {
		Engine.props.put("lanSearch", false);
		return 0;
	}

	public static boolean sameLan(long cid) {
		Streamers.Streamer s = Streamers.get(cid);
		return s != null && s.onLan;
	}

	/** pid 32 msg 2: key 10 the count, key 8 the handle of the demo cameras (the streamers with a guest account). */
	public static void postDemoCameras() {
		List<DemoCameraInfo> demo = new ArrayList<>();
		for (Streamers.Streamer s : Streamers.all()) {
			if ("guest".equals(s.user)) {
				demo.add(Engine.fill(new DemoCameraInfo(), "cid", s.cid, "name", s.settings.get("name"), "userName", s.user,
						"password", s.password, "iconUrl", ""));
			}
		}
		Engine.post(new CbpMessage(32, 2).putUI(10, demo.size()).putHandle(8, Engine.hold(demo.toArray(new DemoCameraInfo[0]))));
	}

	/** Cloud recording begins for a streamer the signed-in service knows; else -1. */
	public static int cloudBegin(long cid) {
		if (!Engine.isSignedIn() || Streamers.get(cid) == null) {
			return -1;
		}
		Streamers.get(cid).settings.put("cloud", true);
		return 0;
	}

	/** RvsPerrConnType: 0 without a session, 1 on the LAN, else 2 (P2P). */
	public static int connType(long cid) {
		Streamers.Streamer s = Engine.connected(cid);
		return s == null ? 0 : s.onLan ? 1 : 2;
	}
}
