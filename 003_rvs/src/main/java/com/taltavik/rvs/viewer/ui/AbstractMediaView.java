/*
 * Base for the GL video views: a GLSurfaceView that declares the link lifecycle hooks and the
 * render-position hook for subclasses. It also defines the display-mode enum that the renderer
 * receives.
 */
package com.taltavik.rvs.viewer.ui;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public abstract class AbstractMediaView extends GLSurfaceView {
	public AbstractMediaView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AbstractMediaView(Context context) {
		super(context);
	}

	public enum LinkCameraError {
		/**
		 * 没有拉取到摄像机
		 */
		NO_CAMERA_INFO,
		/**
		 * 打开直播流失败
		 */
		OPEN_LIVE_STREAM_FAIL,
		/**
		 * 免费试看时间监控到时
		 */
		TRIAL_TIME_OUT,
		/**
		 * 直播流已关闭
		 */
		LIVE_STREAM_CLOSED
	}
	
	/**
	 * 视频显示的方式 <br/>
	 * <ul>
	 * <li>FIT_XY(从上到下手机屏幕为16,9的比例)</li>
	 * <li>FIT_XY_WITH_RATIO 视频按原始大小，手机按16，9适配比例</li>
	 * <li>FIT_CENTER 按照视频真实的比例同时屏幕居中显示</li>
	 * </ul>
	 */
	public enum VideoRenderType {
		FIT_CENTER, FIT_XY, FIT_XY_WITH_RATIO
	}

	/**
	 * The link hooks are package-private, so only code in this package can drive them.
	 */
	abstract void startLink();

	abstract void linkSucces();

	abstract void linkFailed(LinkCameraError error);

	abstract void setRenderPostion(int gl_w, int gl_h, int display_w, int display_h);
}
