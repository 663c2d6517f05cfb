/*
 * Exercises Media against connected streamer 1001: live, record and cloud streams; raw and decoded
 * frames; pause, resume and seek; local recording; JPEG snapshots; record-file listing and
 * deletion on both protocols; cloud recording queries; and pushed video and audio streams. Stream
 * state changes are logged into got as "id STATE" and arrive only when idle() runs the main
 * looper. Expected frame content comes from the Frames helpers, built from cid, camera, frame
 * index and size, so the tests compare decoded bytes exactly.
 */
package com.taltavik.rvs.viewer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.taltavik.rvs.viewer.bean.MediaDataDesc;
import com.taltavik.rvs.viewer.bean.ReadAudioInfo;
import com.taltavik.rvs.viewer.bean.RecordFileInfo;
import com.taltavik.rvs.viewer.callback.RecordFileDeleteListener;
import com.taltavik.rvs.viewer.callback.RecordFileListCallback;
import com.taltavik.rvs.viewer.codec.AudioType;
import com.taltavik.rvs.viewer.codec.VideoType;
import com.taltavik.rvs.viewer.constant.RvsJpegType;
import com.taltavik.rvs.viewer.constant.RvsRecordType;

import engine.Frames;

import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

/** Jobs 7-12: streams and their frames, local records, snapshots, record files, cloud files, pushed streams. */
public class MediaTest extends ViewerTestBase {

	private Media media() {
		Media media = viewer.getMedia();
		// The state callback is set before any stream opens, so the CREATED and CLOSED of every
		// stream are captured.
		media.setMediaStreamStateCallback((id, state) -> got.add(id + " " + state));
		return media;
	}

	private static String size(byte[] jpeg) throws IOException {
		// ImageIO.read returns null for bytes it cannot decode, so a bad JPEG fails the test here
		// with a NullPointerException.
		BufferedImage img = ImageIO.read(new ByteArrayInputStream(jpeg));
		return img.getWidth() + "x" + img.getHeight();
	}

	@Test
	public void liveStreamGivesTheCamerasFramesRawAndDecoded() throws IOException {
		signInAndConnect(1001L);
		Media m = media();
		long id = m.openLiveStream(1001L, 1, 1, 0);
		MediaDataDesc desc = m.getStreamDesc(id);
		assertEquals(Arrays.asList(320, 180, VideoType.JPEG, AudioType.PCM16), Arrays.asList(desc.getVideoWidth(), desc.getVideoHeight(), desc.getVideoType(), desc.getAudioType()));
		long decoder = m.initAVDecoder(AudioType.PCM16, 8000);
		// The Y plane is 320*180 = 57600 bytes, and U and V each get 320*45 = 14400 bytes, a
		// quarter of the luma, as 4:2:0 needs (160x90).
		byte[] y = new byte[320 * 180], u = new byte[320 * 45], v = new byte[320 * 45];
		int[] wh = new int[2];
		// The return is the total written: 57600 + 2 * 14400 = 86400 bytes, which equals
		// 320*180*3/2.
		assertEquals(320 * 180 * 3 / 2, m.getVideoDecodedData(id, decoder, y, u, v, wh));
		assertArrayEquals(Frames.yuv420(1001L, 1, 0, 320, 180)[0], y);
		assertArrayEquals(new int[] {320, 180}, wh);
		short[] pcm = new short[320];
		assertEquals(320, m.getAudioDecodedData(id, decoder, pcm));
		assertArrayEquals(Frames.pcm16(1001L, 1, 0, 320, 8000), pcm);
		// The byte overload returns 640, the same 320 samples at 2 bytes each.
		assertEquals(640, m.getAudioDecodedData(id, decoder, new byte[640]));
		byte[] buf = new byte[1 << 16];
		// The 64 KiB buffer is only partly filled, so it is cut to the reported length before
		// being decoded as a JPEG.
		long length = m.getVideoData(id, buf).getDataLength();
		assertEquals("320x180", size(Arrays.copyOf(buf, (int) length)));
		assertEquals(640, m.getAudioData(id, buf).getDataLength());
		assertTrue(m.getVideoData(id).length > 0 && m.getAudioData(id).length == 640);
		m.pauseStream(id);
		// A paused stream yields a zero-length frame rather than an error.
		assertEquals(0, m.getVideoData(id, buf).getDataLength());
		m.resumeStream(id);
		// After resume, frames flow again, and the next one carries timestamp 120.
		assertEquals(120, m.getVideoData(id, buf).getTimestamp());
		m.destoryAVDecoder(decoder);
		// Once its decoder is destroyed, the handle decodes nothing, and the call returns 0.
		assertEquals(0, m.getVideoDecodedData(id, decoder, y, u, v));
		m.closeStream(id);
		idle();
		// Pause and resume emit no state of their own; only CREATED and CLOSED are reported.
		assertEquals(Arrays.asList(id + " CREATED", id + " CLOSED"), got);
	}

