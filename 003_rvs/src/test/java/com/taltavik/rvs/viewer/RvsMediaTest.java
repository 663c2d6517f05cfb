/*
 * Drives Media through a signed-in Viewer: each test opens streams or sends requests, calls idle
 * so that queued callbacks run on the main looper, and then compares the strings collected in got,
 * in order. open signs in, connects and registers a stream-state recorder before any stream
 * exists, so every CREATED and CLOSED event is recorded. The ids returned by the open and request
 * calls serve as handles for later reads and also appear in the expected strings. Calls that
 * cannot succeed, such as a bad stream argument, a missing file or an unconnected streamer, still
 * return an id, but that id reports only CLOSED.
 */
package com.taltavik.rvs.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.taltavik.rvs.viewer.bean.CloudFileInfo;
import com.taltavik.rvs.viewer.bean.MediaDataDesc;
import com.taltavik.rvs.viewer.bean.RecordFileInfo;
import com.taltavik.rvs.viewer.callback.MediaStreamStateCallback;
import com.taltavik.rvs.viewer.codec.AudioType;
import com.taltavik.rvs.viewer.codec.VideoType;
import com.taltavik.rvs.viewer.constant.MediaStreamState;
import com.taltavik.rvs.viewer.constant.RvsJpegType;
import com.taltavik.rvs.viewer.constant.RvsRecordType;

import engine.Engine;
import engine.Frames;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Test;

/** Media's streams, frames, local records, snapshots, record and cloud files, pushing. */
public class RvsMediaTest extends SdkTestBase {

	private Media media;

	/**
	 * signInAndConnect ends by clearing got, so the recorder added below starts from an empty
	 * list.
	 */
	private void open(long... cids) {
		signInAndConnect(cids);
		media = viewer.getMedia();
		media.addMediaStreamStateCallback((id, state) -> got.add(id + " " + state));
	}

	@Test
	public void liveStreamGivesDescriptionFramesAndAudioUntilClosed() throws Exception {
		open(1001L);
		// a callback that leaves during a dispatch: the others still get that state
		media.addMediaStreamStateCallback(new MediaStreamStateCallback() {
			public void onMediaStreamState(long id, MediaStreamState state) { media.removeMediaStreamStateCallback(this); }
		});
		// The next call differs only in its third argument, 5, which the engine refuses; the
		// expected list shows that this id gets CLOSED and never CREATED.
		long id = media.openLiveStream(1001L, 1, 0, 0);
		long bad = media.openLiveStream(1001L, 1, 5, 0);
		// The buffers are sized for a 640×360 frame in 4:2:0 layout: Y is 640×360 = 230400 bytes,
		// and U and V are each 320×180 = 57600 bytes; raw holds 1 MiB for encoded frames.
		byte[] y = new byte[640 * 360], u = new byte[320 * 180], v = new byte[320 * 180], raw = new byte[1 << 20];
		int[] size = new int[2];
		// No frame can have arrived before idle runs the looper, so the read reports -1.
		assertEquals(-1, media.getVideoDecodedData(id, y, u, v, size));
		idle();
		// The callback that removed itself during dispatch did not stop the recorder from getting
		// CREATED.
		assertEquals(Arrays.asList(id + " CREATED", bad + " CLOSED"), got);
		MediaDataDesc desc = media.getStreamDesc(id);
		assertEquals(Arrays.asList(640, 360, VideoType.JPEG, 8000), Arrays.asList(desc.getVideoWidth(), desc.getVideoHeight(), desc.getVideoType(), desc.getSampRate()));
		// This overload also writes the frame width and height into size[0] and size[1].
		assertEquals(0, media.getVideoDecodedData(id, y, u, v, size));
		// Index 2 * 640 + 3 = 1283 is the pixel at column 3, row 2, and & 0xff turns the signed
		// byte into 0..255 to match Frames.luma.
		assertEquals(Arrays.asList(640, 360, Frames.luma(1001L, 1, 0, 3, 2)), Arrays.asList(size[0], size[1], y[2 * 640 + 3] & 0xff));
		assertEquals(40, media.getVideoDecodedData(id, y, u, v));
		assertTrue(media.getVideoData(id, raw).getDataLength() > 0);
		// The description gives VideoType.JPEG, so the raw buffer decodes as a JPEG image with
		// ImageIO.
		assertEquals(640, ImageIO.read(new ByteArrayInputStream(raw)).getWidth());
		short[] pcm = new short[2048];
		// 320 samples at the described rate of 8000 Hz; resampling to 16000 Hz doubles this to
		// 640, and the byte overload returns 640 × 2 = 1280 bytes of 16-bit samples.
		assertEquals(320, media.getAudioDecodedData(id, pcm));
		media.resampleAudio(id, 16000);
		assertEquals(640, media.getAudioDecodedData(id, pcm));
		assertEquals(1280, media.getAudioDecodedData(id, new byte[4096]));
		assertEquals(640, media.getAudioData(id, raw).getDataLength());
		// A paused stream still returns a data object, with length 0; only a closed stream returns
		// null, as the last assertion shows.
		media.pauseStream(id);
		assertEquals(0, media.getVideoData(id, raw).getDataLength());
		media.resumeStream(id);
		assertTrue(media.getVideoData(id, raw).getDataLength() > 0);
		// Clearing got here leaves only the event caused by closeStream.
		got.clear();
		media.closeStream(id);
		idle();
		assertEquals(Arrays.asList(id + " CLOSED"), got);
		assertNull(media.getStreamDesc(id));
		assertNull(media.getVideoData(id, raw));
	}

