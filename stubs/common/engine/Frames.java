package engine;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Stand-in for the cameras' pictures and sound: computed media whose bytes depend on
 * (cid, camera, frame number), so a test can tell which camera and frame it got.
 */
public final class Frames {

	private Frames() {}

	/** Y value of pixel (x, y) */
	public static int luma(long cid, int camera, int frame, int x, int y) {
		return (int) ((x + y + 3 * frame + 40 * camera + cid) & 0xff);
	}

	public static int chromaU(long cid, int camera, int frame) {
		return (int) ((128 + 16 * camera + frame + cid) & 0xff);
	}

	public static int chromaV(long cid, int camera, int frame) {
		return (int) ((64 + 2 * frame + 7 * cid) & 0xff);
	}

	/** YUV420 planar frame of width x height: {Y, U, V}, U and V at half size each way. */
	public static byte[][] yuv420(long cid, int camera, int frame, int width, int height) {
		byte[] y = new byte[width * height];
		byte[] u = new byte[(width / 2) * (height / 2)];
		byte[] v = new byte[u.length];
		for (int row = 0; row < height; row++) {
			for (int col = 0; col < width; col++) {
				y[row * width + col] = (byte) luma(cid, camera, frame, col, row);
			}
		}
		java.util.Arrays.fill(u, (byte) chromaU(cid, camera, frame));
		java.util.Arrays.fill(v, (byte) chromaV(cid, camera, frame));
		return new byte[][] {y, u, v};
	}

	/** Same frame as one buffer: Y, then U, then V. */
	public static byte[] yuv420Packed(long cid, int camera, int frame, int width, int height) {
		byte[][] p = yuv420(cid, camera, frame, width, height);
		byte[] all = new byte[p[0].length + p[1].length + p[2].length];
		System.arraycopy(p[0], 0, all, 0, p[0].length);
		System.arraycopy(p[1], 0, all, p[0].length, p[1].length);
		System.arraycopy(p[2], 0, all, p[0].length + p[1].length, p[2].length);
		return all;
	}

	/** PCM16 samples of frame number {@code frame}: a tone whose pitch depends on cid and camera. */
	public static short[] pcm16(long cid, int camera, int frame, int samples, int sampleRate) {
		short[] pcm = new short[samples];
		double hz = 200 + 50 * camera + (cid % 10) * 20;
		for (int i = 0; i < samples; i++) {
			long n = (long) frame * samples + i;
			pcm[i] = (short) (8000 * Math.sin(2 * Math.PI * hz * n / sampleRate));
		}
		return pcm;
	}

	/** The same samples as little-endian bytes. */
	public static byte[] pcm16Bytes(long cid, int camera, int frame, int samples, int sampleRate) {
		short[] pcm = pcm16(cid, camera, frame, samples, sampleRate);
		byte[] out = new byte[pcm.length * 2];
		for (int i = 0; i < pcm.length; i++) {
			out[2 * i] = (byte) pcm[i];
			out[2 * i + 1] = (byte) (pcm[i] >> 8);
		}
		return out;
	}

	/** A JPEG of the frame, encoded from its YUV planes. */
	public static byte[] jpeg(long cid, int camera, int frame, int width, int height) {
		byte[][] p = yuv420(cid, camera, frame, width, height);
		BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		int u = (p[1][0] & 0xff) - 128, v = (p[2][0] & 0xff) - 128;
		for (int row = 0; row < height; row++) {
			for (int col = 0; col < width; col++) {
				int y = p[0][row * width + col] & 0xff;
				int r = clamp(y + 1.402 * v), g = clamp(y - 0.344 * u - 0.714 * v), b = clamp(y + 1.772 * u);
				img.setRGB(col, row, (r << 16) | (g << 8) | b);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "jpg", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	private static int clamp(double x) {
		return (int) Math.max(0, Math.min(255, x));
	}
}
