/*
 * Routes engine messages to Java callbacks. registerCallBack files callbacks per pid, postMsg
 * queues a message on a Handler bound to the main looper, and dispatch later hands it to the
 * callbacks of its pid. initMsgLoop must run first, or postMsg returns -1. All state is static and
 * guarded by the class lock; dispatch copies the list under that lock and calls the callbacks
 * outside it, so a callback may register or unregister during delivery.
 */
package com.taltavik.cbp;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The message loop between the engine and the Java modules. Several callbacks may be registered for
 * one pid (Viewer and StreamerInfoMgr share pid 0, Command and Media share 26 and 28); each message
 * the engine posts goes, in order and on the main thread, to every callback registered for its pid.
 */
public final class CbpSys {

	private static final Map<Integer, List<CbpSysCb>> callbacks = new HashMap<Integer, List<CbpSysCb>>();

	/** Set by initMsgLoop and cleared by destroyMsgLoop; while it is null, posted messages are dropped. */
	private static Handler mainHandler;

	private CbpSys() {}

	public static synchronized int initMsgLoop() {
		// Later calls keep the first Handler, so calling initMsgLoop again has no effect.
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
		return 0;
	}

	/**
	 * Stops the loop: messages not yet delivered are dropped. Registrations stay until each module
	 * removes its own.
	 */
	public static synchronized int destroyMsgLoop() {
		if (mainHandler != null) {
			// A null token removes every pending runnable of this Handler, that is, every message
			// postMsg queued and not yet dispatched.
			mainHandler.removeCallbacksAndMessages(null);
			mainHandler = null;
		}
		return 0;
	}

	/** Adds cb for srcPid; a callback already registered for that pid is not added twice. */
	public static synchronized int registerCallBack(int srcPid, CbpSysCb cb) {
		List<CbpSysCb> list = callbacks.get(srcPid);
		if (list == null) {
			list = new ArrayList<CbpSysCb>();
			callbacks.put(srcPid, list);
		}
		// contains compares with equals, so the same callback is kept once per pid, though it may
		// still be registered under several pids.
		if (!list.contains(cb)) {
			list.add(cb);
		}
		return 0;
	}

	/** Removes only the given callback; the others registered for srcPid stay. */
	public static synchronized int unregisterCallBack(int srcPid, CbpSysCb cb) {
		List<CbpSysCb> list = callbacks.get(srcPid);
		if (list != null) {
			list.remove(cb);
		}
		return 0;
	}

	/**
	 * Entry the engine calls, from any thread, to post a message.
	 * @return 0 when queued, -1 when the loop is not running
	 */
	public static synchronized int postMsg(final CbpMessage msg) {
		if (mainHandler == null) {
			return -1;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				dispatch(msg);
			}
		});
		return 0;
	}

	private static void dispatch(CbpMessage msg) {
		List<CbpSysCb> targets;
		synchronized (CbpSys.class) {
			List<CbpSysCb> list = callbacks.get(msg.getSrcPid());
			// A message whose pid has no registrations is dropped without notice.
			if (list == null) {
				return;
			}
			targets = new ArrayList<CbpSysCb>(list);
		}
		for (CbpSysCb cb : targets) {
			cb.onRecvMsg(msg);
		}
	}
}