	@Test
	public void recordAndCloudFilesPlayAndSeek() {
		signInAndConnect(1001L);
		Media m = media();
		long rec = m.openRemoteRecordFileStream(1001L, "20261215_090000_1.mp4");
		long cloud = m.openCloudRecordFileStream(1001L, "e1001-2");
		// Seeking to 2000 ms lands on frame 2000 / 40 = 50, which is the index the expected
		// 640x360 image is built from.
		m.seekStream(rec, 2000);
		byte[] y = new byte[640 * 360], uv = new byte[640 * 90];
		// The same uv buffer and its clone serve as U and V, since only the Y plane is compared.
		m.getVideoDecodedData(rec, m.initAVDecoder(AudioType.G711A, 8000), y, uv, uv.clone());
		assertArrayEquals(Frames.yuv420(1001L, 1, 50, 640, 360)[0], y);
		idle();
		assertEquals(Arrays.asList(rec + " CREATED", cloud + " CREATED"), got);
	}

	/** Each thread reads its own stream: its timestamps and lengths, never the other thread's. */
	@Test
	public void twoThreadsReadTheirOwnStreamsAtOnce() throws InterruptedException {
		signInAndConnect(1001L);
		Media m = media();
		long live = m.openLiveStream(1001L, 0, 0, 0), rec = m.openRemoteRecordFileStream(1001L, "20261215_090000_1.mp4");
		m.seekStream(rec, 2000);
		// Synchronized because both reader threads may add to it.
		List<String> wrong = Collections.synchronizedList(new ArrayList<>());
		Thread[] readers = new Thread[2];
		for (int t = 0; t < 2; t++) {
			long id = t == 0 ? live : rec, start = t == 0 ? 0 : 2000;
			// The live reader gets a 1-byte buffer, too small for a 640-byte audio frame, so it
			// expects length 0; the record reader gets 1024 bytes, which is enough for 640.
			byte[] buf = new byte[t == 0 ? 1 : 1024];
			readers[t] = new Thread(() -> {
				for (int i = 0; i < 1000; i++) {
					ReadAudioInfo info = m.getAudioData(id, buf);
					// Timestamps must step by 40 from each stream's own start; for example, the
					// record stream's fourth read (i = 3) must report 2000 + 120 = 2120.
					if (info.getTimestamp() != start + i * 40L || info.getDataLength() != (start == 0 ? 0 : 640)) {
						wrong.add(id + " at " + i + ": " + info.getTimestamp() + " " + info.getDataLength());
						// Stops at the first mismatch, so each thread adds at most one entry.
						break;
					}
				}
			});
			readers[t].start();
		}
		for (Thread reader : readers) {
			reader.join();
		}
		assertEquals(Collections.emptyList(), wrong);
	}

