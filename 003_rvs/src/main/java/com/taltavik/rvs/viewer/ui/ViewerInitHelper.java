/*
 * Loads the native viewer libraries, obtains the shared Viewer and drives its login and logout,
 * leaving credentials and event handling to subclasses. Static flags shared by all instances make
 * each step happen once. The first construction loads the libraries. login() validates the
 * subclass's paths and credentials, initializes the viewer, registers this object for its
 * callbacks and starts login. logout() logs out, destroys the viewer and clears the flags, so a
 * later instance initializes again. Paths default to the app's files directory, with a per-package
 * cache folder on external storage when it is mounted.
 */
package com.taltavik.rvs.viewer.ui;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.taltavik.rvs.internal.AvsLog;
import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.callback.StreamerInfoUpdateCallback;
import com.taltavik.rvs.viewer.callback.StreamerStateListener;
import com.taltavik.rvs.viewer.callback.ViewerCallback;
import com.taltavik.rvs.viewer.constant.LoginError;
import com.taltavik.rvs.viewer.constant.LoginState;
import com.taltavik.rvs.viewer.constant.RvsSessionState;
import com.taltavik.rvs.viewer.constant.StreamerConfigState;
import com.taltavik.rvs.viewer.constant.StreamerInfoType;
import com.taltavik.rvs.viewer.constant.StreamerPresenceState;

/**
 * <p>
 * 直播封装类
 * <p>
 * 这里直接把demo用到的一些操作封装在一起，使用者不需要太注意具体的细节
 */
public abstract class ViewerInitHelper implements ViewerCallback, StreamerStateListener, StreamerInfoUpdateCallback {
	private static final String TAG = ViewerInitHelper.class.getSimpleName();
	/** 系统全局Context, 用于获取应用的配置文件夹和cache文件夹的运行时路径 */
	protected Context context;
	/**
	 * The process-wide Viewer from Viewer.getViewer(), shared by every instance.
	 */
	protected Viewer viewer;

	/** 是否已经初始化 */
	private static boolean hasInit = false;
	/** 是否已经登陆 */
	private static boolean hasLogin = false;
	/** 是否已经注销 */
	private static boolean hasLogout = false;

	/**
	 * 加载so库，初始化一些信息从写的方法
	 *
	 * @param context Context
	 */
	public ViewerInitHelper(Context context) {
		this.context = context;
		// A later instance built while hasInit is true skips init() and takes the viewer that is
		// already there.
		if (hasInit) {
			AvsLog.w(ViewerInitHelper.class, "Has init, should init once.");
			viewer = Viewer.getViewer();
			return;
		}

		init();

		// Cleared so that a logout after this fresh initialization is carried out rather than
		// skipped.
		hasLogout = false;
	}

	/**
	 * 初始化
	 */
	private void init() {
		// 初始化加载so库
		loadLibs();
		// 获得直播对象
		viewer = Viewer.getViewer();

		hasInit = true;
	}

	/**
	 * 注销
	 */
	public void logout() {
		// A repeated logout is ignored until login() or a new initialization clears the flag.
		if (hasLogout) {
			AvsLog.w(ViewerInitHelper.class, "logout()", "Has logout");
			return;
		}

		// 注销
		viewer.logout();
		// 释放内存
		viewer.destroy();

		// Clearing hasInit makes the next constructed instance load the libraries and fetch the
		// viewer again; clearing hasLogin lets login() run again.
		hasLogout = true;
		hasInit = false;
		hasLogin = false;
	}

