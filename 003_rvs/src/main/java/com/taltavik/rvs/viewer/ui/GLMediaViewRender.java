/*
 * Renders YUV420 video into a GLSurfaceView and reports back to the view. setStreamDecoder sizes
 * the three plane buffers under mFrameLock. On each onDrawFrame the GL thread clears to the
 * background colour, then pullFrame has the RenderYUVFrame fill the planes and uploads them, and a
 * quad is drawn into a viewport sized by displaySize. The first frame of a stream and every change
 * of drawn size are posted to the view through mHandler. rawByteArray2RGBABitmap2 reads the same
 * buffers under the same lock to encode the frame they hold as a JPEG.
 */
package com.taltavik.rvs.viewer.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;

import com.taltavik.rvs.internal.AvsLog;
import com.taltavik.rvs.viewer.Media;
import com.taltavik.rvs.viewer.ui.AbstractMediaView.VideoRenderType;

import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the YUV420 frames of a stream with OpenGL ES 2.0. On every frame it pulls the Y, U and V
 * planes through {@link RenderYUVFrame}, uploads them as three luminance textures and converts them
 * to RGB in a shader. Success and the drawn sizes are posted to the view on the view's handler.
 */
public class GLMediaViewRender implements GLSurfaceView.Renderer {

	/**
	 * Supplies the decoded frames.
	 */
	public interface RenderYUVFrame {
		/**
		 * Fills y, u and v with the next frame and wh with its width and height.
		 *
		 * @return -999 when no stream is open, 999 when the trial time is over, otherwise the
		 *         frame's timestamp or the decoder's return
		 */
		int onRenderData(byte[] y, byte[] u, byte[] v, int[] wh);
	}

	private static final String VERTEX_SHADER =
			"attribute vec4 aPosition;\n"
			+ "attribute vec2 aTexCoord;\n"
			+ "varying vec2 vTexCoord;\n"
			+ "void main() {\n"
			+ "    gl_Position = aPosition;\n"
			+ "    vTexCoord = aTexCoord;\n"
			+ "}\n";

	// BT.601 video range to RGB, the same formula as toArgb.
	private static final String FRAGMENT_SHADER =
			"precision mediump float;\n"
			+ "varying vec2 vTexCoord;\n"
			+ "uniform sampler2D sY;\n"
			+ "uniform sampler2D sU;\n"
			+ "uniform sampler2D sV;\n"
			+ "void main() {\n"
			+ "    float y = 1.164 * (texture2D(sY, vTexCoord).r - 0.0625);\n"
			+ "    float u = texture2D(sU, vTexCoord).r - 0.5;\n"
			+ "    float v = texture2D(sV, vTexCoord).r - 0.5;\n"
			+ "    gl_FragColor = vec4(y + 1.596 * v, y - 0.391 * u - 0.813 * v, y + 2.018 * u, 1.0);\n"
			+ "}\n";

