package engine.v002;

import android.content.Context;

import com.taltavik.rvs.jni.NativeBase;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import engine.Engine;

/**
 * Stand-in for the native engine's system part (002's NativeBase): start and stop, its version,
 * its log and the symbol the licence service hands out.
 */
@Implements(NativeBase.class)
public class ShadowNativeBase {
	public static final String ENGINE_VERSION = ".20261215";

	@Implementation
	protected int sysInit(Context context) {
		return context == null ? -1 : 0;
	}

	@Implementation
	protected int sysDestroy() {
		Engine.props.remove("config");
		return 0;
	}

	@Implementation
	protected String getSDKVersion() {
		return ENGINE_VERSION;
	}

	@Implementation
	protected int enableDebug(boolean save) {
		Engine.props.put("debug", save);
		return 0;
	}

	@Implementation
	protected void closeLog() {
		Engine.props.put("log", null);
	}

	@Implementation
	protected void writeLog(String log) {
		Object old = Engine.props.get("log");
		Engine.props.put("log", old == null ? log : old + "\n" + log);
	}

	@Implementation
	protected String getSymbol() {
		return Engine.symbol();
	}
}
