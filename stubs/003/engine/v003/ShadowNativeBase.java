package engine.v003;

import android.content.Context;

import com.taltavik.rvs.jni.NativeBase;

import engine.Engine;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the native engine's system part (003's NativeBase): start-up, version and logs. */
@Implements(NativeBase.class)
public class ShadowNativeBase {

	static final String SDK_VERSION = "3.0.8";

	/** Called as (context, config path, cache path): -1 unless the config folder exists. */
	@Implementation
	protected int sysInit(Context context, String configPath, String cachePath) {
		if (configPath == null || !new File(configPath).isDirectory()) {
			return -1;
		}
		Engine.props.put("configPath", configPath);
		return 0;
	}

	@Implementation
	protected int sysDestroy() {
		return Engine.props.remove("configPath") != null ? 0 : -1;
	}

	@Implementation
	protected String getSDKVersion() {
		return SDK_VERSION;
	}

	@Implementation
	protected int enableDebug(boolean enable) {
		Engine.props.put("debug", enable);
		return 0;
	}

	@Implementation
	protected void closeLog() {
		Engine.props.put("logClosed", true);
	}
}
