package engine.v003;

import com.taltavik.cbp.CbpMessage;

import engine.Engine;

/**
 * Stand-in for the native engine as 003 was built against it: the replies 003's handlers read, in
 * 003's message layout. Shared by the 003 shadows. Test code only.
 * A native without a shadow method (init, destroy, the callback registrations) answers 0.
 */
final class V003 {
	/** MediaStreamState */
	static final int CREATED = 0, CLOSED = 1;

	private V003() {}

	static CbpMessage msg(int pid, int msg) {
		return new CbpMessage(pid, msg);
	}

	static void post(CbpMessage m) {
		Engine.post(m);
	}
}