	@Test
	public void recordCloudBroadcastAndLocalFileStreams() {
		open(1001L);
		// Record, cloud and broadcast streams are all opened before idle, and their events arrive
		// in call order; the cloud id with no such file gets CLOSED.
		long record = media.openRemoteRecordFileStream(1001L, "20261215_080000_0.mp4");
		long cloud = media.openCloudRecordFileStream(1001L, "e1001-3");
		long noFile = media.openCloudRecordFileStream(1001L, "e-none");
		long broadcast = media.openBroadCastStream("1001");
		idle();
		assertEquals(Arrays.asList(record + " CREATED", cloud + " CREATED", noFile + " CLOSED", broadcast + " CREATED"), got);
		media.getStreamDesc(cloud);
		// The seek is given in seconds and comes back scaled by 1000: 12 gives 12000 from the
		// decoded read, and 30 gives a timestamp of 30000.
		media.seekStream(cloud, 12);
		assertEquals(12000, media.getVideoDecodedData(cloud, new byte[640 * 360], new byte[320 * 180], new byte[320 * 180]));
		media.seekStream(record, 30);
		assertEquals(30000, media.getVideoData(record, new byte[1]).getTimestamp());
		String path = new File(context.getCacheDir(), "live.mjpg").getPath();
		// startLocalRecord refuses a stream whose description has not been read, as the next test
		// shows, so the description is fetched first.
		media.getStreamDesc(broadcast);
		assertTrue(media.startLocalRecord(broadcast, path));
		assertTrue(media.stopLocalRecord(broadcast));
		got.clear();
		// The file just written by the local record opens as a stream; its CREATED comes before
		// the two CLOSED events caused by the closeStream calls that follow.
		long local = media.openLocalRecordFileStream(path);
		media.closeStream(broadcast);
		media.closeStream(local);
		idle();
		assertEquals(Arrays.asList(local + " CREATED", broadcast + " CLOSED", local + " CLOSED"), got);
	}