	// A full-viewport strip; texture row 0 is the top of the picture.
	private static final float[] VERTICES = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
	/**
	 * Paired with VERTICES point by point: bottom-left (-1,-1) takes (0,1) and top-right (1,1)
	 * takes (1,0).
	 */
	private static final float[] TEX_COORDS = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};

	/**
	 * True until the first frame of a stream is drawn; that frame reports success to the view.
	 */
	public volatile boolean isFirst = true;

	/**
	 * Every call into the view goes through this handler, never directly from the GL thread.
	 */
	private final Handler mHandler;
	private final FloatBuffer mVertices = floatBuffer(VERTICES);
	private final FloatBuffer mTexCoords = floatBuffer(TEX_COORDS);
	/**
	 * Texture names for the Y, U and V planes, in the same order as the texture units 0, 1 and 2.
	 */
	private final int[] mTextures = new int[3];
	/**
	 * onRenderData fills this with width and height; it is zeroed before each call, so a source
	 * that leaves it untouched causes no upload.
	 */
	private final int[] mWH = new int[2];
	/**
	 * Guards the plane buffers and the frame size shared by the GL thread, setStreamDecoder and
	 * snapshot calls.
	 */
	private final Object mFrameLock = new Object();

	private volatile RenderYUVFrame mYuvFrame;
	private volatile AbstractMediaView mView;
	private volatile VideoRenderType mRenderType = VideoRenderType.FIT_CENTER;
	/**
	 * Volatile because setters run on the view's thread while the GL thread reads the values on
	 * every frame; the defaults give opaque black.
	 */
	private volatile float mRed, mGreen, mBlue, mAlpha = 1f;

	private byte[] mY, mU, mV;          // guarded by mFrameLock
	private int mFrameWidth, mFrameHeight; // size of the frame held in mY/mU/mV, 0 if none

	/**
	 * GL-thread state, touched only from the Renderer callbacks and pullFrame.
	 */
	private int mProgram;
	private int mPositionHandle, mTexCoordHandle;
	private int mSurfaceWidth, mSurfaceHeight;
	private int mTexWidth, mTexHeight;     // size of the frame in the textures, 0 if none
	/**
	 * -1 makes the next drawn frame report its size; onSurfaceChanged sets it back to -1.
	 */
	private int mShownWidth = -1, mShownHeight = -1; // display size last reported

	/**
	 * @param context the view's context
	 * @param index unused, the views pass 0
	 * @param media unused, frames come through {@link RenderYUVFrame}
	 * @param handler handler of the view's thread; success and sizes are posted to it
	 */
	public GLMediaViewRender(Context context, int index, Media media, Handler handler) {
		// Only the handler is kept; context, index and media are not stored.
		mHandler = handler;
	}

	public void setYuvDataRender(RenderYUVFrame render) {
		mYuvFrame = render;
	}

	/**
	 * The view that receives success and the drawn sizes.
	 */
	public void setGLMediaView(AbstractMediaView view) {
		mView = view;
	}

	/**
	 * A new stream was opened: its first frame reports success again.
	 */
	public void setLiveStreamId(long streamId) {
		// The id is ignored; only the first-frame flag is reset.
		isFirst = true;
	}

	/**
	 * Colour shown around and before the picture, each component 0 to 1.
	 */
	public void setBackgroundColor(float r, float g, float b, float a) {
		mRed = r;
		mGreen = g;
		mBlue = b;
		mAlpha = a;
	}

	public void setVideoRenderType(VideoRenderType type) {
		mRenderType = type;
	}

	/**
	 * Sizes the frame buffers for a w x h stream; -1, -1 drops them and shows the background.
	 */
	public void setStreamDecoder(int w, int h) {
		synchronized (mFrameLock) {
			// Chroma planes are half size in each direction, rounded up: 641x481 gives a
			// 308,321-byte Y plane and 321x241 = 77,361 bytes each for U and V.
			if (w > 0 && h > 0) {
				int chroma = ((w + 1) / 2) * ((h + 1) / 2);
				mY = new byte[w * h];
				mU = new byte[chroma];
				mV = new byte[chroma];
			} else {
				// With no buffers, pullFrame zeroes the texture size, so only the background is
				// drawn.
				mY = mU = mV = null;
			}
			// The new buffers hold no frame yet, so a snapshot taken now writes nothing.
			mFrameWidth = mFrameHeight = 0;
		}
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Runs for every new GL context; program, handles and textures are created again rather
		// than reused from an older context.
		mProgram = createProgram();
		mPositionHandle = GLES20.glGetAttribLocation(mProgram, "aPosition");
		mTexCoordHandle = GLES20.glGetAttribLocation(mProgram, "aTexCoord");
		// The samplers read texture units 0, 1 and 2; a program keeps its uniforms.
		GLES20.glUseProgram(mProgram);
		String[] samplers = {"sY", "sU", "sV"};
		for (int i = 0; i < 3; i++) {
			// Sampler i reads unit i: sY unit 0, sU unit 1, sV unit 2, matching the binding loop
			// in onDrawFrame.
			GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgram, samplers[i]), i);
		}
		GLES20.glGenTextures(3, mTextures, 0);
		for (int texture : mTextures) {
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		}
		// Rows of odd width, such as 321-byte chroma rows, are tightly packed; the default
		// alignment of 4 would misread them.
		GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
		// A new context has empty textures.
		mTexWidth = mTexHeight = 0;
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		mSurfaceWidth = width;
		mSurfaceHeight = height;
		// Makes the next drawn frame report its size even when the picture size is unchanged.
		mShownWidth = mShownHeight = -1;
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		// The viewport covers the full surface first, so the clear also paints the bars around a
		// letterboxed picture.
		GLES20.glViewport(0, 0, mSurfaceWidth, mSurfaceHeight);
		GLES20.glClearColor(mRed, mGreen, mBlue, mAlpha);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

		pullFrame();
		// Nothing uploaded yet, or the stream was closed: only the background stays.
		if (mTexWidth <= 0 || mTexHeight <= 0) {
			return;
		}

		int[] shown = displaySize(mSurfaceWidth, mSurfaceHeight, mTexWidth, mTexHeight);
		// Centres the picture: a 1280x720 surface with 640x480 video under FIT_CENTER gives
		// 960x720 at x 160, y 0.
		GLES20.glViewport((mSurfaceWidth - shown[0]) / 2, (mSurfaceHeight - shown[1]) / 2, shown[0], shown[1]);
		GLES20.glUseProgram(mProgram);
		for (int i = 0; i < 3; i++) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextures[i]);
		}
		GLES20.glEnableVertexAttribArray(mPositionHandle);
		GLES20.glVertexAttribPointer(mPositionHandle, 2, GLES20.GL_FLOAT, false, 0, mVertices);
		GLES20.glEnableVertexAttribArray(mTexCoordHandle);
		GLES20.glVertexAttribPointer(mTexCoordHandle, 2, GLES20.GL_FLOAT, false, 0, mTexCoords);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		GLES20.glDisableVertexAttribArray(mPositionHandle);
		GLES20.glDisableVertexAttribArray(mTexCoordHandle);

		// Read once into a final local, so the posted runnables use the view that was set at draw
		// time.
		final AbstractMediaView view = mView;
		if (view == null) {
			return;
		}
		// The size report is posted before linkSucces, so the view knows the picture area by the
		// time it learns of success.
		if (isFirst || shown[0] != mShownWidth || shown[1] != mShownHeight) {
			mShownWidth = shown[0];
			mShownHeight = shown[1];
			final int glW = mSurfaceWidth, glH = mSurfaceHeight, w = shown[0], h = shown[1];
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					view.setRenderPostion(glW, glH, w, h);
				}
			});
		}
		// isFirst is cleared only after a frame is drawn with a view set; with no view the flag
		// stays, and success is reported on the first frame after setGLMediaView.
		if (isFirst) {
			isFirst = false;
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					view.linkSucces();
				}
			});
		}
	}

	/**
	 * Pulls the next frame and uploads its planes; keeps the last frame when none is ready.
	 */
	private void pullFrame() {
		RenderYUVFrame yuvFrame = mYuvFrame;
		if (yuvFrame == null) {
			return;
		}
		synchronized (mFrameLock) {
			// No buffers, because setStreamDecoder was not called or was given -1, -1: there is
			// nothing to draw.
			if (mY == null) {
				mTexWidth = mTexHeight = 0;
				return;
			}
			mWH[0] = mWH[1] = 0;
			// The source fills the planes in place while the lock is held, so a snapshot never
			// sees a half-written frame.
			int ret = yuvFrame.onRenderData(mY, mU, mV, mWH);
			// Only -999 is tested; every other return, 999 included, goes on to the size check
			// below.
			if (ret == -999) {
				// No stream: show the background.
				mTexWidth = mTexHeight = mFrameWidth = mFrameHeight = 0;
				return;
			}
			int w = mWH[0], h = mWH[1];
			// A frame with no size, or bigger than the buffers, is skipped and the previous
			// textures stay on screen; e.g. 1920x1080 needs 2,073,600 Y bytes against 921,600 in
			// buffers sized for 1280x720.
			if (w <= 0 || h <= 0 || w * h > mY.length || ((w + 1) / 2) * ((h + 1) / 2) > mU.length) {
				return;
			}
			// Stored before the upload, so snapshots use the size of the frame now in the buffers.
			mFrameWidth = w;
			mFrameHeight = h;
			upload(mTextures[0], mY, w, h);
			upload(mTextures[1], mU, (w + 1) / 2, (h + 1) / 2);
			upload(mTextures[2], mV, (w + 1) / 2, (h + 1) / 2);
			mTexWidth = w;
			mTexHeight = h;
		}
	}

	private static void upload(int texture, byte[] plane, int w, int h) {
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
		// The wrap limits the upload to w*h bytes; GL_LUMINANCE puts each byte in the r channel
		// the shader reads.
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, w, h, 0,
				GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(plane, 0, w * h));
	}

	/**
	 * Size of the picture in a glW x glH surface for the render type: FIT_XY fills the surface,
	 * FIT_CENTER keeps the video's ratio, FIT_XY_WITH_RATIO fills the largest 16:9 area.
	 */
	private int[] displaySize(int glW, int glH, int videoW, int videoH) {
		if (mRenderType == VideoRenderType.FIT_XY) {
			return new int[] {glW, glH};
		}
		int ratioW = videoW, ratioH = videoH;
		if (mRenderType == VideoRenderType.FIT_XY_WITH_RATIO) {
			ratioW = 16;
			ratioH = 9;
		}
		// Ratios are compared by cross-multiplying in long, which needs no division and cannot
		// overflow: a surface wider than the ratio keeps its full height and narrows the width,
		// otherwise it keeps the full width. FIT_XY_WITH_RATIO on 1000x1000 gives 1000x562.
		if ((long) glW * ratioH > (long) glH * ratioW) {
			return new int[] {(int) ((long) glH * ratioW / ratioH), glH};
		}
		return new int[] {glW, (int) ((long) glW * ratioH / ratioW)};
	}

	/**
	 * Writes the frame on screen as a JPEG; writes nothing when no frame is shown.
	 */
	public void rawByteArray2RGBABitmap2(FileOutputStream fos) {
		Bitmap bitmap;
		synchronized (mFrameLock) {
			// Size of the frame in the buffers; 0 after setStreamDecoder or after a -999 from the
			// source.
			int w = mFrameWidth, h = mFrameHeight;
			if (w <= 0 || h <= 0) {
				AvsLog.w(GLMediaViewRender.class, "rawByteArray2RGBABitmap2()", "no frame shown");
				return;
			}
			int[] argb = new int[w * h];
			int cw = (w + 1) / 2;
			for (int row = 0; row < h; row++) {
				for (int col = 0; col < w; col++) {
					// Each 2x2 block of pixels shares one chroma sample; with w 5, cw is 3 and
					// pixel (row 3, col 4) reads chroma index 1*3+2 = 5.
					int c = (row / 2) * cw + col / 2;
					argb[row * w + col] = toArgb(mY[row * w + col] & 0xff, mU[c] & 0xff, mV[c] & 0xff);
				}
			}
			// The bitmap is built inside the lock so the planes cannot change mid-conversion;
			// compression happens after the lock is released.
			bitmap = Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888);
		}
		// Quality 100; the stream is left open for the caller.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		bitmap.recycle();
	}

	private static int toArgb(int y, int u, int v) {
		// Video-range BT.601: Y 16 maps to 0; e.g. y 235 with u and v at 128 gives 1.164*219 ≈
		// 254.9, truncated to 254 for r, g and b.
		float luma = 1.164f * (y - 16);
		int r = clamp(luma + 1.596f * (v - 128));
		int g = clamp(luma - 0.391f * (u - 128) - 0.813f * (v - 128));
		int b = clamp(luma + 2.018f * (u - 128));
		// Components are clamped to 0..255, so the shifts cannot spill into neighbouring bytes;
		// alpha is always 0xff.
		return 0xff000000 | (r << 16) | (g << 8) | b;
	}

	private static int clamp(float c) {
		// Truncates toward zero rather than rounding.
		return c < 0 ? 0 : (c > 255 ? 255 : (int) c);
	}

	private static int createProgram() {
		int program = GLES20.glCreateProgram();
		GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
		GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
		GLES20.glLinkProgram(program);
		int[] status = new int[1];
		GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
		// A failed link is only logged; the program id is returned either way.
		if (status[0] != GLES20.GL_TRUE) {
			AvsLog.e(GLMediaViewRender.class, "createProgram()", GLES20.glGetProgramInfoLog(program));
		}
		return program;
	}

	private static int loadShader(int type, String source) {
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		int[] status = new int[1];
		GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
		if (status[0] != GLES20.GL_TRUE) {
			AvsLog.e(GLMediaViewRender.class, "loadShader()", GLES20.glGetShaderInfoLog(shader));
		}
		return shader;
	}

	private static FloatBuffer floatBuffer(float[] values) {
		// A direct buffer in native byte order, as glVertexAttribPointer needs for client-side
		// arrays; the position is reset to 0 so GL reads from the first value.
		FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		buffer.put(values).position(0);
		return buffer;
	}
}
