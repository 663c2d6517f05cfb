package engine;

import com.taltavik.rvs.jni.NativeDeviceInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the native engine's record of this viewer as 001 and 003 use it: its CID and what the app tells. */
@Implements(NativeDeviceInfo.class)
public class ShadowNativeDeviceInfo {

	/** empty until signed in */
	@Implementation
	protected String getCid() {
		return Engine.isSignedIn() ? String.valueOf(Engine.viewerCid()) : "";
	}

	private static int keep(String key, Object value) {
		Engine.props.put(key, value);
		return 0;
	}

	@Implementation
	protected int setLanguage(int language) {
		return keep("language", language);
	}

	@Implementation
	protected int setOsVersion(String osVersion) {
		return keep("osVersion", osVersion);
	}

	@Implementation
	protected int setVersion(String appVersion) {
		return keep("appVersion", appVersion);
	}

	@Implementation
	protected int setPushToken(String token) {
		return keep("pushToken", token);
	}
}
