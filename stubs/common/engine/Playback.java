package engine;

/**
 * Stand-in for one stream the engine plays (live, a record file or a cloud file): which camera
 * and size it shows and where it is. Its frames come from {@link Frames}; 25 frames a second and
 * 320 audio samples (8000 Hz mono) a frame.
 */
public final class Playback {

	public static final int FPS = 25, SAMPLE_RATE = 8000, SAMPLES = SAMPLE_RATE / FPS;

	public final long cid;
	public final int camera, width, height;
	/** null for live, else the record file's name or the cloud file's eid */
	public final String source;
	public int videoFrame, audioFrame;
	public boolean paused;
	/** the local record file while recording, else null */
	public java.io.File recordTo;

	public Playback(long cid, int camera, int width, int height, String source) {
		this.cid = cid; this.camera = camera; this.width = width; this.height = height; this.source = source;
	}

	/** Seeks to a play time in milliseconds. */
	public void seek(int ms) {
		videoFrame = audioFrame = ms * FPS / 1000;
	}

	/** Writes the current frame (a JPEG) to the local record file, after what it holds if append. */
	public boolean recordFrame(boolean append) {
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(recordTo, append)) {
			out.write(Frames.jpeg(cid, camera, videoFrame, width, height));
			return true;
		} catch (java.io.IOException e) {
			return false;
		}
	}

	public long videoTimestamp() {
		return videoFrame * 1000L / FPS;
	}

	public long audioTimestamp() {
		return audioFrame * 1000L / FPS;
	}
}
