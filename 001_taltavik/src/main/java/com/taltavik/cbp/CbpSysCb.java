package com.taltavik.cbp;

/**
 * Receiver of the engine's messages from one source pid, registered with
 * {@link CbpSys#registerCallBack(int, CbpSysCb)}.
 */
public interface CbpSysCb {
	/**
	 * Called on the main thread, in the order the engine posted the messages.
	 * @param msg the message; {@link CbpMessage#getSrcPid()} is the pid it was registered for
	 */
	int onRecvMsg(CbpMessage msg);
}
