package engine.v001;

import com.taltavik.rvs.jni.NativeMedia;

import engine.Engine;
import engine.Frames;
import engine.Playback;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native engine's media module (001 layout): decoding a stream's frames to YUV420
 * and PCM16, and the write channels that take the app's video and audio for a pushed stream.
 */
@Implements(NativeMedia.class)
public class ShadowNativeMedia {

	/** a write channel: what the app wrote to it */
	public static final class Channel {
		public int frames, bytes;
	}

	/** the stream being decoded by a known decoder, else null */
	private static Playback decoding(long cid, long id, long decoder) {
		Playback p = Engine.held(id, Playback.class);
		return p != null && p.cid == cid && !p.paused && Engine.held(decoder, int[].class) != null ? p : null;
	}

	/**
	 * Called as (cid, stream, decoder, y, u, v, size): the next frame's planes; size gets width and
	 * height. Returns the frame's length, 0 when there is none or the planes are too small.
	 */
	@Implementation
	protected int getYUVFrame(long cid, long id, long decoder, byte[] y, byte[] u, byte[] v, int[] size) {
		Playback p = decoding(cid, id, decoder);
		if (p == null) {
			return 0;
		}
		if (size != null && size.length >= 2) {
			size[0] = p.width;
			size[1] = p.height;
		}
		int ySize = p.width * p.height;
		if (y == null || u == null || v == null || y.length < ySize || u.length < ySize / 4 || v.length < ySize / 4) {
			return 0;
		}
		byte[][] planes = Frames.yuv420(cid, p.camera, p.videoFrame++, p.width, p.height);
		System.arraycopy(planes[0], 0, y, 0, ySize);
		System.arraycopy(planes[1], 0, u, 0, ySize / 4);
		System.arraycopy(planes[2], 0, v, 0, ySize / 4);
		return ySize * 3 / 2;
	}

	/** @return bytes written, 0 when there is no frame or the buffer is too small */
	@Implementation
	protected int getPcmFrame(long cid, long id, long decoder, byte[] out) {
		Playback p = decoding(cid, id, decoder);
		if (p == null || out == null || out.length < 2 * Playback.SAMPLES) {
			return 0;
		}
		byte[] pcm = Frames.pcm16Bytes(cid, p.camera, p.audioFrame++, Playback.SAMPLES, Playback.SAMPLE_RATE);
		System.arraycopy(pcm, 0, out, 0, pcm.length);
		return pcm.length;
	}

	/** @return samples written */
	@Implementation
	protected int getPcmFrame2(long cid, long id, long decoder, short[] out) {
		Playback p = decoding(cid, id, decoder);
		if (p == null || out == null || out.length < Playback.SAMPLES) {
			return 0;
		}
		short[] pcm = Frames.pcm16(cid, p.camera, p.audioFrame++, Playback.SAMPLES, Playback.SAMPLE_RATE);
		System.arraycopy(pcm, 0, out, 0, pcm.length);
		return pcm.length;
	}

	private static int openChannel() {
		return (int) Engine.hold(new Channel());
	}

	private static int write(int channel, int bytes) {
		Channel c = Engine.held(channel, Channel.class);
		if (c == null) {
			return -1;
		}
		c.frames++;
		c.bytes += bytes;
		return bytes;
	}

	private static int close(int channel) {
		return Engine.held(channel, Channel.class) != null && Engine.release(channel) != null ? 0 : -1;
	}

	/** Called as (0, 0, video type, width, height): a channel id, 0 for a frame without size. */
	@Implementation
	protected int videoOpenWritenChannel(int type, int zero, int videoType, int width, int height) {
		return width > 0 && height > 0 ? openChannel() : 0;
	}

	@Implementation
	protected int videoWriteData(int channel, byte[] data) {
		return data == null ? -1 : write(channel, data.length);
	}

	@Implementation
	protected int videoCloseWritenChannel(int channel) {
		return close(channel);
	}

	/** Called as (0, audio type, sample rate, channels, depth): a channel id, 0 without a sample rate. */
	@Implementation
	protected int audioOpenWritenChannel(int type, int audioType, int sampleRate, int channels, int depth) {
		return sampleRate > 0 ? openChannel() : 0;
	}

	/** Called as (cid, channel, samples, count). */
	@Implementation
	protected int audioWriteData(long cid, int channel, short[] pcm, int count) {
		return write(channel, 2 * count);
	}

	@Implementation
	protected int audioCloseWritenChannel(int channel) {
		return close(channel);
	}
}
