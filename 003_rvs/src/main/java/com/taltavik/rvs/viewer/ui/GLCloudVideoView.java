/*
 * Plays a cloud recording, picked by camera cid and eid, in an OpenGL view, with audio playback
 * and talkback. openVideoFile stores the target, then playVideo opens the stream through the
 * shared Media object, called either directly or from surfaceCreated. If Media returns no stream
 * id, the open is retried on the main looper. When the stream reports CREATED, a worker thread
 * polls its description and hands it to mDisplayHandler, which resizes the view, sets up the
 * renderer's decoder and starts audio IO. The renderer then pulls frames through onRenderData,
 * AudioIOHandler exchanges PCM through onPcmInput and onPcmOutput, and all these paths read
 * liveStreamId, which stopPlayVideo closes.
 */
package com.taltavik.rvs.viewer.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaCodecInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import com.taltavik.rvs.audio.AudioIOHandler;
import com.taltavik.rvs.internal.AvsLog;
import com.taltavik.rvs.viewer.Command;
import com.taltavik.rvs.viewer.Media;
import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.bean.MediaDataDesc;
import com.taltavik.rvs.viewer.bean.ReadVideoInfo;
import com.taltavik.rvs.viewer.callback.MediaStreamStateCallback;
import com.taltavik.rvs.viewer.codec.AudioType;
import com.taltavik.rvs.viewer.constant.MediaStreamState;
import com.taltavik.rvs.viewer.exception.IllegalCameraIndexException;
import com.taltavik.rvs.viewer.exception.IllegalCidException;
import com.taltavik.rvs.viewer.exception.IllegalParamException;

import java.io.IOException;

/**
 * Serves three callback roles: stream-state events from Media, frame pulls from the GL renderer,
 * and PCM exchange for AudioIOHandler; each acts on the stream held in liveStreamId.
 */
