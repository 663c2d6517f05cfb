package engine.v001;

import com.taltavik.rvs.jni.NativeDeviceInfo;

import engine.Engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the native engine's record of this viewer (001 layout): its CID and what the app tells about itself. */
@Implements(NativeDeviceInfo.class)
public class ShadowNativeDeviceInfo {

	/** empty until signed in */
	@Implementation
	protected String getCid() {
		return Engine.isSignedIn() ? String.valueOf(Engine.viewerCid()) : "";
	}

	@Implementation
	protected int setLanguage(int language) {
		Engine.props.put("language", language);
		return 0;
	}

	@Implementation
	protected int setOsVersion(String osVersion) {
		Engine.props.put("osVersion", osVersion);
		return 0;
	}

	@Implementation
	protected int setVersion(String appVersion) {
		Engine.props.put("appVersion", appVersion);
		return 0;
	}

	@Implementation
	protected int setPushToken(String token) {
		Engine.props.put("pushToken", token);
		return 0;
	}
}
