package engine;

import com.taltavik.cbp.CbpMessage;
import com.taltavik.cbp.CbpSys;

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

	private Engine() {}

	/** Clears all state: the licence, the id counter and the streamers' data. Tests call it in @Before. */
	public static synchronized void reset() {
		lastId = 100;
		licenceGranted = false;
		Streamers.reset();
	}

	/** Next id for a handle, stream, request or channel: never 0, never repeated until reset. */
	public static synchronized long nextId() {
		return ++lastId;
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

	/** The viewer's own CID, 0 until the licence is granted. */
	public static synchronized long viewerCid() {
		return licenceGranted ? VIEWER_CID : 0;
	}

	/** The symbol the service hands out with a granted licence, else null. */
	public static synchronized String symbol() {
		return licenceGranted ? "sym-" + VIEWER_CID : null;
	}
}
