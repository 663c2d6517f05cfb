/*
 * Picks the engine's language number from the JVM's default locale.
 */
package com.taltavik.rvs.viewer.util;

import java.util.Locale;

/**
 * App and device facts handed to the engine.
 */
public class AppUtil {
	public static final int LANGUAGE_ENGLISH = 0;
	public static final int LANGUAGE_CHINESE = 1;

	/**
	 * @return the device's language as the number the engine takes: Chinese or, for any other
	 *         language, English
	 */
	public static int getDefaultRvsLanguage() {
		// Only the language part of the locale is compared, so zh_CN and zh_TW both give 1 and
		// every other language gives 0.
		if ("zh".equals(Locale.getDefault().getLanguage())) {
			return LANGUAGE_CHINESE;
		}
		return LANGUAGE_ENGLISH;
	}
}