	@Test
	public void unknownStreamsCamerasAndFilesTakeTheErrorPaths() {
		signInAndConnect(1001L);
		Media m = media();
		// Camera 7 does not exist, the file name is unknown, and 1002 is not connected, so each
		// stream reports only CLOSED, never CREATED.
		long live = m.openLiveStream(1001L, 7, 0, 0);
		long rec = m.openRemoteRecordFileStream(1001L, "nope.mp4");
		long offline = m.openLiveStream(1002L, 0, 0, 0);
		idle();
		assertEquals(Arrays.asList(live + " CLOSED", rec + " CLOSED", offline + " CLOSED"), got);
		assertNull(m.getStreamDesc(live));
		assertNull(m.getStreamDesc(999L));
		// Unknown stream ids yield 0 bytes or a null description instead of throwing.
		assertEquals(0, m.getVideoDecodedData(999L, 1L, new byte[1], new byte[1], new byte[1]));
		assertEquals(0, m.getAudioDecodedData(999L, 1L, new short[320]));
		// initAVDecoder returns 0 for AAC, which marks a decoder that could not be created.
		assertEquals(0, m.initAVDecoder(AudioType.AAC, 8000));
	}

	@Test
	public void localRecordWritesTheFileAndAClosedStreamAsksToCloseIt() throws IOException {
		signInAndConnect(1001L);
		Media m = media();
		m.setLocalRecordStateCallback(state -> got.add("record " + state));
		long id = m.openLiveStream(1001L, 0, 0, 0);
		m.getStreamDesc(id);
		File file = File.createTempFile("rec", ".mjpeg");
		file.deleteOnExit();
		assertTrue(m.startLocalRecord(id, file.getPath()));
		assertTrue(m.stopLocalRecord(id));
		assertTrue(file.length() > 0);
		// Fails for a directory that does not exist, and logs no record state.
		assertFalse(m.startLocalRecord(id, "/no/such/dir/rec.mjpeg"));
		assertTrue(m.startLocalRecord(id, file.getPath()));
		// Closing a stream while a local record is running first reports NEEDCLOSE to the record
		// callback and then CLOSED for the stream.
		m.closeStream(id);
		idle();
		assertEquals(Arrays.asList(id + " CREATED", "record NEEDCLOSE", id + " CLOSED"), got);
	}

	@Test
	public void snapshotsOfLiveVideoAndOfARecordFile() throws IOException {
		signInAndConnect(1001L);
		Media m = media();
		long[] handles = new long[2];
		byte[][] jpegs = new byte[2][];
		// Both callbacks sort the JPEG by comparing h with handles[0], which works because
		// delivery waits for idle(), after both handles have been stored.
		handles[0] = m.requestJpeg(1001L, 0, 0, RvsJpegType.HD, (h, jpeg) -> jpegs[h == handles[0] ? 0 : 1] = jpeg);
		handles[1] = m.requestJpegFile(1001L, "20261215_080000_0.mp4", (h, jpeg) -> jpegs[h == handles[0] ? 0 : 1] = jpeg);
		idle();
		// The HD live snapshot is 640x360, while the record-file snapshot comes back at 160x90.
		assertEquals("640x360", size(jpegs[0]));
		assertEquals("160x90", size(jpegs[1]));
		// An unknown file gives handle 0.
		assertEquals(0, m.requestJpegFile(1001L, "nope.mp4", (h, jpeg) -> got.add("jpeg")));
	}

	@Test
	public void recordFilesListAndDeleteOnBothProtocols() {
		signInAndConnect(1001L, 1002L);
		Media m = viewer.getMedia();
		m.setRecordFilesCallback(new RecordFileListCallback() {
			public void onRecordFileList(long req, int total, int count, RecordFileInfo[] files) {
				// Logs "total count" plus the first file name, nothing more for an empty array,
				// and " null" when no array came back.
				got.add(total + " " + count + (files == null ? " null" : files.length == 0 ? "" : " " + files[0].getFileName()));
			}
		}, new RecordFileDeleteListener() {
			public void onFileDeleteStatus(long req, boolean ok) { got.add("deleted " + ok); }
		});
		// Page size 1 gives total 2 and count 1. The first delete by name succeeds and the repeat
		// fails because the file is gone; the delete by time succeeds, after which the ranged list
		// shows total 1. The old-protocol 1002 reports total 0 with one file, and the unconnected
		// 1003 gets a null array.
		m.requestStreamerRecordFiles(1001L, 0, 1, 1, null, null, RvsRecordType.ALL);
		m.removeRecordFileByName(1001L, "20261215_080000_0.mp4", RvsRecordType.TIME);
		m.removeRecordFileByName(1001L, "20261215_080000_0.mp4", RvsRecordType.TIME);
		m.removeRecordFilesByTime(1001L, 1, "2026-12-15 00:00:00", "2026-12-15 23:59:59", RvsRecordType.ALL);
		m.requestStreamerRecordFiles(1001L, 0, 0, 10, "2026-12-15 00:00:00", "2026-12-15 23:59:59", RvsRecordType.ALL);
		m.requestStreamerRecordFiles(1001L, 1, 0, 10, null, null, RvsRecordType.ALL);
		m.requestStreamerRecordFiles(1002L, 0, 0, 10, null, null, RvsRecordType.ALARM);
		m.requestStreamerRecordFiles(1003L, 0, 0, 10, null, null, RvsRecordType.ALL);
		idle();
		assertEquals(Arrays.asList("2 1 20261215_100000_0.mp4", "deleted true", "deleted false", "deleted true",
				"1 1 20261215_100000_0.mp4", "0 0", "0 1 20261215_070000_0.mp4", "0 0 null"), got);
	}