	@Test
	public void localRecordNeedsTheDescriptionAndEndsWithTheStream() {
		open(1001L);
		media.setLocalRecordStateCallback(state -> got.add("record " + state));
		long id = media.openLiveStream(1001L, 0, 0, 0);
		idle();
		String path = new File(context.getCacheDir(), "rec.mjpg").getPath();
		// Refused because getStreamDesc has not yet been called for this stream.
		assertFalse(media.startLocalRecord(id, path));
		media.getStreamDesc(id);
		// An unwritable path is refused even after the description is known, and stopping without
		// a running record returns false.
		assertFalse(media.startLocalRecord(id, "/no/such/folder/rec.mjpg"));
		assertFalse(media.stopLocalRecord(id));
		assertTrue(media.startLocalRecord(id, path));
		got.clear();
		media.closeStream(id);
		idle();
		// Closing a stream that is recording reports NEEDCLOSE to the record callback before
		// CLOSED; the file keeps the data written up to then.
		assertEquals(Arrays.asList("record NEEDCLOSE", id + " CLOSED"), got);
		assertTrue(new File(path).length() > 0);
	}

	@Test
	public void snapshotsComeBackAsJpeg() {
		open(1001L);
		// Only 1001 is connected, so a request to 1002 returns 0, as does a request for a file
		// that is missing; their callbacks never run.
		assertEquals(0, media.requestJpeg(1002L, 0, 0, RvsJpegType.HD, (id, jpeg) -> got.add("never")));
		assertEquals(0, media.requestJpegFile(1001L, "none.mp4", (id, jpeg) -> got.add("never")));
		long live = media.requestJpeg(1001L, 0, 1, RvsJpegType.NORMAL, (id, jpeg) -> got.add(id + " " + size(jpeg)));
		long file = media.requestJpegFile(1001L, "20261215_090000_1.mp4", (id, jpeg) -> got.add(id + " " + size(jpeg)));
		idle();
		// The NORMAL live snapshot decodes to 320x180 and the file snapshot to 160x90.
		assertEquals(Arrays.asList(live + " 320x180", file + " 160x90"), got);
	}

	/**
	 * Returns the decoded size as WxH, or the exception text, so that an unreadable image shows up
	 * as a mismatch in the comparison instead of throwing.
	 */
	private static String size(byte[] jpeg) {
		try {
			java.awt.image.BufferedImage img = ImageIO.read(new ByteArrayInputStream(jpeg));
			return img.getWidth() + "x" + img.getHeight();
		} catch (java.io.IOException e) {
			return e.toString();
		}
	}

	@Test
	public void recordFilesOnTheStreamerAreListedAndDeleted() {
		open(1001L, 1002L);
		// The first callback receives listings as request id, total, current count and files; the
		// second receives the result of each deletion.
		media.setRecordFilesCallback((req, total, current, files) -> got.add(req + " " + total + " " + current + " " + names(files)),
				(req, ok) -> got.add(req + " deleted " + ok));
		// The last count argument is 1, so the expected result reports a total of 2 but carries
		// only one file name.
		long all = media.requestStreamerRecordFiles(1001L, 0, 0, 1, "2026-12-15 00:00:00", "2026-12-15 23:59:59", RvsRecordType.ALL);
		long old = media.requestStreamerRecordFiles(1002L, 0, 0, 10, null, null, RvsRecordType.ALARM);
		// 1003 is not connected, so the listing comes back with zero counts and null files, which
		// names prints as null.
		long off = media.requestStreamerRecordFiles(1003L, 0, 0, 10, null, null, RvsRecordType.ALL);
		long byName = media.removeRecordFileByName(1001L, "20261215_080000_0.mp4", RvsRecordType.ALL);
		// Deleting the same name a second time reports false.
		long again = media.removeRecordFileByName(1001L, "20261215_080000_0.mp4", RvsRecordType.ALL);
		long byTime = media.removeRecordFilesByTime(1001L, 1, "2026-12-15 00:00:00", "2026-12-15 23:59:59", RvsRecordType.TIME);
		// Issued after the two deletions, this listing sees only the file that is left.
		long rest = media.requestStreamerRecordFiles(1001L, 0, 0, 10, null, null, RvsRecordType.ALL);
		idle();
		assertEquals(Arrays.asList(all + " 2 1 [20261215_080000_0.mp4]", old + " 0 1 [20261215_070000_0.mp4]", off + " 0 0 null",
				byName + " deleted true", again + " deleted false", byTime + " deleted true", rest + " 1 1 [20261215_100000_0.mp4]"), got);
	}

