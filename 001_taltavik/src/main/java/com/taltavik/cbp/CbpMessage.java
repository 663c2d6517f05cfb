/*
 * Carries one engine message: a source pid and message id fixed at construction, plus two
 * key-ordered maps, one for typed values (int, long or String) and one for handles. Each put
 * returns this so calls can be chained. A later put under the same key replaces the earlier value
 * whatever its type, and a getter returns the value only if it has the getter's own type.
 */
package com.taltavik.cbp;

import java.util.Map;
import java.util.TreeMap;

/**
 * One message of the engine: its source pid, message id and typed fields by key. The engine builds
 * it and posts it through {@link CbpSys#postMsg(CbpMessage)}. A getter finds a field only under the
 * type it was put with; otherwise it answers its default.
 */
public class CbpMessage {

	private final int srcPid;
	private final int msgID;
	/** Integer (UI), Long (XXLSIZE) or String values */
	private final Map<Integer, Object> fields = new TreeMap<Integer, Object>();
	/**
	 * Handles are kept apart from the typed values, so one key may carry both a handle and a field
	 * without either overwriting the other.
	 */
	private final Map<Integer, Long> handles = new TreeMap<Integer, Long>();

	public CbpMessage(int srcPid, int msgID) {
		this.srcPid = srcPid;
		this.msgID = msgID;
	}

	public int getSrcPid() {
		return srcPid;
	}

	public int getMsgID() {
		return msgID;
	}

	public int getUI(int key, int dflt) {
		Object value = fields.get(key);
		// Example: after putXXLSIZE(3, 5L), getUI(3, -1) returns -1 because the stored value is a
		// Long, not an Integer.
		return value instanceof Integer ? (Integer) value : dflt;
	}

	public long getXXLSIZE(int key, long dflt) {
		Object value = fields.get(key);
		return value instanceof Long ? (Long) value : dflt;
	}

	/** @return the string, or null when the message has none under this key */
	public String getStr(int key) {
		Object value = fields.get(key);
		return value instanceof String ? (String) value : null;
	}

	/** @return the handle, or 0 when the message has none under this key */
	public long getHandle(int key) {
		Long value = handles.get(key);
		return value == null ? 0 : value;
	}

	public CbpMessage putUI(int key, int value) {
		fields.put(key, value);
		return this;
	}

	public CbpMessage putXXLSIZE(int key, long value) {
		fields.put(key, value);
		return this;
	}

	public CbpMessage putStr(int key, String value) {
		fields.put(key, value);
		return this;
	}

	public CbpMessage putHandle(int key, long value) {
		handles.put(key, value);
		return this;
	}

	@Override
	public String toString() {
		return "CbpMessage{pid=" + srcPid + ", msg=" + msgID + ", fields=" + fields + ", handles=" + handles + "}";
	}
}