	/**
	 * 登陆前会在login()方法里再设置相关信息
	 */
	public void login() {
		// hasLogin is static, so once any instance has logged in, login() on another instance
		// returns without registering that instance's callbacks.
		if (hasLogin) {
			AvsLog.w(ViewerInitHelper.class, "login()", "Has login, should login once.");
			return;
		}

		// 加载从写的方法
		String configPath = getConfigPath();
		// Each path must be non-null and non-empty; a failure throws NullPointerException before
		// the viewer is initialized.
		if (configPath == null) {
			throw new NullPointerException("getConfigPath() can not return null.");
		}
		if ("".equals(configPath)) {
			throw new NullPointerException("getConfigPath() can not return \"\".");
		}
		String cachePath = getCachePath();
		if (cachePath == null) {
			throw new NullPointerException("getCachePath() can not return null.");
		}
		if ("".equals(cachePath)) {
			throw new NullPointerException("getCachePath() can not return \"\".");
		}
		// 初始化
		viewer.init(context, getAppVersion(), configPath, cachePath);
		AvsLog.i(ViewerInitHelper.class, "login()", "configPath = " + configPath + ", cachePath = " + cachePath);

		// 设置调试模式
		viewer.setDebugEnable(true);

		// 设置登录信息
		String companyID = getCompanyID();
		if (companyID == null) {
			throw new NullPointerException("getCompanyID() can not return null.");
		}
		if ("".equals(companyID)) {
			throw new NullPointerException("getCompanyID() can not return \"\".");
		}
		String appID = getAppID();
		if (appID == null) {
			throw new NullPointerException("getAppID() can not return null.");
		}
		if ("".equals(appID)) {
			throw new NullPointerException("getAppID() can not return \"\".");
		}
		String license = getLicense();
		// The license is checked only for null, so an empty license is accepted; the long company
		// key gets no check.
		if (license == null) {
			throw new NullPointerException("getLicense() can not return null.");
		}
		viewer.setLoginInfo(companyID, getCompanyKey(), appID, license);
		AvsLog.i(ViewerInitHelper.class, "login()",
				"companyID = " + companyID
						+ ", appID = " + appID
		);

		// 设置监听器
		viewer.setCallBack(this);
		viewer.setStreamerStateListener(this);
		Viewer.getViewer().getStreamerInfoMgr().setStreamerInfoUpdateCallback(this);

		viewer.login();

		// Set once viewer.login() returns; nothing here waits for onLoginResult.
		hasLogin = true;
		hasLogout = false;
		AvsLog.i(ViewerInitHelper.class, "login()", "start to login.");
	}

	/**
	 * 加载直播用到的so库
	 */
	private void loadLibs() {
		// A missing library throws UnsatisfiedLinkError, an Error, so it is caught beside
		// Exception. Either kills the process.
		try {
			// Loaded in this order; the first failure skips the rest, and the catch ends the
			// process.
			System.loadLibrary("gnustl_shared");
			System.loadLibrary("ffmpeg");
			System.loadLibrary("rtmp");
			System.loadLibrary("sdk30");
			System.loadLibrary("viewer30");
			System.loadLibrary("ichaudio");
			AvsLog.i(ViewerInitHelper.class, "loadLibs()", "load libs success.");
		} catch (Exception | UnsatisfiedLinkError e) {
			e.printStackTrace();
			AvsLog.e(ViewerInitHelper.class, "loadLibs()", "load libs fail.");
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	/**
	 * 获得开发者app的版本号
	 */
	private String getAppVersion() {
		try {
			PackageManager pkm = context.getPackageManager();
			// Flag 0 asks for no extra package data; only versionName is read.
			PackageInfo pkgInfo = pkm.getPackageInfo(context.getPackageName(), 0);
			String appVersionName = pkgInfo.versionName;
			AvsLog.i(ViewerInitHelper.class, "getAppVersion()", "Developer's app version = " + appVersionName);
			return appVersionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			AvsLog.e(ViewerInitHelper.class, "getAppVersion()", "get Developer's app version fail.");
			return null;
		}
	}

	/**
	 * 配置文件路径，有读写权限
	 */
	public String getConfigPath() {
		// Subclasses may override this, but login() rejects a null or empty result.
		return context.getFilesDir().getAbsolutePath();
	}

	/**
	 * 优先是sdcard/***，其次是内部存储
	 */
	public String getCachePath() {
		String packageName = context.getPackageName();
		// Example: for package a.b with external storage mounted, the result is the external
		// storage root followed by /Viewer_a.b; otherwise it falls back to getConfigPath().
		String subPath = "/Viewer_" + packageName;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().getAbsolutePath() + subPath;
		} else {
			return getConfigPath();
		}
	}

	/**
	 * 提供登录已使用的CompanyID
	 *
	 * @return 开发者CompanyID
	 */
	public abstract String getCompanyID();

	/**
	 * 提供登录已使用的CompanyKey
	 *
	 * @return 开发者CompanyKey
	 */
	public abstract long getCompanyKey();

	/**
	 * 提供登录已使用的AppID
	 *
	 * @return 开发者AppID
	 */
	public abstract String getAppID();

	/**
	 * 提供登录已使用的License
	 *
	 * @return 开发者License
	 */
	public abstract String getLicense();

	/**
	 * These abstract callbacks get events only after login() has registered this object with the
	 * viewer and its streamer info manager.
	 */
	@Override
	public abstract void onStreamerPresenceState(long cid, final StreamerPresenceState streamerPresenceState);

	@Override
	public abstract void onStreamerConfigState(long cid, StreamerConfigState configState);

	@Override
	public abstract void onLoginResult(LoginState loginState, int progress, LoginError loginError);

	@Override
	public abstract void onUpdateCID(long cid);

	@Override
	public abstract void onSessionStateChange(long cid, RvsSessionState state);

	@Override
	public abstract void onStreamerInfoUpdate(long cid, StreamerInfoType key);

}