	@Test
	public void cloudRecordingsCountListAndThumbnail() throws IOException {
		signInAndConnect();
		Media m = viewer.getMedia();
		byte[][] icon = new byte[1][];
		// Logs cid, per-day counts, first day and error code, so a failure shows as null counts
		// with its code.
		m.setCloudFilePerdayCallback((req, cid, counts, days, first, code) -> got.add(cid + " " + Arrays.toString(counts) + " " + first + " " + code));
		m.setCloudFileListCallback((req, cid, files, code) -> got.add(cid + " " + (files == null ? null : files[0].getEid()) + " " + code));
		m.setCloudFileIconCallback((cid, eid, data) -> icon[0] = data);
		m.requestCloudFileCountPerDay(1001L);
		m.requestCloudRecordFiles(1001L, 1, 0, 10, "2026-12-15", RvsRecordType.ALL);
		m.requestCloudFileIcon(1001L, "e1001-3");
		// An unknown cid gives null counts, null first day and SERVER_PARM.
		m.requestCloudFileCountPerDay(4242L);
		idle();
		assertEquals(Arrays.asList("1001 [1, 2] 2026-12-14 NOERR", "1001 e1001-3 NOERR", "4242 null null SERVER_PARM"), got);
		assertEquals("160x90", size(icon[0]));
		// An unknown eid delivers null data, which overwrites the icon received earlier.
		m.requestCloudFileIcon(1001L, "nope");
		idle();
		assertNull(icon[0]);
	}

	@Test
	public void pushedVideoAndAudioReportTheirState() {
		signInAndConnect(1001L);
		Media m = viewer.getMedia();
		m.setRevStreamStateCallback((id, state) -> got.add(id + " " + state));
		MediaDataDesc video = new MediaDataDesc();
		video.setVideoType(VideoType.YUV420);
		video.setVideoWidth(320);
		video.setVideoHeight(180);
		// Properties are set before the streams start, which is the order this test uses.
		m.setRevVideoStreamProperty(video);
		m.setRevAudioStreamProperty(new MediaDataDesc(AudioType.PCM16, 8000, 1, 16));
		long v = m.startRevVideoStream(1001L), a = m.startRevAudioStream(1001L);
		// Both write channels are non-zero while the pushed streams run; after stop, the video
		// channel is 0 again.
		assertTrue(m.getVideoWriteChannel() != 0 && m.getAudioWriteChannel() != 0);
		m.writeRevVideoStreamData(Frames.yuv420Packed(1L, 0, 0, 320, 180));
		m.writeRevAudioStreamData(new short[320], 320);
		m.stopRevVideoStream(v);
		m.stopRevAudioStream(a);
		// 1003 is not connected, so this pushed stream reports only CLOSED.
		long off = m.startRevAudioStream(1003L);
		idle();
		assertEquals(Arrays.asList(v + " CREATED", a + " CREATED", v + " CLOSED", a + " CLOSED", off + " CLOSED"), got);
		assertEquals(0, m.getVideoWriteChannel());
	}
}