	private static String names(RecordFileInfo[] files) {
		if (files == null) return "null";
		String[] names = new String[files.length];
		for (int i = 0; i < files.length; i++) names[i] = files[i].getFileName();
		return Arrays.toString(names);
	}

	@Test
	public void cloudCountsListAndThumbnail() {
		// No open here: the first login must happen without the licence, and the callbacks must be
		// set before either login.
		media = viewer.getMedia();
		media.setCloudFilePerdayCallback((req, cid, counts, days, first, code) -> got.add(cid + " " + Arrays.toString(counts) + " " + first + " " + code));
		media.setCloudFileListCallback((req, cid, files, code) -> {
			// A null file array is treated as empty, so the line with the result code is always
			// recorded.
			for (CloudFileInfo f : files == null ? new CloudFileInfo[0] : files) got.add(f.getEid() + " " + f.getCreateTime());
			got.add(cid + " " + code);
		});
		media.setCloudFileIconCallback((cid, eid, icon) -> got.add(eid + " " + (icon == null ? "none" : size(icon))));
		// Without the licence, the per-day request fails with SERVER_AUTHORIZATION; destroy and
		// init then start over, and the callbacks set earlier still receive the later results.
		login(false);
		media.requestCloudFileCountPerDay(1001L);
		idle();
		viewer.destroy();
		viewer.init(context, "3.1", context.getFilesDir().getPath(), null);
		login(true);
		media.requestCloudFileCountPerDay(1001L);
		// An unknown cid gets null counts and SERVER_PARM.
		media.requestCloudFileCountPerDay(4242L);
		media.requestCloudRecordFiles(1001L, 0, 0, 10, "2026-12-15", RvsRecordType.ALL);
		media.requestCloudFileIcon(1001L, "e1001-2");
		// No icon exists for this eid, so the callback gets null and records none.
		media.requestCloudFileIcon(1001L, "e-none");
		idle();
		assertEquals(Arrays.asList("1001 null null SERVER_AUTHORIZATION", "1001 [1, 2] 2026-12-14 NOERR", "4242 null null SERVER_PARM",
				"e1001-2 2026-12-15 09:10:00", "1001 NOERR", "e1001-2 160x90", "e-none none"), got);
	}

	@Test
	public void pushingAudioAndVideoToTheStreamer() {
		open(1001L);
		media.setRevStreamStateCallback((id, state) -> got.add("push " + id + " " + state));
		// Both properties are set before the matching start calls.
		MediaDataDesc video = new MediaDataDesc();
		video.setVideoType(VideoType.H264);
		video.setVideoWidth(320);
		video.setVideoHeight(240);
		media.setRevVideoStreamProperty(video);
		media.setRevAudioStreamProperty(new MediaDataDesc(AudioType.PCM16, 8000, 1, 16));
		long v = media.startRevVideoStream(1001L);
		long a = media.startRevAudioStream(1001L);
		media.writeRevVideoStreamData(new byte[1000]);
		media.writeRevAudioStreamData(new short[320], 320);
		media.writeRevAudioStreamData(new byte[640], 640);
		// Engine.held reads the count kept by each write channel: 1000 bytes of video, and for
		// audio the lengths passed, 320 + 640 = 960.
		assertEquals(Arrays.asList(1000L, 960L), Arrays.asList(Engine.held(media.getVideoWriteChannel(), long[].class)[0],
				Engine.held(media.getAudioWriteChannel(), long[].class)[0]));
		media.stopRevVideoStream(v);
		media.stopRevAudioStream(a);
		// 1003 is not connected, so this push id reports only CLOSED.
		long off = media.startRevAudioStream(1003L);
		idle();
		assertEquals(Arrays.asList("push " + v + " CREATED", "push " + a + " CREATED", "push " + v + " CLOSED", "push " + a + " CLOSED",
				"push " + off + " CLOSED"), got);
		// After stopRevVideoStream, the video write channel reads 0.
		assertEquals(0, media.getVideoWriteChannel());
	}
}
