/*
 * Stores and reads back one symbol string, either in SharedPreferences or in a file chosen at
 * init. init must run before get or save, because both use the static preferences and symbolFile
 * it sets. Calling init again switches the store but does not move a value already saved.
 */
package com.taltavik.rvs.viewer.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps the avs symbol that the engine hands out, so that it survives a restart of the app and is
 * passed back to the engine at the next login. It is kept in the app's preferences, or in the file
 * given to {@link #init(Context, String)}.
 */
public class SymbolPersistTool {
	private static final String PREFS_NAME = "rvs_symbol";
	private static final String KEY_SYMBOL = "avs_symbol";

	private static SharedPreferences preferences;
	private static File symbolFile;

	public static void init(Context context) {
		init(context, null);
	}

	/**
	 * @param symbolPath file that holds the symbol; null or empty keeps it in the app's preferences
	 */
	public static void init(Context context, String symbolPath) {
		preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		symbolFile = (symbolPath == null || symbolPath.isEmpty()) ? null : new File(symbolPath);
	}

	/**
	 * @return the saved symbol, or "" when none was saved
	 */
	public static String getAvsSymbol() {
		if (symbolFile == null) {
			return preferences.getString(KEY_SYMBOL, "");
		}
		if (!symbolFile.isFile()) {
			return "";
		}
		// The buffer is sized by the file length, and read is called again because one call may
		// return fewer bytes; at end of file it stops, and only the bytes read are decoded.
		byte[] data = new byte[(int) symbolFile.length()];
		try (FileInputStream in = new FileInputStream(symbolFile)) {
			int read = 0;
			while (read < data.length) {
				int n = in.read(data, read, data.length - read);
				if (n < 0)
					break;
				read += n;
			}
			return new String(data, 0, read, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	public static void saveAvsSymbol(String symbol) {
		if (symbol == null) {
			symbol = "";
		}
		if (symbolFile == null) {
			// commit writes synchronously, so the value is stored before saveAvsSymbol returns.
			preferences.edit().putString(KEY_SYMBOL, symbol).commit();
			return;
		}
		// FileOutputStream truncates the file first, so a shorter symbol fully replaces a longer
		// one.
		try (FileOutputStream out = new FileOutputStream(symbolFile)) {
			out.write(symbol.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
