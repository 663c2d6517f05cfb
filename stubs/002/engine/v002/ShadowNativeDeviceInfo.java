package engine.v002;

import com.taltavik.rvs.jni.NativeDeviceInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import engine.Engine;

/** Stand-in for the native engine's facts about this viewer (002's NativeDeviceInfo, CID a long). */
@Implements(NativeDeviceInfo.class)
public class ShadowNativeDeviceInfo {

	@Implementation
	protected long getCid() {
		return Engine.viewerCid();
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
