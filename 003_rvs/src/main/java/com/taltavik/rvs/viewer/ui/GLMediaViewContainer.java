/*
 * Wraps a GLMediaView, centered in a white frame, and lays a full-screen button and an optional
 * status layout from a resource over it. The resource setters must be called before init(). init()
 * builds the overlays, binds the camera id to the view and forwards its link-status and tap events
 * to the listeners set on this container. Each render-size report is posted to the handler: in
 * portrait it places the button at the bottom-right corner of the video, and in landscape it hides
 * the button. stopLink() removes every child and drops the view, after which getGLMedia() returns
 * null.
 */
package com.taltavik.rvs.viewer.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.taltavik.rvs.viewer.ui.AbstractMediaView.LinkCameraError;
import com.taltavik.rvs.viewer.ui.GLMediaView.LinkCameraStatusListener;
import com.taltavik.rvs.viewer.ui.GLMediaView.RenderPostionCallBack;

/**
 * 对于GLMediaView的一层简单封装
 */
public class GLMediaViewContainer extends FrameLayout {

	/**
	 * Created only by the (Context, Long) constructor; stopLink() sets it to null, and the posted
	 * layout code checks for that.
	 */
	private GLMediaView mGLMediaView;
	/**
	 * Camera id that init() hands to bindCid, together with camera index DEFAULT_CAMERA_INDEX.
	 */
	private Long mCid;
	private static final int DEFAULT_CAMERA_INDEX = 0;
	/**
	 * -1 means no button image; init() is the only reader, so setFullImgRes has to come before it.
	 */
	private int mRes = -1;
	/**
	 * -1 means no status layout is inflated; setRecordImgGone and setRecordImgVis act on the view
	 * inflated from this resource in init().
	 */
	private int mLayoutRes = -1;
	private Context mContext;
	private ImageView full_screen;
	private LayoutInflater mInflater;
	private RelativeLayout recording_text_image;
	/**
	 * Bound to the constructing thread's looper, so render callbacks arriving on another thread
	 * are run back on that thread.
	 */
	private Handler mHandler = new Handler();

	protected IFullImageCall mIFullCall;

	private LinkCameraStatusListener mLinkCameraStatusListener;
	private RenderPostionCallBack mRenderPostionCallBack;

	public GLMediaViewContainer(Context context, Long cid) {
		super(context);
		mContext = context;
		mCid = cid;
		this.setBackgroundColor(Color.WHITE);
		mGLMediaView = new GLMediaView(mContext);
		this.addView(mGLMediaView);
		// addView gave the GL view FrameLayout params, so the cast holds; centering it lets the
		// overlay margins below be half the leftover height.
		FrameLayout.LayoutParams lp = (LayoutParams) mGLMediaView.getLayoutParams();
		lp.gravity = Gravity.CENTER;
	}

