/*
 * Shows a camera's live video on an OpenGL surface, plays its sound, and lets the user talk back,
 * record, take snapshots and send camera commands. bindCid picks a stream index and frame size
 * from the camera's StreamerInfo, then opens the live stream through Media when the surface
 * already exists and auto-open is on; surfaceCreated and surfaceDestroyed otherwise open and close
 * it. When Media reports the stream as CREATED, a worker thread polls for its description and
 * posts it to mDisplayHandler, which sizes the renderer's decoder and starts AudioIOHandler. From
 * then on the renderer pulls YUV planes through onRenderData, and the audio handler pulls speaker
 * PCM through onPcmInput and pushes microphone PCM through onPcmOutput. Camera commands keep the
 * request id returned by Command, and onCmdRequestStatus sends each result to the callback whose
 * id matches.
 */
package com.taltavik.rvs.viewer.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaCodecInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import com.taltavik.rvs.audio.AudioIOHandler;
import com.taltavik.rvs.internal.AvsLog;
import com.taltavik.rvs.viewer.Command;
import com.taltavik.rvs.viewer.Media;
import com.taltavik.rvs.viewer.StreamerInfoMgr;
import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.bean.MediaDataDesc;
import com.taltavik.rvs.viewer.bean.ReadVideoInfo;
import com.taltavik.rvs.viewer.bean.RvsCameraInfo;
import com.taltavik.rvs.viewer.bean.RvsCameraStreamInfo;
import com.taltavik.rvs.viewer.bean.StreamerInfo;
import com.taltavik.rvs.viewer.callback.CommandCallback;
import com.taltavik.rvs.viewer.callback.CustomDataRecvCallback;
import com.taltavik.rvs.viewer.callback.MediaStreamStateCallback;
import com.taltavik.rvs.viewer.codec.AudioType;
import com.taltavik.rvs.viewer.constant.CameraRotateType;
import com.taltavik.rvs.viewer.constant.MediaStreamState;
import com.taltavik.rvs.viewer.constant.StreamerType;
import com.taltavik.rvs.viewer.exception.IllegalCameraIndexException;
import com.taltavik.rvs.viewer.exception.IllegalCidException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 该类用于播放实时视频，并控制声音、语音对讲、录像和抓拍
 */