public class GLCloudVideoView extends AbstractMediaView implements
		MediaStreamStateCallback, GLMediaViewRender.RenderYUVFrame,
		AudioIOHandler.AuidoCallback {

	// 获取回放文件的属性
	private static final int GET_MEDIA_DATA = 8003;
	// 配置渲染对象，用于管理OpenGL整个渲染过程
	protected GLMediaViewRender glMediaViewRender;
	// 音视频管理对象
	protected Media media;
	// 控制对象，用于发送对摄像机的控制指令，比如云台控制和开关等
	protected Command command;

	// 通道数
	protected int channelConfig = 1;
	// 位数
	protected int bitsPerSample = 16;
	// 采样率（默认8kHZ）
	public int audioSampleRateInHz = 8000;

	// 音频数据流
	private AudioIOHandler audioHanlder;
	// the frames array length of audio encode object
	private static final int PCM_INPUT_SIZE = 2048;
	// the bytes array length of audio decode object
	private static final int PCM_OUTPUT_SIZE = 320;

	// 摄像机ID
	protected long cid;
	// 云录像的eid
	protected String eid;
	// 直播流ID
	protected long liveStreamId;
	// 发送语音对讲的id
	private long revStreamId;
	// 云视频 的时长 （单位ms）
	protected int videoDuration;
	// 用于打印cid的log流
	private String mCidLogStr;
	// 当前时间
	private int curTime;

	// 返回的错误码
	/** * 操作成功 **/
	public static final int SUCCESS = 0;
	/** * 操作失败, 正确参数, 正确条件, 回调失败 **/
	public static final int FAILED = 30001;
	/** * 参数错误 **/
	public static final int WRONG_PARAMETER = 30002;
	/** * 未知错误 **/
	public static final int UNKNOWN_ERROR = 30003;
	/** * 不支持此语音格式 **/
	public static final int NOT_SUPPORT = 30004;
	/** * 没有对应的文件 **/
	public static final int NO_FILES = 30005;

	// 硬件解码
	private boolean mEnableHardwareDecoder;
	/**
	 * Used only while mEnableHardwareDecoder is true; otherwise frames arrive already decoded from
	 * Media.
	 */
	private HardwareDecoder mHardwareDecoder;

	// 视频的宽度
	public static final int DEFAULT_VIDEO_WIDTH = 640;
	// 视频的高度
	public static final int DEFAULT_VIDEO_HEIGHT = 480;
	// 当前的视频的宽度
	protected int videoWidth = DEFAULT_VIDEO_WIDTH;
	// 当前的视频的高度
	protected int videoHeight = DEFAULT_VIDEO_HEIGHT;

	// 解码数据缓存
	private byte[] mFrameData;
	// YUV数据缓存
	private byte[] mYUVBuffer;

	// 是否自动播放
	private boolean autoPlayVideo;

	/**
	 * Set in surfaceCreated and cleared in surfaceDestroyed; openVideoFile reads it to decide
	 * whether to play at once or leave that to surfaceCreated.
	 */
	private boolean mSurfaceCreated;

	// 云端录像播放失败计数器
	private int mLinkCount = 0;
	/**
	 * Caps retries when Media returns stream id 0; with the 5000 ms delay, a failing open gets one
	 * attempt plus ten retries, about 50 seconds, before linkFailed.
	 */
	private static final int MAX_LING_COUNT = 10;

	private static final int MEDIA_LINK = 0;

	public GLCloudVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public GLCloudVideoView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * The GL ES version must be set before setRenderer. mDisplayHandler and mLinkRetryHandler are field
	 * initializers, so they already exist when this runs from a constructor.
	 */
	private void init(Context context) {
		// Autoplay is on by default, so a surface plus an opened file is enough to start playback.
		autoPlayVideo = true;
		AvsLog.i(GLCloudVideoView.class, "init()", "init start");

		// 设置OpenGL es版本
		setEGLContextClientVersion(2);

		// Media and Command come from the Viewer singleton, so views share the same instances;
		// this view only adds and removes its own callback on Media.
		media = Viewer.getViewer().getMedia();
		command = Viewer.getViewer().getCommand();
		mHardwareDecoder = new HardwareDecoder();

		AvsLog.i(GLCloudVideoView.class, "init()", "init media command");

		// 设置新的渲染对象
		glMediaViewRender = new GLMediaViewRender(context, 0, media,
				mDisplayHandler);
		glMediaViewRender.setGLMediaView(this);
		// set yuv data call back
		glMediaViewRender.setYuvDataRender(this);

		// 调用父类的方法赋值渲染对象
		setRenderer(glMediaViewRender);
		AvsLog.i(GLCloudVideoView.class, "init()", "init GLMediaViewRender");

		// 初始化音视频的管理对象
		audioHanlder = AudioIOHandler.getInstance(context);
		// Registers this view for PCM callbacks with input and output sizes of 2048 and 320.
		audioHanlder.setAuidoCallback(this, PCM_INPUT_SIZE, PCM_OUTPUT_SIZE);

		AvsLog.i(GLCloudVideoView.class, "init()", "init AudioIOHandler");
		AvsLog.i(GLCloudVideoView.class, "init()", "init end");

	}

	/**
	 * 是否自动播放视频
	 * 
	 * @param open
	 */
	public void autoPlayVideo(boolean open) {
		this.autoPlayVideo = open;
	}

	/**
	 * 手动播放视频
	 */
	public void playVideo() {
		AvsLog.i(GLCloudVideoView.class, "playVideo()", "start to play video");
		// Listeners hear startToLink before the open, so they see it even when the open fails and
		// is retried.
		startLink();
		openLiveStream();
	}

	/**
	 * 停止播放
	 */
	public void stopPlayVideo() {
		// 停止播放视频
		AvsLog.i(GLCloudVideoView.class, "stopPlayVideo()",
				"start to stop Play Video");
		// 停止音频的发送
		if (revStreamId != 0) {
			// Each id is reset to 0 after its stream stops, so a second call skips the media calls
			// for it.
			media.stopRevAudioStream(revStreamId);
			revStreamId = 0;
		}

		// 停止音频数据的上传
		audioHanlder.releaseAudio();

		// 停止视频播放的线程
		if (liveStreamId > 0) {
			media.closeStream(liveStreamId);
			liveStreamId = 0;
		}

		if (mEnableHardwareDecoder) {
			mHardwareDecoder.stop();
		}

		mLinkCount = 0;
		// Drops a queued retry; otherwise openLiveStream could run after stop and reopen a stream.
		mLinkRetryHandler.removeMessages(MEDIA_LINK);

	}

	public void surfaceCreated(SurfaceHolder holder) {
		super.surfaceCreated(holder);
		// 添加到viewer SDK中
		media.addMediaStreamStateCallback(this);
		// 自动播放视频
		if (autoPlayVideo) {
			playVideo();
		}
		mSurfaceCreated = true;
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		super.surfaceDestroyed(holder);
		// 删除摄像机状态的回调
		media.removeMediaStreamStateCallback(this);
		// 停止播放
		if (autoPlayVideo) {
			stopPlayVideo();
		}
		mSurfaceCreated = false;
	}

	/**
	 * 合法检测，cid和视频时间范围
	 * 
	 * @param cid
	 * @param videoTimeRange
	 * @throws IllegalCidException
	 * @throws IllegalCameraIndexException
	 */
	private void checkCid(long cid, String eid, int videoTimeRange)
			throws IllegalCidException, IllegalCameraIndexException {
		String illegalCid = "please check your cid, it must be numbers and > 0!";
		if (cid <= 0) {
			throw new IllegalCidException(illegalCid);
		}
		if (eid == null) {
			throw new NullPointerException("eid should not be null!");
		}
		// An empty eid is rejected with the same exception type as a null one.
		if ("".equals(eid)) {
			throw new NullPointerException("eid should not be blank!");
		}
		if (videoTimeRange <= 0) {
			throw new IllegalCidException("video time range need > 0");
		}

	}

	/**
	 * @param cid
	 * @param eid
	 * @param videoTimeRange
	 */
	public void openVideoFile(long cid, String eid, int videoTimeRange) {
		// Bad arguments throw before any field changes, so a rejected call leaves the current
		// target in place.
		checkCid(cid, eid, videoTimeRange);
		AvsLog.i(GLCloudVideoView.class, "openVideoFile()",
				"start to openVideoFile");
		this.cid = cid;
		this.eid = eid;
		this.videoDuration = videoTimeRange;
		this.mCidLogStr = "[CID:" + cid + "]";

		// Without a surface this only stores the target and surfaceCreated starts playback later;
		// with autoplay off, playVideo must be called.
		if (mSurfaceCreated && autoPlayVideo) {
			playVideo();
		}

	}

	/**
	 * @param seekPos
	 *            相对于云录像开始的位置【0，100】
	 */
	public void seek(int seekPos) {
		if (seekPos < 0 || seekPos > 100) {
			throw new IllegalParamException("progress is " + seekPos
					+ ", not in [0, 100]");
		}

		if (liveStreamId > 0) {
			// The 0–100 value becomes videoDuration * seekPos / 100000 in integer math; for a
			// 60000 ms recording at 50 that is 60000*50/100000 = 30.
			media.seekStream(liveStreamId, videoDuration * seekPos / 100000);
		} else {
			AvsLog.i(GLCloudVideoView.class, "seek()", mCidLogStr
					+ "no valid liveStreamId");
		}
	}

	/**
	 * Subclasses can override this to open another stream; openLiveStream uses whatever id comes
	 * back, treating 0 as no stream.
	 */
	protected long getLiveStream() {
		return media.openCloudRecordFileStream(cid, eid);
	}

	private void openLiveStream() {
		// A stream still open (another file, or one opened while a retry was pending) is closed
		// first, so no stream is left running without its id.
		if (liveStreamId > 0) {
			media.closeStream(liveStreamId);
		}
		liveStreamId = getLiveStream();
		AvsLog.i(GLCloudVideoView.class, "openLiveStream()", mCidLogStr
				+ "get liveStreamId = " + liveStreamId);
		// A 0 id schedules a retry in 5 s while fewer than MAX_LING_COUNT retries have run;
		// mLinkRetryHandler raises the counter before calling back here.
		if (0 == liveStreamId && mLinkCount < MAX_LING_COUNT) {
			mLinkRetryHandler.sendEmptyMessageDelayed(MEDIA_LINK, 5000);
			return;
		}
		// Once retries run out, listeners get OPEN_LIVE_STREAM_FAIL, and the counter reset and
		// renderer update below still run with id 0.
		if (0 == liveStreamId) {
			linkFailed(LinkCameraError.OPEN_LIVE_STREAM_FAIL);
		}
		mLinkCount = 0;
		glMediaViewRender.setLiveStreamId(liveStreamId);
	}

	@Override
	public void onMediaStreamState(final long streamId,
			final MediaStreamState streamState) {
		AvsLog.i(GLCloudVideoView.class, "onMediaStreamState()", "streamId = "
				+ streamId + ", streamState = " + streamState);
		// Only events for the current stream count. The stream description is polled every 10 ms
		// on a separate thread, so the callback thread is not blocked, while the stream is still
		// the current one.
		if (streamId == liveStreamId && streamState == MediaStreamState.CREATED) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					MediaDataDesc dataDesc = null;
					AvsLog.i(GLCloudVideoView.class, "onMediaStreamState()",
							mCidLogStr
									+ "start to get media data desc...");
					// liveStreamId is reread on each pass, so the loop ends once stopPlayVideo or
					// a new open changes it.
					while (dataDesc == null && streamId == liveStreamId) {
						if (null != media) {
							dataDesc = media.getStreamDesc(liveStreamId);
						}
						if (dataDesc != null) {
							AvsLog.i(GLCloudVideoView.class,
									"onMediaStreamState()",
									mCidLogStr
											+ "get media data desc.");
							Message message = Message.obtain();
							message.obj = dataDesc;
							message.what = GET_MEDIA_DATA;
							// Layout, decoder and audio setup run on mDisplayHandler's thread
							// rather than on this worker.
							mDisplayHandler.sendMessage(message);
							break;
						} else {
							try {
								Thread.sleep(10);
							} catch (InterruptedException e) {
								AvsLog.e(GLCloudVideoView.class,
										"onMediaStreamState()",
										mCidLogStr
												+ e.toString());
							}
						}
					}
				}
			}).start();
		} else if (streamId == liveStreamId
				&& streamState == MediaStreamState.CLOSED) {
			// A CLOSED event for the current stream reaches listeners as LIVE_STREAM_CLOSED.
			linkFailed(LinkCameraError.LIVE_STREAM_CLOSED);
		}

	}

	/**
	 * 判断是否支持硬件解码
	 */
	private boolean enableHardwareDecoder() {
		// Hardware decoding is allowed from API 16 (JELLY_BEAN) on; the answer is also stored in
		// mEnableHardwareDecoder.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			mEnableHardwareDecoder = true;
		} else {
			mEnableHardwareDecoder = false;
		}

		return mEnableHardwareDecoder;
	}

	private void startHardwareDecoder() {
		try {
			mHardwareDecoder.start(videoWidth, videoHeight);
			// A color format of -1 or an IOException from start turns hardware decoding off, so
			// onRenderData takes the Media decoding path.
			if (-1 == mHardwareDecoder.getCurrentColorFormat()) {
				mEnableHardwareDecoder = false;
			} else {
				mEnableHardwareDecoder = true;
			}
		} catch (IOException e) {
			e.printStackTrace();
			mEnableHardwareDecoder = false;
		}
	}

	/**
	 * 设置背景色
	 * 
	 * @param r
	 *            the red component, range is 0~255
	 * @param g
	 *            the green component, range is 0~255
	 * @param b
	 *            the blue component, range is 0~255
	 * @param alpha
	 *            the alpha component, range is 0~255
	 */
	public void setBackgroundColor(int r, int g, int b, int alpha) {
		// Each 0–255 component is scaled to the 0–1 float range GL uses; 255 becomes 1.0 and 128
		// about 0.502.
		glMediaViewRender.setBackgroundColor(r / 255.0f, g / 255.0f, b / 255.0f,
				alpha / 255.0f);
	}

	/**
	 * 设置静音
	 */
	public void soundOff() {
		audioHanlder.pauseAudioPlay();
		// mIsPlayAudio is also passed when audio starts in mDisplayHandler, so muting before the
		// stream is ready carries over.
		mIsPlayAudio = false;
	}

	/**
	 * 设置非静音
	 */
	public void soundOn() {
		audioHanlder.resumeAudioPlay();
		mIsPlayAudio = true;
	}

	/**
	 * 是否处于非静音状态
	 * 
	 * @return 处于非静音状态返回true，否则返回false
	 */
	public boolean isSoundOn() {
		return mIsPlayAudio;
	}

	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * created the view.
	 */
	private Handler mDisplayHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (GET_MEDIA_DATA == msg.what) {
				AvsLog.e(GLCloudVideoView.class,
						"mDisplayHandler.handleMessage()",
						"get MediaDataDesc");
				MediaDataDesc dataDesc = (MediaDataDesc) msg.obj;
				// 判断视频的尺寸是否发生变化
				if (videoWidth != dataDesc.getVideoWidth()
						|| videoHeight != dataDesc.getVideoHeight()) {
					videoWidth = dataDesc.getVideoWidth();
					videoHeight = dataDesc.getVideoHeight();
					requestLayout();
				}
				// 如果进入此处必然可以获取到音视频描述信息
				// 设置流解码对象
				glMediaViewRender.setStreamDecoder(dataDesc.getVideoWidth(),
						dataDesc.getVideoHeight());

				AvsLog.e(GLCloudVideoView.class,
						"mDisplayHandler.handleMessage()",
						"start to render...");
				// 设置音频发送的参数
				media.setRevAudioStreamProperty(new MediaDataDesc(
						AudioType.PCM16, audioSampleRateInHz, channelConfig,
						bitsPerSample));

				// 音频重采样
				media.resampleAudio(liveStreamId, audioSampleRateInHz);

				// 启动音视频IO操作
				audioHanlder.startAudio(mIsPlayAudio, mIsRecordAudio);
			}
		}
	};

	/**
	 * Defaults to true, so audio plays when the stream starts unless soundOff was called first.
	 */
	private boolean mIsPlayAudio = true;
	private boolean mIsRecordAudio;
	private LinkMediaStatusListener mLinkCameraStatusListener;

	/**
	 * 设置视频的显示方式
	 * 
	 * @param renderType
	 */
	public void setVideoRenderType(VideoRenderType renderType) {
		glMediaViewRender.setVideoRenderType(renderType);
	}

	/**
	 * 视频播放过程中的监控回调
	 * 
	 * @param l
	 */
	public void setOnLinkCameraStatusListener(LinkMediaStatusListener l) {
		mLinkCameraStatusListener = l;
	}

	public interface LinkMediaStatusListener {
		void startToLink();

		void linkSucces();

		void linkFailed(LinkCameraError error);
	}

	/**
	 * Each hook forwards to the listener when one is set; with none set, the event is dropped.
	 */
	void startLink() {
		if (mLinkCameraStatusListener != null) {
			mLinkCameraStatusListener.startToLink();
		}
	}

	void linkSucces() {
		if (mLinkCameraStatusListener != null) {
			mLinkCameraStatusListener.linkSucces();
		}
	}

	void linkFailed(LinkCameraError error) {
		if (mLinkCameraStatusListener != null) {
			mLinkCameraStatusListener.linkFailed(error);
		}
	}

	@Override
	public int onRenderData(byte[] y, byte[] u, byte[] v, int[] getWH) {
		int curPosition = 0;
		if (mEnableHardwareDecoder) {
			// Hardware path: one encoded frame of the current stream is read into mFrameData and
			// decoded into mYUVBuffer as YUV 4:2:0.
			ReadVideoInfo info = media.getVideoData(liveStreamId,
					mFrameData);

			int decodeSize = 0;
			int offset = 0;

			if (info.getDataLength() > 0) {
				decodeSize = mHardwareDecoder.decodeH264Frame(mFrameData,
						(int) info.getDataLength(),
						info.getTimestamp(), mYUVBuffer);

				if (decodeSize > 0) {
					// Y takes the first two thirds and chroma the last third; for 640x480,
					// decodeSize 460800 gives offset 307200 and 76800 bytes each for u and v.
					int uvSize = decodeSize / 3;
					offset = decodeSize * 2 / 3;
					System.arraycopy(mYUVBuffer, 0, y, 0, offset);

					// Semi-planar output interleaves U and V bytes, so they are split by even and
					// odd index; other formats are copied as two consecutive planes.
					if (mHardwareDecoder.getCurrentColorFormat() == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
						for (int i = 0; i < uvSize / 2; i++) {
							u[i] = mYUVBuffer[offset + i * 2];
							v[i] = mYUVBuffer[offset + i * 2 + 1];
						}
					} else {
						System.arraycopy(mYUVBuffer, offset, u, 0,
								uvSize / 2);
						System.arraycopy(mYUVBuffer, offset + uvSize
								/ 2, v, 0, uvSize / 2);
					}
					// getWH reports the frame size to the renderer and is filled only when a frame
					// was decoded.
					getWH[0] = videoWidth;
					getWH[1] = videoHeight;
				}
			}
			// The frame timestamp becomes the play position even when nothing was decoded on this
			// call.
			curPosition = (int) info.getTimestamp();
			setVideoPosition(curPosition);
			return curPosition;
		}

		// Media fills y, u, v and getWH itself and returns the position; the 999 check below
		// applies only on this path.
		curPosition = media.getVideoDecodedData(liveStreamId, y, u, v, getWH);
		setVideoPosition(curPosition);
		if (999 == curPosition) {
			// 代表试看时间到了，此时监听回调
			linkFailed(LinkCameraError.TRIAL_TIME_OUT);
		}
		return curPosition;
	}

	private Handler handler = new Handler();

	private void setVideoPosition(int curPosition) {
		// Negative positions are ignored, leaving curTime and the listener untouched.
		if (curPosition < 0) {
			return;
		}
		curTime = curPosition;
		if (videoPositionListener != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Reported as a share of videoDuration: 30000 ms into a 60000 ms recording
					// gives 30000*100/60000 = 50. curTime is read when the runnable runs, so a
					// later position may be reported.
					videoPositionListener.onVideoPositionChange(curTime * 100
							/ videoDuration);
				}
			});
		}
	}

	@Override
	void setRenderPostion(int gl_w, int gl_h, int display_w, int display_h) {

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int measureMaxWidth = measureMaxDimension(videoWidth, widthMeasureSpec);
		int measureMaxeight = measureMaxDimension(videoHeight,
				heightMeasureSpec);

		boolean useMaxWidth = (MeasureSpec
				.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY);
		boolean useMaxHeight = (MeasureSpec
				.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY);

		// 屏幕的宽高比
		float displayRatio = (float) measureMaxWidth
				/ measureMaxeight;
		// 视频宽高比
		float videoRatio = (float) videoWidth / videoHeight;
		int viewWidth;
		int viewHeight;
		// 判断屏幕的宽高与播放源的比例大小
		if (videoRatio > displayRatio) {
			viewWidth = measureMaxWidth;
			if (useMaxHeight) {
				viewHeight = measureMaxeight;
			} else {
				viewHeight = (int) (viewWidth / videoRatio);
			}
		} else if (videoRatio < displayRatio) {
			viewHeight = measureMaxeight;
			if (useMaxWidth) {
				viewWidth = measureMaxWidth;
			} else {
				viewWidth = (int) (viewHeight * videoRatio);
			}
		} else {
			viewWidth = measureMaxWidth;
			viewHeight = measureMaxeight;
		}

		setMeasuredDimension(viewWidth, viewHeight);
		AvsLog.e(GLCloudVideoView.class, "onMeasure()" + "view size = ("
				+ viewWidth + ", " + viewHeight + ")");
	}

	/**
	 * EXACTLY and AT_MOST both yield the spec size as the bound; UNSPECIFIED falls back to the
	 * video's own dimension.
	 */
	private int measureMaxDimension(int defaultSize, int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY) {
			return specSize;
		} else if (specMode == MeasureSpec.AT_MOST) {
			return specSize;
		} else {
			return defaultSize;
		}

	}

	/**
	 * 设置surfaceView的大小 <br/>
	 * <ul>
	 * <li>one common scenario is list view instance of GLMediaView, the
	 * surfaceView width should not be MATCH_PARENT</li>
	 * </ul>
	 * 
	 * @param width
	 *            surfaceView width, one of ViewGroup.LayoutParams.WRAP_CONTENT,
	 *            {@value android.view.ViewGroup.LayoutParams#FILL_PARENT} or
	 *            real width
	 * 
	 * @param heigh
	 *            surfaceView height, one of ViewGroup.LayoutParams.WRAP_CONTENT,
	 *            {@value android.view.ViewGroup.LayoutParams#FILL_PARENT} or
	 *            real height
	 */
	public void setSufaceViewSize(int width, int heigh) {
		// Edits the view's current layout params in place, so the view must already have them.
		ViewGroup.LayoutParams lp = getLayoutParams();
		lp.width = width;
		lp.height = heigh;
		setLayoutParams(lp);
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public int onPcmInput(short[] buffer, int size) {
		// 获取解码后的音频数据
		return media.getAudioDecodedData(liveStreamId, buffer);
	}

	@Override
	public void onPcmOutput(short[] buffer, int size) {
		// 写入音频流数据
		media.writeRevAudioStreamData(buffer, size);
	}

	// 设置播放进度
	public interface VideoPositionListener {
		void onVideoPositionChange(int pos);
	}

	private VideoPositionListener videoPositionListener;

	/**
	 * 设置设置播放进度回调
	 * 
	 * @param l
	 */
	public void setVideoPositionListener(VideoPositionListener l) {
		videoPositionListener = l;
	}

	/**
	 * Bound to the main looper, so retries run on the main thread; the count rises before
	 * openLiveStream checks it against MAX_LING_COUNT.
	 */
	private Handler mLinkRetryHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MEDIA_LINK:
				mLinkCount++;
				openLiveStream();
				break;
			default:
				break;
			}
		}
	};
}
