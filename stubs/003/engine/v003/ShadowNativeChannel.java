package engine.v003;

import static engine.v003.V003.CLOSED;
import static engine.v003.V003.CREATED;

import com.taltavik.rvs.jni.NativeChannel;

import engine.Engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native engine's channel module as 003 reads it (pid 12 msg 0: key 1 the push id
 * as an XXLSIZE, key 0 the state) and the streamer that receives the pushed video and audio:
 * CREATED for a streamer with a session, else CLOSED.
 */
@Implements(NativeChannel.class)
public class ShadowNativeChannel {

	private static long start(long cid) {
		boolean ok = V003.connected(cid) != null;
		long id = ok ? Engine.hold(cid) : Engine.nextId();
		V003.post(V003.msg(12, 0).putXXLSIZE(1, id).putUI(0, ok ? CREATED : CLOSED));
		return id;
	}

	private static int stop(long id) {
		if (Engine.held(id, Long.class) == null) {
			return -1;
		}
		Engine.release(id);
		V003.post(V003.msg(12, 0).putXXLSIZE(1, id).putUI(0, CLOSED));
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