public class GLMediaView extends AbstractMediaView implements
		MediaStreamStateCallback, GestureDetector.OnGestureListener,CommandCallback,CustomDataRecvCallback,GLMediaViewRender.RenderYUVFrame,AudioIOHandler.AuidoCallback {

	/**
	 * Shared Media object from Viewer; opens and closes streams and supplies decoded video, audio
	 * and recording.
	 */
	protected Media media;
	protected Command command;
	protected StreamerInfoMgr streamerInfoMgr;
	/**
	 * Camera id of the current binding; checkCid rejects values of zero or below before it is
	 * stored.
	 */
	protected  long cid;
	private String mCidLogStr;
	protected int cameraIndex;
	/**
	 * Number of streams the bound camera reports; bindCid refuses to open when this is zero or
	 * less.
	 */
	private int mStreamCount;
	protected int streamerType;
	/**
	 * Stream index used to open the live stream and to address encoder and key-frame commands.
	 */
	protected int streamId;
	/**
	 * Low and high stream indexes, filled only when the camera has more than one stream; NAS
	 * quality switching reopens with one of these.
	 */
	private int mLowStreamId;
	private int mHightStreamId;

	/**
	 * Handle from openLiveStream; 0 means no stream is open, and every reader checks for 0 or a
	 * positive value before using it.
	 */
	protected long liveStreamId;
	protected GLMediaViewRender glMediaViewRender;
	private Context mContext;


	/*音频相关信息*/
	protected int channelConfig = 1; // 音频的声道数
	protected int bitsPerSample = 16; // 采样位数
	public int audioSampleRateInHz = 8000;     // 8K
	private AudioIOHandler audioHanlder;
    /**
     * Buffer sizes handed to AudioIOHandler for the playback (input) and recording (output) PCM
     * callbacks.
     */
    private static final int PCM_INPUT_SIZE = 2048;
    private static final int PCM_OUTPUT_SIZE = 320;
    /**
     * Handle of the talkback stream from startRevAudioStream; 0 means talkback is not sending.
     */
    private long revStreamId;

	public GLMediaView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public GLMediaView(Context context) {
		super(context);
		init(context);
	}
	
	private GestureDetector mGestureDetector;
	
	/**
	 * Fetches the shared Viewer services and registers this view for command results and custom
	 * data. setEGLContextClientVersion must come before setRenderer, because the GL surface fixes
	 * its context version when the renderer is set. mDisplayHandler is a field initializer, so it
	 * already exists here when it is passed to the renderer.
	 */
	private void init(Context context) {
		this.mContext = context;
        setEGLContextClientVersion(2);
		media = Viewer.getViewer().getMedia();
		command = Viewer.getViewer().getCommand();
		command.setCmdCallback(this);
		command.setCustomDataRecvCallback(this);
		streamerInfoMgr = Viewer.getViewer().getStreamerInfoMgr();

        // Created on every view even though it is only started when hardware decoding is enabled.
        mHardwareDecoder = new HardwareDecoder();
		glMediaViewRender =  new GLMediaViewRender(context, 0, media,mDisplayHandler);
        glMediaViewRender.setYuvDataRender(this);
        setRenderer(glMediaViewRender);

		// Sends touch events back to this view's OnGestureListener methods, which drive tap and
		// fling handling.
		mGestureDetector= new GestureDetector(context, this);
		
		audioHanlder = AudioIOHandler.getInstance(context);
        audioHanlder.setAuidoCallback(this, PCM_INPUT_SIZE, PCM_OUTPUT_SIZE);
	}
	
	/**
	 * When true, the surface lifecycle and bindCid open and close the live stream on their own.
	 */
	private boolean autoOpenLiveVideo = true;

    /**
     * 设置是否要在surfaceCreated时自动打开视频，默认是true<br>
     * 如果选择false，则需要用户在合适的地方调用{@link #openLiveVideo()}来开启实时视频
     * @param open
     */
    public void autoOpenLiveVideo(boolean open) {
        this.autoOpenLiveVideo = open;
    }
	
	/**
	 * 打开cid对应的实时视频，打开失败时每5秒重试一次，最多重试10次<br>
     * 调用前需要先调用{@link #bindCid(long, int)}绑定摄像机
	 */
	public void openLiveVideo() {
	    // startLink resets the listener's once-only success and failure flags, so the outcome of
	    // this attempt can be reported.
	    startLink();
	    openLiveStream();
	}
	
	/**
	 * 关闭实时视频
	 */
	public void closeLiveVideo() {
		// Tears down in order: talkback stream, audio I/O, live stream, hardware decoder. Clearing
		// the retry count and any queued retry message keeps a pending retry from reopening the
		// stream after close.
		if(0 != revStreamId) {
			media.stopRevAudioStream(revStreamId);
			revStreamId = 0;
		}
		
		audioHanlder.releaseAudio();
		
		if (liveStreamId > 0) {
			media.closeStream(liveStreamId);
			liveStreamId = 0;
		}
		
		if (mEnableHardwareDecoder) {
			mHardwareDecoder.stop();
		}
		
		mLinkCount = 0;
		mLinkRetryHandler.removeMessages(MEG_LINK_TIMEOUT);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		super.surfaceCreated(holder);
		// Registered before opening, so the CREATED state of the stream opened next reaches
		// onMediaStreamState.
		media.addMediaStreamStateCallback(this);
		if (autoOpenLiveVideo) {
		    openLiveVideo();
		}
		// Set after the open attempt; bindCid reads it to decide whether to open at once.
		mSurfaceCreated = true;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		super.surfaceDestroyed(holder);
		media.removeMediaStreamStateCallback(this);
		if (autoOpenLiveVideo) {
		    closeLiveVideo();
		}
        mSurfaceCreated = false;
	}
	
	/**
     * 绑定某个摄像机资源到该视图, <br>
     * <strong>注意:如果surface已创建且开启了自动打开视频，会立即打开实时视频，
     * 否则需要调用 {@link #openLiveVideo()}开启</strong>
	 * @param cid 该摄像机的cid号
	 * @param cameraIndex 该摄像机第几路视频
	 * @param streamerInfo 流媒体信息
	 * @exception IllegalCameraIndexException, IllegalCidException
	 */
	public void bindCid(long cid, int cameraIndex, StreamerInfo streamerInfo) {
		// Validates cid and index first, so an invalid argument throws before any field changes.
		checkCid(cid, cameraIndex);
		RvsCameraInfo[] cameraInfo = streamerInfo.getCameraInfo();
		// Each missing-data case reports NO_CAMERA_INFO to the link listener and leaves the
		// current binding untouched.
		if(null == cameraInfo) {
			linkFailed(LinkCameraError.NO_CAMERA_INFO);
			AvsLog.e(GLMediaView.class, "bindCid()","null == cameraInfo");
			return;
		}
		
		if(cameraIndex >= cameraInfo.length) {
			linkFailed(LinkCameraError.NO_CAMERA_INFO);
			AvsLog.e(GLMediaView.class, "bindCid()","cameraIndex >= cameraInfo.length");
			return;
		}
		
		if(null != cameraInfo[cameraIndex].getCameraStreams()) {
			mStreamCount = cameraInfo[cameraIndex].getCameraStreams().length;
		}
		
		if(mStreamCount <= 0) {
			linkFailed(LinkCameraError.NO_CAMERA_INFO);
			AvsLog.e(GLMediaView.class, "bindCid()","mStreamCount <= 0");
			return;
		}
		
		streamerType = streamerInfo.getStreamerType();
	    int quality = cameraInfo[cameraIndex].getCameraStreams()[0].getQuality();  
		
		int streamId = 0;
		// Only non-NAS cameras derive quality from the first stream's quality value; for NAS the
		// flag keeps what setQualityHigh or changeQulity last set.
		if (streamerType != StreamerType.NAS) {   //IPC
		    if (quality > 30) {   // quality大于30视为高清
                mIsHighQuality = true;
            } else {
                mIsHighQuality = false;
            }
		}
		
		// The first stream entry is treated as high quality and the last as low; with three
		// entries of indexes 0, 1 and 2, high is 0 and low is 2.
		if(mStreamCount > 1) {    //多流
			mLowStreamId = cameraInfo[cameraIndex].getCameraStreams()[mStreamCount - 1].getStreamIndex();
			mHightStreamId = cameraInfo[cameraIndex].getCameraStreams()[0].getStreamIndex();

			if (mIsHighQuality) {
			    streamId = mHightStreamId;
			} else {
                streamId = mLowStreamId;
            }
		} else {
			streamId = cameraInfo[cameraIndex].getCameraStreams()[0].getStreamIndex();
		}
		
		//根据流信息设置视频宽高
		RvsCameraStreamInfo info = null;
		// NAS takes its size from entry 0 or 1, while other types take entry 0 or the last entry,
		// matching the stream index chosen above.
		if (streamerType == StreamerType.NAS) {
		    RvsCameraStreamInfo[] rvsCameraStreamInfos = cameraInfo[cameraIndex].getCameraStreams();
		    if (rvsCameraStreamInfos.length > 1) {
		        if (mIsHighQuality) {
                    info = rvsCameraStreamInfos[0];
                } else {
                    info = rvsCameraStreamInfos[1];
                }
            } else {
                info = rvsCameraStreamInfos[0];
            }
		} else {
		    info = cameraInfo[cameraIndex].getCameraStreams()[mIsHighQuality ? 0 : mStreamCount - 1];
		}
		
		videoWidth = info.getWidth();
		videoHeight = info.getHeight();
		
		AvsLog.i(GLMediaView.class, "bindCid()", "video size = (" + videoWidth + ", " + videoHeight + ")");
		// onMeasure uses videoWidth and videoHeight for the aspect ratio, so a new size needs a
		// new layout pass.
		if (videoWidth != DEFAULT_VIDEO_WIDTH || videoHeight != DEFAULT_VIDEO_HEIGHT) {
		    requestLayout();
		}
		// mFrameData holds one compressed frame and mYUVBuffer one YUV420 frame; at 640x480 that
		// is 307200 and 460800 bytes.
		mFrameData = new byte[videoWidth * videoHeight];
		mYUVBuffer = new byte[videoWidth * videoHeight * 3 / 2];
		
		if (mEnableHardwareDecoder) {
            startHardwareDecoder();
        }
		
		AvsLog.i(GLMediaView.class, "bindCid()", mCidLogStr + "mStreamerType = " +StreamerType.convertStreamerTypeToString(streamerType));
		bindCid(cid, cameraIndex, streamId);
	}
	
	private boolean mIsHighQuality ;  //是否是高清
	/**
	 * Picks which stream the next NAS bind uses; for other types bindCid overwrites it from the
	 * stream's quality.
	 */
	public void setQualityHigh(boolean flag) {
	    mIsHighQuality = flag;
	}
	
	/**
	 * 绑定某个摄像机资源到该视图, <br>
     * <strong>注意:如果surface已创建且开启了自动打开视频，会立即打开实时视频，
     * 否则需要调用 {@link #openLiveVideo()}开启</strong>
	 * @param cid 该摄像机的cid号
	 * @param cameraIndex 该摄像机第几路视频
	 * @exception IllegalCameraIndexException, IllegalCidException
	 */
	public void bindCid(long cid, int cameraIndex) {
		checkCid(cid, cameraIndex);
		// Looks up the camera's StreamerInfo by cid from the manager, then continues with the full
		// bindCid.
		StreamerInfo basicInfo = streamerInfoMgr.getStreamerInfo(cid);
		bindCid(cid, cameraIndex, basicInfo);
	}
	
	/**
	 * Throws IllegalCidException for cid of 0 or below and IllegalCameraIndexException for a
	 * negative index.
	 */
	private void checkCid(long cid, int cameraIndex) throws IllegalCidException, IllegalCameraIndexException {
		String illegalCid = "please check your cid, it must be numbers and > 0!";
		if (cid <= 0) {
			throw new IllegalCidException(illegalCid);
		}
		String illegalCameraId = "cameraIndex must >= 0";
		if (cameraIndex < 0) {
			throw new IllegalCameraIndexException(illegalCameraId);
		}
	}
	
	/**
	 * Stores the new binding and closes any stream of the old one; it opens the new stream only if
	 * the surface exists and auto-open is on.
	 */
	private void bindCid(long cid, int cameraIndex, int streamId) {
		this.cid = cid;
		this.mCidLogStr = "[CID:" + cid + "]";
		this.cameraIndex = cameraIndex;
		this.streamId = streamId;
		// A stream that is open shows the old binding, so it is closed for the next open.
		if (liveStreamId > 0) {
			media.closeStream(liveStreamId);
			liveStreamId = 0;
		}
		if (mSurfaceCreated && autoOpenLiveVideo) {
		    openLiveVideo();  
        }
	}
	
	private int mLinkCount = 0;
	
	/**
	 * Does nothing while a stream is open. If Media returns 0 and fewer than 10 retries have run,
	 * it queues a retry in 5 seconds; the retry handler raises mLinkCount and calls this again.
	 * The first call plus ten retries make 11 attempts; when the last one fails, linkFailed
	 * reports OPEN_LIVE_STREAM_FAIL and the count resets.
	 */
	private void openLiveStream() {
		if(liveStreamId > 0) {
			return;
		}
		
		liveStreamId = media.openLiveStream(cid, cameraIndex, streamId, 0);
		AvsLog.i(GLMediaView.class, "openLiveStream()", mCidLogStr + "get liveStreamId = " + liveStreamId);
		if (0 == liveStreamId && mLinkCount < 10) {
            mLinkRetryHandler.sendEmptyMessageDelayed(MEG_LINK_TIMEOUT, 5000);
            return;
        }
		
		if (0 == liveStreamId) {
		    linkFailed(LinkCameraError.OPEN_LIVE_STREAM_FAIL);
        }
		mLinkCount = 0;
		// The renderer gets the handle even when it is 0 after the final failure.
		glMediaViewRender.setLiveStreamId(liveStreamId);
	}

	@Override
	public void onMediaStreamState(long streamId, MediaStreamState streamState) {
		// Only events for the current live stream count; events for an earlier, replaced stream
		// are ignored.
		if (streamId == liveStreamId && streamState == MediaStreamState.CREATED) {
		    // Polls on a worker thread every 10 ms until the stream description is ready, or until
		    // this stream is no longer the live one (closed or replaced). The result is handed to
		    // mDisplayHandler, so renderer and audio setup run on that handler's thread.
		    new Thread(new Runnable() {
                
                @Override
                public void run() {
                	MediaDataDesc desc = null;
            		AvsLog.i(GLMediaView.class, "onMediaStreamState()",  mCidLogStr + "start to get media data desc...");
            		while(desc == null && streamId == liveStreamId) {
            			if(media != null) {
            				desc = media.getStreamDesc(liveStreamId);
            			}
            			if(desc != null) {
            				AvsLog.i(GLMediaView.class, "onMediaStreamState()", mCidLogStr + "get media data desc.");
            				Message message = Message.obtain();
            				message.obj = desc;
            				message.what = GET_MEDIA_DATA;
            				mDisplayHandler.sendMessage(message);
            				return;
            			}
            			try {
            				Thread.sleep(10);
            			} catch (InterruptedException e) {
            				AvsLog.e(GLMediaView.class, "onMediaStreamState()", mCidLogStr + e.toString());
            			}
            		}
                }
            }).start();
		}else if(streamId == liveStreamId && streamState == MediaStreamState.CLOSED) {
		    // A closed live stream is reported once through linkFailed.
		    linkFailed(LinkCameraError.LIVE_STREAM_CLOSED);
		}
	}

	/**
	 * Message code on mDisplayHandler that carries the MediaDataDesc from the polling thread.
	 */
	private final static int GET_MEDIA_DATA = 8003;

	private static final int MEG_LINK_TIMEOUT = 0;
	/**
	 * Runs on the main looper, so retries call openLiveStream on the main thread; closeLiveVideo
	 * removes queued retries.
	 */
	private Handler mLinkRetryHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MEG_LINK_TIMEOUT:
				mLinkCount++;
				openLiveStream();
				break;
		
			default:
				break;
			}
		}

	};
	
    /**
     * False by default; onRenderData and closeLiveVideo use the hardware path only while this is
     * true.
     */
    private boolean mEnableHardwareDecoder;
    public static final int DEFAULT_VIDEO_WIDTH = 640;
    public static final int DEFAULT_VIDEO_HEIGHT = 480;
    /**
     * Default size stays in effect for measuring until bindCid reads the real one.
     */
    protected int videoWidth = DEFAULT_VIDEO_WIDTH;
    protected int videoHeight = DEFAULT_VIDEO_HEIGHT;
    private HardwareDecoder mHardwareDecoder;
    private byte[] mFrameData;
    private byte[] mYUVBuffer;

    private boolean enableHardwareDecoder() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mEnableHardwareDecoder = true;
        } else {
            mEnableHardwareDecoder = false;
        }
        return mEnableHardwareDecoder;
    }
    
    /**
     * Starts the decoder at the bound frame size. A color format of -1 or an IOException turns
     * hardware decoding off, so onRenderData falls back to Media's decoded frames.
     */
    private void startHardwareDecoder() {
        try {
            mHardwareDecoder.start (videoWidth, videoHeight);
            if (-1 == mHardwareDecoder.getCurrentColorFormat()) {
                // 此类型不支持硬件解码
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
	 * 设置视图的背景颜色
	 * @param r 0~255
	 * @param g 0~255
	 * @param b 0~255
	 * @param a 0~255
	 */
	public void setBackgroundColor(int r, int g, int b,int a) {
		// Maps each 0 to 255 channel to the 0 to 1 float range GL expects, for example 128 becomes
		// about 0.502.
		float red = r/255.0f;
		float green = g/255.0f;
		float blue = b/255.0f;
		float alpha = a/255.0f;
		glMediaViewRender.setBackgroundColor(red,green,blue,alpha);
	}

	/**
	 * 关闭实时视频时的声音
	 */
	public void soundOff() {
	    // Besides pausing playback, the flag is read again when audio starts for a new stream, so
	    // the muted state carries over.
	    audioHanlder.pauseAudioPlay();
		mIsPlayAudio = false;	
	}

	/**
	 * 打开实时视频时的声音
	 */
	public void soundOn() {
	    audioHanlder.resumeAudioPlay();
	    mIsPlayAudio = true;
	}
	
	/**
	 * 是否打开实时视频时的声音
	 * @return true，打开；false，关闭;
	 */
	public boolean isSoundOn() {
	    return mIsPlayAudio;
	}
	
	/**
	 * 开启语音对讲功能
	 */
	public void startSendRevAudio() {
	    // Resumes the microphone, then opens the talkback stream; its handle is kept for
	    // stopSendRevAudio and closeLiveVideo.
	    audioHanlder.resumeAudioRecord();
	    revStreamId = media.startRevAudioStream(cid);
		mIsRecordAudio = true;
	}

	/**
	 * 关闭语音对讲功能
	 */
	public void stopSendRevAudio() {
	    audioHanlder.pauseAudioRecord();
	    if(0 != revStreamId) {
			media.stopRevAudioStream(revStreamId);
			revStreamId = 0;
		}
		mIsRecordAudio = false;
	}
	
	/**
	 * 语音对讲功能是否开启了
	 * @return true，开启；false，关闭
	 */
	public boolean isSendRevAudio() {
	    return mIsRecordAudio;
	}
	
	/**
	 * Path of the current recording, kept so stopRecordVideo can have the media scanner index it.
	 */
	private String mRecordVideoPath = "";

	/**
	 * 开始录像，需要sdcard读写权限<br>
     * <strong>注意:该接口在实时视频开启时才生效</strong>
	 * @param path 录像文件路径
	 * @return 是否成功
	 */
	public boolean startRecordVideo(String path) {
		// Both a null path and an empty path throw NullPointerException; an existing file at the
		// path is deleted first.
		boolean ret = false;
		if (path == null) {
			throw new NullPointerException("path should not be null!");
		}
		
		if ("".equals(path)) {
			throw new NullPointerException("invalid path!");
		}
		
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
		// The recording flag is set here and cleared again when startLocalRecord fails or throws.
		mIsRecordingVideo = true;
		mRecordVideoPath = path;
		
		try {
			ret = media.startLocalRecord(liveStreamId, path);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mIsRecordingVideo = ret;
		
		// Requests a key frame on the bound stream, whether or not the recording started.
		command.forceIFrame(cid, cameraIndex, streamId);
		return ret;
	}
	
	/**
	 * Asks the media scanner to index the file so it shows up in gallery apps.
	 */
	private void refreshContent(String path) {
	    
	    Uri data = Uri.parse("file://" + path);
	    getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data));
	}

	/**
	 * 结束录像<br>
     * <strong>注意:该接口在实时视频开启时才生效</strong>
	 * @return 是否成功
	 */
	public boolean stopRecordVideo() {
		// The scanner is only notified when stopping succeeds, but the recording flag is cleared
		// either way.
		boolean stopResult = media.stopLocalRecord(liveStreamId);
		if (stopResult) {
		    refreshContent(mRecordVideoPath);
		}
	    
		mIsRecordingVideo = false;
		return stopResult;
	}
	
	private boolean mIsRecordingVideo;
	
	/**
	 * 当前是否在录像
	 * @return true:正在录像；false:没有在录像
	 */
	public boolean isRecordingVideo() {
		return mIsRecordingVideo;
	}
	
	/**
	 * 切换闪光灯
	 * @param result 命令结果通知
	 */
	public void toggleCameraFlash(ToggleCameraFlashResultCallback result) {
		// The request id is kept so onCmdRequestStatus can route the result to this callback.
		mToggleCameraFlashResultCallback = result;
		mToggleCameraFlashCommand = command.switchTorch(cid, cameraIndex);
	}
	
	private SwitchFrontRearCameraResultCallback mSwitchFrontRearCameraResultCallback;
	private long mSwitchFontRearCameraCommand;
	
	/**
	 * 切换前后置摄像头<br>
     * <strong>注意:这是针对手机前后置而言，IPC摄像机没有前后置的概念</strong>
	 * @param result 命令结果通知
	 */
	public void switchFrontRearCamera(SwitchFrontRearCameraResultCallback result) {
		mSwitchFrontRearCameraResultCallback = result;
		mSwitchFontRearCameraCommand = command.switchFrontRearCamemar(cid);
	}
	
	private FlipCammeraResultCallback	mFlipCammeraResultCallback;
	private long mFlipCameraCommand = 0;
	/**
	 * 翻转图像, 上下翻转和水平翻转
	 * @param result 命令结果通知
	 */
	public void flipCamera(FlipCammeraResultCallback result) {
		mFlipCammeraResultCallback = result;
		// Flips both vertically and horizontally in one command; the result arrives through
		// onCmdRequestStatus.
		mFlipCameraCommand = command.cameraRotate(cid, cameraIndex, CameraRotateType.BOTH);
	}
	
	/**
	 * 抓拍一张照片
	 * @param picturePath 存放抓拍到图片的路径,必须以JPG结尾,比如/xxx/xxx.jpg
	 * @return 是否抓拍成功
	 */
	public boolean takeCapture(String picturePath) {
		boolean sucess = false;
		if (picturePath == null) {
			throw new NullPointerException("picturePath should not be null!");
		}
		
		if ("".equals(picturePath)) {
			throw new NullPointerException("invalid picturePath!");
		}
		
		// The path must end in .jpg in any letter case; all three argument checks throw
		// NullPointerException.
		if (!picturePath.toLowerCase().endsWith(".jpg")) {
			throw new NullPointerException("picturePath should end with .jpg !");
		}
		
		File jpg = new File(picturePath);
		FileOutputStream fos = null;
		
		try {
			// The renderer writes the current frame to the file stream; success is reported once
			// that call returns, and only FileNotFoundException is caught.
			fos = new FileOutputStream(jpg);
			glMediaViewRender.rawByteArray2RGBABitmap2(fos);
			refreshContent(picturePath);
			sucess = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}finally {
			// The stream is flushed and closed whether or not the write completed.
			if (fos != null) {
				try {
					fos.flush();
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return sucess;
	}
	
	private ChangeQulityResultCallback mChangeQulityResultCallback;
	private long mChangeQulityCommand = 0;
	/**
	 * 在高清和标清之间切换视频质量
	 * @param isVGA 该参数未使用
	 * @param result 命令结果通知
	 * <br>
	 * <strong>注意:对于NAS型号摄像机，切换高清或者标清实时视频通路；其它型号修改编码参数</strong>
	 */
	public void changeQulity(boolean isVGA, ChangeQulityResultCallback result) {
		// The quality flag is toggled first. For NAS the stream is closed, the renderer's decoder
		// is reset, and the view rebinds to the other stream index, reopening it if the surface
		// and auto-open allow; the callback gets 0 at once. Other types keep the stream and send
		// an encoder change, whose result comes back through onCmdRequestStatus.
		mIsHighQuality = !mIsHighQuality;
		mChangeQulityResultCallback = result;
		if (streamerType == StreamerType.NAS) {
		    if (liveStreamId > 0) {
                media.closeStream(liveStreamId);
                liveStreamId = 0;
            }
		    glMediaViewRender.setStreamDecoder(-1, -1);
			glMediaViewRender.isFirst = true;
            bindCid(cid, cameraIndex, mIsHighQuality ? mHightStreamId : mLowStreamId);
            if (result != null) {
                result.onResult(0);
            }
		} else {
		     if (mIsHighQuality) {
		            mChangeQulityCommand = command.changeStreamerEncoderQulity(cid, cameraIndex, streamId, 768, 25, 30, 50);
             } else {
                    mChangeQulityCommand = command.changeStreamerEncoderQulity(cid, cameraIndex, streamId, 128, 15, 20, 25);
             }
		}
	}
	
	public boolean isHighQuality() {
	    return mIsHighQuality;
	}
	
	private CustomCommandResultCallback mCustomCommandResultCallback;

	/**
	 * 发送自定义指令
	 * @param command 指令内容，不能为空
	 * @param result 收到对端自定义数据时的通知
	 */
	public boolean sendUserCommand(String command, CustomCommandResultCallback result) {
		if (command == null) {
			throw new NullPointerException("command can not be null!");
		}
		
		if ("".equals(command)) {
			throw new NullPointerException("command can not be \"\"!");
		}
		
		mCustomCommandResultCallback = result;
		// The text is sent as bytes in the platform default charset, and onReceiveCustomData
		// decodes replies the same way.
		return this.command.sendCustomData(cid, command.getBytes());
	}

	@Override
	public void onReceiveCustomData(long remoteCID, byte[] data) {
		if (mCustomCommandResultCallback != null) {
			mCustomCommandResultCallback.onResult(new String(data));
		} 
	}
	
	/**
	 * A no-argument Handler binds to the looper of the thread that builds the view, so renderer
	 * and audio setup run there rather than on the polling thread.
	 */
	private Handler mDisplayHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_MEDIA_DATA:
				MediaDataDesc desc = (MediaDataDesc) msg.obj;
				// Sizes the renderer's decoder from the stream description, sets talkback to
				// 16-bit PCM at 8000 Hz mono, resamples the live audio to the same rate and starts
				// audio with the current sound and talkback flags.
				glMediaViewRender.setStreamDecoder(desc.getVideoWidth(), desc.getVideoHeight());
				media.setRevAudioStreamProperty(new MediaDataDesc(
						AudioType.PCM16, audioSampleRateInHz,
						channelConfig, bitsPerSample));
				media.resampleAudio(liveStreamId, audioSampleRateInHz);
				audioHanlder.startAudio(mIsPlayAudio, mIsRecordAudio);
				break;
			default:
				break;
			}
		}

	};

	// ==========================================================================================//
	
	private boolean mEnableGestureMoveIPCamera = false;
	
	/**
	 * Gates all gestures: onDown returns this flag, and when the down event is not consumed the
	 * view receives no later events of that gesture, so taps and flings do not fire.
	 */
	public void enableGestureMoveIPCamera(boolean enable) {
		this.mEnableGestureMoveIPCamera = enable;
	}
	
	/**
	 * 设置视频成像类型，同{@link VideoRenderType}
	 * @param type 成像类型
	 */
	public void setVideoRenderType(VideoRenderType type) {
		glMediaViewRender.setVideoRenderType(type);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return mEnableGestureMoveIPCamera ;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// Tap is forwarded to the position callback and always consumed.
		if (mRenderPostionCallBack != null) {
			mRenderPostionCallBack.onTapup();
		}
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// The larger axis wins and its pixel distance is sent as a PTZ move; a fling from
		// (100,200) to (300,230) gives dx 200 over dy 30, so the horizontal value 200 is sent.
		float dintanceX = e2.getX() - e1.getX();
		float dintanceY = e2.getY() - e1.getY();
		if ((Math.abs(dintanceX) > Math.abs(dintanceY))) {
			int value = (int)dintanceX;
			command.ctrlPTZorMove(cid, cameraIndex, Command.PTZMOVECTRL_PTZ, value, 0, 0);
		}else {
			int value = (int)dintanceY;
			command.ctrlPTZorMove(cid, cameraIndex, Command.PTZMOVECTRL_PTZ, 0, value, 0);
		}
		
		return true;
	}
	
	//===============================================================//
	private boolean mIsPlayAudio = true;
	private boolean mIsRecordAudio = false;
	private LinkCameraStatusListener mLinkCameraStatusListener;
	

	public interface ToggleCameraFlashResultCallback {
		void onResult(int result); 
	}
	
	private ToggleCameraFlashResultCallback mToggleCameraFlashResultCallback;
	private long mToggleCameraFlashCommand = 0;

	public interface SwitchFrontRearCameraResultCallback {
		void onResult(int result); 
	}
	
	public interface FlipCammeraResultCallback {
		void onResult(int result); 
	}
	
	public interface ChangeQulityResultCallback {
		void onResult(int result);
	}
	
	public interface CustomCommandResultCallback {
		void onResult(String result); 
	}
	
	/**
	 * 设置摄像机链接状态监听
	 * @param listener
	 */
	public void setOnLinkCameraStatusListener(LinkCameraStatusListener listener) {
		// The renderer also gets a reference to this view.
		mLinkCameraStatusListener = listener;
		if(glMediaViewRender!=null){
			glMediaViewRender.setGLMediaView(this);
		}
	}
	
	public interface LinkCameraStatusListener {
		void startToLink();
		void linkSucces();
		void linkFailed(LinkCameraError error);
	}
	
	private RenderPostionCallBack mRenderPostionCallBack;
	
	public void setRenderPostionCallBack(RenderPostionCallBack listener) {
		mRenderPostionCallBack= listener;
	}
	
	public interface RenderPostionCallBack {
		void setRenderPos(int gl_w, int gl_h, int display_w, int display_h);
		void onTapup();
	}
	
	/**
	 * Each outcome is reported at most once until startLink runs again with a listener set.
	 */
	private boolean haveCallLinkSucces = false;
	private boolean haveCallLinkFailed = false;
	@Override
    void startLink() {
        if (mLinkCameraStatusListener != null) {
        	mLinkCameraStatusListener.startToLink();
        	haveCallLinkSucces = false;
        	haveCallLinkFailed = false;
        }
    }
    
    @Override
    void linkSucces() {
        if (mLinkCameraStatusListener != null&&!haveCallLinkSucces) {
        	mLinkCameraStatusListener.linkSucces();
        	haveCallLinkSucces = true;
        }
    }
    
    @Override
    void linkFailed(LinkCameraError error) {
        if (mLinkCameraStatusListener != null&&!haveCallLinkFailed) {
        	mLinkCameraStatusListener.linkFailed(error);
        	haveCallLinkFailed = true;
        }
    }

	@Override
	public void onCmdRequestStatus(long requestID, int statusCode) {
		if (requestID == mFlipCameraCommand && mFlipCammeraResultCallback != null) {
			mFlipCammeraResultCallback.onResult(statusCode);
		}else if (requestID == mChangeQulityCommand && mChangeQulityResultCallback != null) {
			mChangeQulityResultCallback.onResult(statusCode);
		}else if (requestID == mSwitchFontRearCameraCommand && mSwitchFrontRearCameraResultCallback != null) {
			mSwitchFrontRearCameraResultCallback.onResult(statusCode);
		}else if (requestID == mToggleCameraFlashCommand && mToggleCameraFlashResultCallback != null) {
			mToggleCameraFlashResultCallback.onResult(statusCode);
		}
	}

	@Override
	public void onCustomCommandListener(long remoteCID, int commandId, String command) {
		
	}

    @Override
    public int onPcmInput(short[] buffer, int size) {
        // Fills the playback buffer with decoded audio of the live stream; the returned count
        // comes from Media.
        return media.getAudioDecodedData(liveStreamId, buffer);
    }

    @Override
    public void onPcmOutput(short[] buffer, int size) {
        // Microphone PCM is forwarded to the talkback stream.
        media.writeRevAudioStreamData(buffer, size);
    }
    
    public static final int SUCCESS = 0;
    public static final int FAILED = 30001;
    public static final int WRONG_PARAMETER = 30002;
    public static final int UNKNOWN_ERROR = 30003;
    public static final int NOT_SUPPORT = 30004;
    public static final int NO_FILES = 30005;
    
    private boolean mSurfaceCreated;
	@Override
	public int onRenderData(byte[] y, byte[] u, byte[] v, int[] getWH) {
	    if (liveStreamId <= 0) {
	        return -999;
        }
	    int ret;
	    if (mEnableHardwareDecoder) {
	        ret = 0;
	        ReadVideoInfo info = media.getVideoData(liveStreamId, mFrameData);
	        int size = 0;
	        if (info.getDataLength() > 0) {
	            size = mHardwareDecoder.decodeH264Frame(mFrameData, (int) info.getDataLength(), info.getTimestamp(), mYUVBuffer);
	            if (size > 0) {
	                // The decoded size is a whole YUV420 frame: Y is two thirds and each chroma
	                // plane one sixth; at 640x480, 460800 bytes split into 307200 and 76800.
	                int yLen = size * 2 / 3;
	                int uvLen = size / 6;
	                System.arraycopy(mYUVBuffer, 0, y, 0, yLen);    //将Y数据复制到播放缓冲区

	                // Semi-planar output stores U and V interleaved after Y, so the loop splits
	                // even bytes into U and odd bytes into V; planar output is copied as two
	                // blocks.
	                if (mHardwareDecoder.getCurrentColorFormat() == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {    // YUV420SemiPlanar，UV交错存放
	                    for (int i = 0; i < uvLen; i++) {
	                        u[i] = mYUVBuffer[yLen + i * 2];
	                        v[i] = mYUVBuffer[yLen + i * 2 + 1];
	                    }
	                } else {
	                    System.arraycopy(mYUVBuffer, yLen, u, 0, uvLen);    //将U数据复制到播放缓冲区
	                    System.arraycopy(mYUVBuffer, yLen + uvLen, v, 0, uvLen);    //将V数据复制到播放缓冲区
	                }

	                getWH[0] = videoWidth;
	                getWH[1] = videoHeight;
	            }
	        }
	        ret =  (int) info.getTimestamp();
	    } else {
	        ret =  media.getVideoDecodedData(liveStreamId, y, u, v,getWH);
	        if(999 == ret){    //试用超时
	            linkFailed(LinkCameraError.TRIAL_TIME_OUT); 
	        }
	    }
	    return ret;
	}
	
    @Override
    void setRenderPostion(int gl_w, int gl_h, int display_w, int display_h) {
        if (mRenderPostionCallBack != null) {
            mRenderPostionCallBack.setRenderPos(gl_w, gl_h, display_w, display_h);
        }
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int maxWidth = measureMaxDimension(videoWidth, widthMeasureSpec);
        int maxHeight = measureMaxDimension(videoHeight, heightMeasureSpec);

        boolean useMaxWith =  MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY;
        boolean useMaxHeight = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY;

        float originRatio = (float)videoWidth / videoHeight;
        float maxRatio = (float)maxWidth / maxHeight;

        int width;
        int height;
        if (originRatio > maxRatio) {    // 视频比可用区域更宽，按宽度缩放
            width = maxWidth;
            if (useMaxHeight) {
                height = maxHeight;
            } else {
                height = (int)(width / originRatio);
            }
        } else if (originRatio < maxRatio) {
            height = maxHeight;
            if (useMaxWith) {
                width = maxWidth;
            } else {
                width = (int)(height * originRatio);
            }
        } else {
            width = maxWidth;
            height = maxHeight;
        }
        setMeasuredDimension(width, height);
        AvsLog.e(GLMediaView.class, "onMeasure()" + "view size = (" + width + ", " + height + ")");
    }
    
    /**
     * EXACTLY and AT_MOST both give the spec size; only an unspecified spec falls back to the
     * video dimension.
     */
    private int measureMaxDimension(int defaultSize, int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        int result;
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = defaultSize;
            if (specMode == MeasureSpec.AT_MOST) {
                result = specSize;
            }
        }
        return result;
    }
    
    /**
     * Writes into the view's existing layout params, so the view needs layout params before this
     * is called.
     */
    public void setSufaceViewSize(int width, int heigh) {
		ViewGroup.LayoutParams lp = getLayoutParams();
        lp.width = width;
        lp.height = heigh;
        setLayoutParams(lp);
	}
    
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