	public GLMediaViewContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init() {
		mInflater = LayoutInflater.from(mContext);
		full_screen = new ImageView(mContext);
		full_screen.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mIFullCall.onFullImage();
			}
		});
		if (mRes != -1) {
			full_screen.setImageResource(mRes);
		}
		full_screen.setVisibility(View.GONE);
		this.addView(full_screen);//全屏按钮

		if (mLayoutRes != -1) {
			// Inflated with this as parent but not attached, so its root's layout attributes
			// become FrameLayout params before addView adds it.
			recording_text_image = (RelativeLayout) mInflater.inflate(mLayoutRes, this, false);
			this.addView(recording_text_image);//状态图片
		}

		// Raises the overlays above the GL view, with the status layout on top of the button.
		full_screen.bringToFront();
		if (recording_text_image != null) {
			recording_text_image.bringToFront();
		}

		//开启连接
		mGLMediaView.bindCid(mCid, DEFAULT_CAMERA_INDEX);

		//连接状态监听
		mGLMediaView.setOnLinkCameraStatusListener(new LinkCameraStatusListener() {
			
			@Override
			public void startToLink() {
				mLinkCameraStatusListener.startToLink();
		
			}
			
			@Override
			public void linkSucces() {
				mLinkCameraStatusListener.linkSucces();
				
			}
			
			@Override
			public void linkFailed(LinkCameraError error) {
				mLinkCameraStatusListener.linkFailed(error);
				
			}
		});

		//开启渲染回调
		mGLMediaView.setRenderPostionCallBack(new RenderPostionCallBack() {

			@Override
			public void setRenderPos(int gl_w, int gl_h, final int display_w, final int display_h) {
				// View and layout-param changes must run on the UI thread, so the work is posted
				// instead of done in the callback.
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						//竖屏时现出全屏按钮
						if (mGLMediaView != null && mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
							LayoutParams lp = (LayoutParams) full_screen.getLayoutParams();
							lp.width = LayoutParams.WRAP_CONTENT;
							lp.height = LayoutParams.WRAP_CONTENT;
							lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
							lp.rightMargin = 5;
							// Example: a container 800 px tall with video 600 px tall gives a
							// bottom margin of (800-600)/2 = 100, putting the button at the bottom
							// edge of the centered video; video at least as tall as the container
							// gives 0.
							if (GLMediaViewContainer.this.getHeight() <= display_h) {
								lp.bottomMargin = 0;
							} else {
								lp.bottomMargin = (GLMediaViewContainer.this.getHeight() - display_h) / 2;
							}
							if (recording_text_image != null) {
								LayoutParams lp_record = (LayoutParams) recording_text_image.getLayoutParams();
								if (GLMediaViewContainer.this.getHeight() <= display_h) {
									lp_record.bottomMargin = 0;
								} else {
									lp_record.bottomMargin = (GLMediaViewContainer.this.getHeight() - display_h) / 2;
								}
								recording_text_image.setLayoutParams(lp_record);
							}
							full_screen.bringToFront();
							full_screen.setLayoutParams(lp);
							full_screen.setVisibility(View.VISIBLE);
						}

						//横屏去掉全屏按钮
						if (mGLMediaView != null && mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
							if (recording_text_image != null) {
								LayoutParams lp_record = (LayoutParams) recording_text_image.getLayoutParams();
								lp_record.bottomMargin = 0;
								recording_text_image.setLayoutParams(lp_record);
							}
							// INVISIBLE keeps the button's space in the layout, unlike the GONE
							// used by the other hide paths.
							full_screen.setVisibility(View.INVISIBLE);
						}
					}
				});
			}

			@Override
			public void onTapup() {
				// The tap reaches the container's listener only when one was set.
				if(mRenderPostionCallBack!=null){
					mRenderPostionCallBack.onTapup();
				}
			}

		});

	}

	public void stopLink() {
		if (full_screen != null) {
			full_screen.setVisibility(View.GONE);
		}
		if (mGLMediaView != null) {
			this.removeView(mGLMediaView);
			mGLMediaView = null;
		}

		// Also removes the overlays added in init(), leaving the frame empty.
		this.removeAllViews();
	}

	public GLMediaView getGLMedia() {
		return mGLMediaView;
	}

	public void setRecordImgGone() {
		recording_text_image.setVisibility(View.GONE);
	}

	public void setRecordImgVis() {
		recording_text_image.setVisibility(View.VISIBLE);
	}

	public void setFullImgGone() {
		full_screen.setVisibility(View.GONE);
	}

	public void setFullImgVis() {
		full_screen.setVisibility(View.VISIBLE);
	}

	public void setFullImgRes(int res) {
		mRes = res;
	}

	public void setRecordTextRes(int res) {
		mLayoutRes = res;
	}


	/**
	 * Receives clicks on the full-screen button.
	 */
	public interface IFullImageCall {
		public void onFullImage();
	}

	public void setOnLinkCameraStatusListener(LinkCameraStatusListener listener) {
		mLinkCameraStatusListener = listener;
	}

	public void setRenderPostionCallBack(RenderPostionCallBack listener) {
		mRenderPostionCallBack = listener;
	}

	public void setIFullCall(IFullImageCall listener) {
		mIFullCall = listener;
	}

}
