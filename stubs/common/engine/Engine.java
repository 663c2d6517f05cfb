package engine;

import android.os.Handler;
import android.os.Looper;

import com.taltavik.cbp.CbpMessage;
import com.taltavik.cbp.CbpSys;

import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the native viewer engine (the libraries the SDK loads) and the licence and sign-in
 * service behind it: the state all parts' stand-ins share. Test code only.
 * <p>
 * The licence verdict always refuses. {@link #grantLicence()} is the one test-only entry that puts
 * the engine where a granted licence would: its own viewer CID and a symbol. Nothing else sets it.
 */
public final class Engine {

	/** the CID the service hands this viewer once the licence is granted */
	public static final long VIEWER_CID = 70000001L;

	private static long lastId;
	private static boolean licenceGranted;
	private static boolean signedIn;
	/** objects behind the ids the engine hands out: open streams, decoders, arrays behind a handle */
	private static final Map<Long, Object> handles = new HashMap<>();
	/** streamers with an open session (connected with the right password) */
	public static final Set<Long> sessions = new HashSet<>();
	/** what the app told the engine (push token, language, local IP, ...) by the stand-ins' own keys */
	public static final Map<String, Object> props = new HashMap<>();

	private Engine() {}

	/** Clears all state: the licence, the id counter and the streamers' data. Tests call it in @Before. */
	public static synchronized void reset() {
		lastId = 100;
		licenceGranted = false;
		signedIn = false;
		handles.clear();
		sessions.clear();
		props.clear();
		Streamers.reset();
	}

	/** Next id for a handle, stream, request or channel: never 0, never repeated until reset. */
	public static synchronized long nextId() {
		return ++lastId;
	}

	/** Keeps obj behind a new id. */
	public static synchronized long hold(Object obj) {
		long id = nextId();
		handles.put(id, obj);
		return id;
	}

	/** @return what is held behind id if it is of that type, else null */
	public static synchronized <T> T held(long id, Class<T> type) {
		Object obj = handles.get(id);
		return type.isInstance(obj) ? type.cast(obj) : null;
	}

	public static synchronized Object release(long id) {
		return handles.remove(id);
	}

	/** Runs r later on the main looper, as an upcall from the engine's own thread would arrive. */
	public static void later(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	/** Calls the private Java method the engine calls back (onJpegResponse, onRecvCustomData, ...) later on the main looper. */
	public static void upcall(Object target, String method, ReflectionHelpers.ClassParameter<?>... args) {
		later(() -> ReflectionHelpers.callInstanceMethod(target, method, args));
	}

	/** sets the fields of a bean the engine fills: name, value, name, value ... */
	public static <T> T fill(T bean, Object... fields) {
		for (int i = 0; i < fields.length; i += 2) {
			ReflectionHelpers.setField(bean, (String) fields[i], fields[i + 1]);
		}
		return bean;
	}

	/** Posts a reply as the engine would: to CbpSys, delivered on the main looper. */
	public static int post(CbpMessage msg) {
		return CbpSys.postMsg(msg);
	}

	public static synchronized boolean isLicenceGranted() {
		return licenceGranted;
	}

	/** Test-only: behind the licence check. */
	public static synchronized void grantLicence() {
		licenceGranted = true;
	}

	/** the streamer, when a session is open to it; else null */
	public static Streamers.Streamer connected(long cid) {
		return sessions.contains(cid) ? Streamers.get(cid) : null;
	}

	/** Signed in to the service: only with a granted licence. Set by the part's login. */
	public static synchronized boolean signIn() {
		signedIn = licenceGranted;
		return signedIn;
	}

	public static synchronized void signOut() {
		signedIn = false;
		sessions.clear();
	}

	public static synchronized boolean isSignedIn() {
		return signedIn;
	}

	/** The viewer's own CID, 0 until signed in. */
	public static synchronized long viewerCid() {
		return signedIn ? VIEWER_CID : 0;
	}

	/** The symbol the service hands out with a granted licence, else null. */
	public static synchronized String symbol() {
		return licenceGranted ? "sym-" + VIEWER_CID : null;
	}
}
