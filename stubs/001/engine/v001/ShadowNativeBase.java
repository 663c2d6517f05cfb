package engine.v001;

import com.taltavik.rvs.jni.NativeBase;

import engine.Engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the native engine's base calls (001 layout): start-up, version, debug and log switches. Natives without a shadow here (init, destroy, ...) answer 0. */
@Implements(NativeBase.class)
public class ShadowNativeBase {

	/** Fails (-1) when there is no config path to keep the engine's files in. */
	@Implementation
	protected int sysInit(String configPath, String cachePath) {
		if (configPath == null || configPath.isEmpty()) {
			return -1;
		}
		Engine.props.put("configPath", configPath);
		Engine.props.put("cachePath", cachePath);
		return 0;
	}

	@Implementation
	protected String getSDKVersion() {
		return "1.0.0-standin";
	}

	@Implementation
	protected int enableDebug(boolean enable) {
		Engine.props.put("debug", enable);
		return 0;
	}

	@Implementation
	protected void closeLog() {
		Engine.props.put("log", false);
	}
}
