package engine.v002;

import com.taltavik.cbp.CbpMessage;
import com.taltavik.rvs.jni.NativeChannel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import engine.Engine;

/**
 * Stand-in for the native engine's push (talk-back) part and the streamer that takes the pushed
 * stream: its state on pid 12 msg 0 (key 1 the push id, key 0 the MediaStreamState).
 */
@Implements(NativeChannel.class)
public class ShadowNativeChannel {

	@Implementation
	protected int init() {
		return 0;
	}

	@Implementation
	protected int destroy() {
		return 0;
	}

	private static long start(long cid) {
		long id = Engine.nextId();
		state(id, V002.connected(cid) == null ? V002.CLOSED : V002.CREATED);
		return id;
	}

	private static int state(long id, int state) {
		Engine.post(new CbpMessage(12, 0).putXXLSIZE(1, id).putUI(0, state));
		return 0;
	}

	@Implementation
	protected long pushVideoStart(long cid, int camera, int stream) {
		return start(cid);
	}

	/** the push id start gave */
	@Implementation
	protected int pushVideoStop(long id) {
		return state(id, V002.CLOSED);
	}

	@Implementation
	protected long pushAudioStart(long cid, int mic) {
		return start(cid);
	}

	@Implementation
	protected int pushAudioStop(long id) {
		return state(id, V002.CLOSED);
	}
}
