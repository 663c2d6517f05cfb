package engine;

import com.taltavik.cbp.CbpMessage;
import com.taltavik.rvs.jni.NativeChannel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native engine's channel module as all three parts read it (pid 12 msg 0: key 1
 * the push id, key 0 the state) and the streamer that receives the pushed video and audio: state
 * CREATED for a streamer with a session, else CLOSED. Listed by 001, 002 and 003.
 */
@Implements(NativeChannel.class)
public class ShadowNativeChannel {

	private static final int PID = 12, CREATED = 0, CLOSED = 1;

	private static long start(long cid) {
		boolean ok = Engine.sessions.contains(cid);
		long id = ok ? Engine.hold(cid) : Engine.nextId();
		Engine.post(new CbpMessage(PID, 0).putXXLSIZE(1, id).putUI(0, ok ? CREATED : CLOSED));
		return id;
	}

	private static int stop(long id) {
		if (Engine.held(id, Long.class) == null) {
			return -1;
		}
		Engine.release(id);
		Engine.post(new CbpMessage(PID, 0).putXXLSIZE(1, id).putUI(0, CLOSED));
		return 0;
	}

	@Implementation
	protected long pushVideoStart(long cid, int camera, int stream) {
		return start(cid);
	}

	@Implementation
	protected int pushVideoStop(long id) {
		return stop(id);
	}

	@Implementation
	protected long pushAudioStart(long cid, int mic) {
		return start(cid);
	}

	@Implementation
	protected int pushAudioStop(long id) {
		return stop(id);
	}
}
