package engine.v002;

import com.taltavik.cbp.CbpMessage;

import engine.Engine;

/**
 * Stand-in for the native engine as 002 was built against it: the replies 002's handlers read,
 * in 002's message layout. Shared by the 002 shadows. Test code only.
 */
final class V002 {
	/** RvsError of 002 */
	static final int OK = 0, PEER_OFFLINE = 2, PEER_ERRSECRET = 3, PACKAGE_NAME_ERR = 999;
	/** AuthState and RemoteStreamerState of 002 */
	static final int AUTH_SUCCESS = 1, AUTH_FAIL = 2, PEER_CONNECTED = 1, PEER_CANUSE = 2, PEER_DISCONNECT = 3;
	/** MediaStreamState */
	static final int CREATED = 0, CLOSED = 1;

	private V002() {}

	/** pid 0 notice: key 0 the streamer's CID, key 1 the notify type, key 2 the pid it concerns */
	static void notice(long cid, int type, int pid) {
		Engine.post(new CbpMessage(0, 0).putXXLSIZE(0, cid).putUI(1, type).putUI(2, pid));
	}

	/** pid 15 msg 5: a streamer's connection progress */
	static void peer(long cid, int progress, int error) {
		Engine.post(new CbpMessage(15, 5).putUI(1, progress).putXXLSIZE(4, cid).putUI(3, error));
	}
}
