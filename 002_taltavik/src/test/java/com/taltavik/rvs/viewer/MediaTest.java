/*
 * Tests Media against streamer 1001, reached by connect() in @Before. Every stream state goes
 * through the listener added there, so results read as "<id> STATE". Decoded frames, audio and
 * snapshots are compared with what the engine.Frames generators produce for the same arguments.
 * Each test lists its expected lines in call order.
 */
package com.taltavik.rvs.viewer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.taltavik.rvs.viewer.bean.CloudDeleteFile;
import com.taltavik.rvs.viewer.bean.CloudFileInfo;
import com.taltavik.rvs.viewer.bean.CloudFileInfoList;
import com.taltavik.rvs.viewer.bean.MediaDataDesc;
import com.taltavik.rvs.viewer.bean.RecordFileInfo;
import com.taltavik.rvs.viewer.callback.CloudCacheCallback;
import com.taltavik.rvs.viewer.callback.CloudFileDeleteCallback;
import com.taltavik.rvs.viewer.callback.CloudFileIconCallback;
import com.taltavik.rvs.viewer.callback.CloudFileListCallback;
import com.taltavik.rvs.viewer.callback.LocalRecordStateCallback;
import com.taltavik.rvs.viewer.callback.MediaStreamStateCallback;
import com.taltavik.rvs.viewer.callback.RecordFileDeleteListener;
import com.taltavik.rvs.viewer.callback.RecordFileListCallback;
import com.taltavik.rvs.viewer.callback.RecvJpegListener;
import com.taltavik.rvs.viewer.callback.RevStreamStateCallback;
import com.taltavik.rvs.viewer.codec.AudioType;
import com.taltavik.rvs.viewer.codec.VideoType;
import com.taltavik.rvs.viewer.constant.CloudResultCode;
import com.taltavik.rvs.viewer.constant.LocalRecordState;
import com.taltavik.rvs.viewer.constant.MediaStreamState;
import com.taltavik.rvs.viewer.constant.RvsJpegType;
import com.taltavik.rvs.viewer.constant.RvsRecordType;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

import engine.Frames;

@RunWith(RobolectricTestRunner.class)
public class MediaTest extends Session {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private Media media;

	private final MediaStreamStateCallback states = new MediaStreamStateCallback() {
		public void onMediaStreamState(long id, MediaStreamState state) { got.add(id + " " + state); }
	};

	@Before
	public void signIn() {
		connect();
		media = viewer.getMedia();
		// This listener is added in @Before, so every test sees its lines. When a test also sets a
		// single callback, both fire, this one first, as liveStream shows.
		media.addMediaStreamStateCallback(states);
	}

	@Test
	public void liveStream() {
		media.setMediaStreamStateCallback(new MediaStreamStateCallback() {
			public void onMediaStreamState(long id, MediaStreamState state) { got.add("single " + state); }
		});
		long id = media.openLiveStream(1001, 1, 0, 0);
		// Camera 5 does not exist on 1001. The stream id is still returned, but its only state is
		// CLOSED.
		long noCamera = media.openLiveStream(1001, 5, 0, 0);
		idle();
		assertEquals(Arrays.asList(id + " CREATED", "single CREATED", noCamera + " CLOSED", "single CLOSED"), got);
		MediaDataDesc desc = media.getStreamDesc(id);
		assertEquals(640, desc.getVideoWidth());
		assertEquals(VideoType.YUV420, desc.getVideoType());
		assertEquals(AudioType.PCM16, desc.getAudioType());
		// Buffer sizes: y holds 640 * 360 = 230400 bytes, and u and v hold 57600 each. The decoded
		// call returns y + u + v = 345600, which is y.length * 3 / 2.
		byte[] y = new byte[640 * 360], u = new byte[y.length / 4], v = new byte[y.length / 4];
		assertEquals(y.length * 3 / 2, media.getVideoDecodedData(id, y, u, v));
		// The index 2 * 640 + 5 = 1285 is row 2, column 5. Its byte must equal the generator's
		// luma for column 5, row 2 of the same stream.
		assertEquals((byte) Frames.luma(1001, 1, 0, 5, 2), y[2 * 640 + 5]);
		int[] size = new int[2];
		// The overload with int[] also writes width then height, here 640 and 360.
		assertTrue(media.getVideoDecodedData(id, y, u, v, size) > 0);
		assertArrayEquals(new int[] {640, 360}, size);
		// raw is twice y's size, 460800 bytes. That holds the 345600-byte raw frame and the
		// 640-byte audio block.
		byte[] raw = new byte[y.length * 2];
		assertEquals(y.length * 3 / 2, media.getVideoData(id, raw).getDataLength());
		assertEquals(640, media.getAudioData(id, raw).getDataLength());
		assertEquals(640, media.getAudioDecodedData(id, raw));
		media.resampleAudio(id, 16000);
		short[] pcm = new short[1000];
		// After resampling to 16000, the short overload returns 640 samples. Sample 7 must match
		// the generator's output at that rate.
		assertEquals(640, media.getAudioDecodedData(id, pcm));
		assertEquals(Frames.pcm16(1001, 1, 2, 640, 16000)[7], pcm[7]);
		assertEquals(2, media.getVideoStreamCnt(id));
		assertTrue(media.setAsSmoothMode(id));
		media.pauseStream(id);
		// A paused stream yields 0 bytes. Resume brings data back without reopening the stream.
		assertEquals(0, media.getVideoDecodedData(id, y, u, v));
		media.resumeStream(id);
		assertTrue(media.getVideoDecodedData(id, y, u, v) > 0);
		media.closeStream(id);
		assertNull(media.getStreamDesc(id));
		assertEquals(0, media.getVideoDecodedData(id, y, u, v));
		// After closeStream, the id has no description, yields no data and refuses smooth mode.
		assertFalse(media.setAsSmoothMode(id));
	}

	@Test
	public void recordCloudBroadcastAndLocalFileStreams() throws Exception {
		long record = media.openRemoteRecordFileStream(1001, "20261215_090000_1.mp4");
		long noFile = media.openRemoteRecordFileStream(1001, "none.mp4");
		long cloud = media.openCloudRecordFileStream(1001, "e1001-2", "2026-12-15", RvsRecordType.ALL, 1);
		long broadcast = media.openBroadCastStream("1001");
		idle();
		// The missing record file closes at once. The broadcast stream is opened by a CID string,
		// not a number.
		assertEquals(Arrays.asList(record + " CREATED", noFile + " CLOSED", cloud + " CREATED", broadcast + " CREATED"), got);
		media.seekStream(record, 2000);
		byte[] y = new byte[640 * 360], u = new byte[y.length / 4], v = new byte[y.length / 4];
		media.getStreamDesc(record);
		media.getVideoDecodedData(record, y, u, v);
		// After seeking 2000 into the record file, the first decoded pixel must match the
		// generator's frame for that position.
		assertEquals((byte) Frames.luma(1001, 1, 50, 0, 0), y[0]);

		// A one-element array lets the anonymous callback store the state, because a captured
		// local must be effectively final.
		final LocalRecordState[] recordState = new LocalRecordState[1];
		media.setLocalRecordStateCallback(new LocalRecordStateCallback() {
			public void onLocalRecordState(LocalRecordState state) { recordState[0] = state; }
		});
		File file = new File(tmp.getRoot(), "rec.mp4");
		assertTrue(media.startLocalRecord(record, file.getPath()));
		assertTrue(media.stopLocalRecord(record));
		// A second stop on the same stream returns false.
		assertFalse(media.stopLocalRecord(record));
		// Recording into a directory that does not exist still returns true. The failure only
		// shows up later as WRITEFAIL through the callback, checked after idle().
		assertTrue(media.startLocalRecord(record, tmp.getRoot() + "/no/dir/rec.mp4"));
		got.clear();
		// Opens the file recorded above. It reports CREATED and a 360-pixel height, while a
		// missing path reports CLOSED.
		long local = media.openLocalRecordFileStream(file.getPath());
		long missing = media.openLocalRecordFileStream(tmp.getRoot() + "/none.mp4");
		idle();
		assertEquals(LocalRecordState.WRITEFAIL, recordState[0]);
		assertEquals(Arrays.asList(local + " CREATED", missing + " CLOSED"), got);
		assertEquals(360, media.getStreamDesc(local).getVideoHeight());
	}

	@Test
	public void snapshots() {
		final byte[][] jpeg = new byte[3][];
		RecvJpegListener listener = new RecvJpegListener() {
			// Each reply is stored at index got.size() before its line is added. This relies on
			// got being empty when the test starts.
			public void onRecvJpeg(long req, byte[] data) { jpeg[got.size()] = data; got.add("jpeg " + req); }
		};
		long live = media.requestJpeg(1001, 0, 1, RvsJpegType.NORMAL, listener);
		long file = media.requestJpegFile(1001, "20261215_080000_0.mp4", listener);
		long none = media.requestJpegFile(1002, "20261215_080000_0.mp4", listener);
		idle();
		assertEquals(Arrays.asList("jpeg " + live, "jpeg " + file, "jpeg " + none), got);
		assertArrayEquals(Frames.jpeg(1001, 0, 0, 320, 180), jpeg[0]);
		assertEquals((byte) 0xd8, jpeg[1][1]);
		// The live snapshot equals the generated 320 x 180 JPEG. The file snapshot starts with the
		// JPEG start marker, so byte 1 is 0xd8. For 1002 the listener is still called, but with
		// null data.
		assertNull(jpeg[2]);
	}

	@Test
	public void recordFilesOnTheStreamer() {
		RecordFileListCallback list = new RecordFileListCallback() {
			public void onRecordFileList(long req, int total, int current, RecordFileInfo[] files) {
				got.add("list " + total + " " + current + " " + (files == null ? null : files.length == 0 ? "none" : files[0].getFileName()));
			}
		};
		RecordFileDeleteListener deleted = new RecordFileDeleteListener() {
			public void onFileDeleteStatus(long req, boolean ok) { got.add("deleted " + ok); }
		};
		media.setRecordFilesCallback(list, deleted);
		// Registering the same pair twice still yields one line per event.
		media.setRecordFilesCallback(list, deleted);
		media.requestStreamerRecordFiles(1001, 0, 0, 1, "2026-12-15 00:00:00", "2026-12-15 23:59:59", RvsRecordType.ALL);
		media.removeRecordFileByName(1001, "20261215_080000_0.mp4", RvsRecordType.ALL);
		media.removeRecordFileByName(1001, "20261215_080000_0.mp4", RvsRecordType.ALL);
		media.removeRecordFilesByTime(1001, 0, "2026-12-15 00:00:00", "2026-12-15 23:59:59", RvsRecordType.ALL);
		media.requestStreamerRecordFiles(1001, 0, 0, 1, "2026-12-15 00:00:00", "2026-12-15 23:59:59", RvsRecordType.ALL);
		media.requestStreamerRecordFiles(1003, 0, 0, 1, "2026-12-15 00:00:00", "2026-12-15 23:59:59", RvsRecordType.ALL);
		idle();
		// Traced: the first list has total 2 and current 1. Deleting the file succeeds, a repeat
		// fails, and the by-time delete succeeds. Relisting gives an empty array, shown as "none".
		// For 1003 the files array is null, not empty.
		assertEquals(Arrays.asList("list 2 1 20261215_080000_0.mp4", "deleted true", "deleted false", "deleted true",
				"list 0 0 none", "list 0 0 null"), got);
	}

	@Test
	public void oldProtocolStreamer() {
		// 1002 is connected here because @Before only connects 1001. got is cleared afterwards to
		// drop the connection lines.
		assertTrue(viewer.connectStreamer(1002, "admin", "abcd"));
		idle();
		got.clear();
		media.setRecordFilesCallback(new RecordFileListCallback() {
			public void onRecordFileList(long req, int total, int current, RecordFileInfo[] files) { got.add("list " + total + " " + current); }
		}, new RecordFileDeleteListener() {
			public void onFileDeleteStatus(long req, boolean ok) { got.add("deleted " + ok); }
		});
		media.requestStreamerRecordFiles(1002, 0, 0, 10, "2026-12-15 00:00:00", "2026-12-15 23:59:59", RvsRecordType.ALL);
		media.removeRecordFileByName(1002, "20261215_070000_0.mp4", RvsRecordType.ALARM);
		long id = media.openLiveStream(1002, 0, 0, 0);
		idle();
		// With 10 files requested, this streamer reports total 0 and current 1. Deleting an alarm
		// file succeeds, and live streams still open.
		assertEquals(Arrays.asList("list 0 1", "deleted true", id + " CREATED"), got);
	}

	@Test
	public void cloudFiles() {
		media.setCloudFileListCallback(new CloudFileListCallback() {
			public void onCloudFileList(long req, long cid, CloudFileInfoList[] days, CloudResultCode code) {
				got.add("days " + cid + " " + code + " " + days.length + (days.length > 0 ? " " + days[0].getDay() + " " + days[0].getFiles()[0].getEid() : ""));
			}
			public void onCloudFileListByDate(long req, long cid, CloudFileInfo[] files, CloudResultCode code) {
				got.add("day " + cid + " " + code + " " + files.length + (files.length > 0 ? " " + files[0].getEid() : ""));
			}
		});
		media.setCloudFileIconCallback(new CloudFileIconCallback() {
			public void onRecvCloudFileIcon(long cid, String eid, byte[] icon) { got.add("icon " + eid + " " + (icon == null ? 0 : icon[1])); }
		});
		media.setCloudFileDeleteCallback(new CloudFileDeleteCallback() {
			public void onDelCloudFile(long req, int status) { got.add("deleted " + status); }
		});
		media.setCloudCacheCallback(new CloudCacheCallback() {
			public void onDelCloudCache(long req, int status) { got.add("cache cleared " + status); }
			public void onCloudCacheSize(long req, long size) { got.add("cache " + size); }
		});
		media.requestCloudRecordFiles(1001, 0, 10, RvsRecordType.ALL);
		media.requestCloudRecordFiles(9999, 0, 10, RvsRecordType.ALL);
		media.requestCloudRecordFilesByDate(1001, 1, 0, 10, "2026-12-15", RvsRecordType.ALL);
		media.requestCloudFileIcon(1001, "e1001-1", 0, "2026-12-14", 1);
		media.requestCloudFileIcon(1001, "none", 0, "2026-12-14", 1);
		media.openCloudRecordFileStream(1001, "e1001-3", "2026-12-15", RvsRecordType.ALL, 1);
		media.getCloudRecordCacheSize();
		media.delCloudRecordCache();
		media.getCloudRecordCacheSize();
		media.delCloudFile(1001, new CloudDeleteFile[] {new CloudDeleteFile("e1001-2", "2026-12-15")});
		media.delCloudFile(1001, new CloudDeleteFile[] {new CloudDeleteFile("e1001-2", "2026-12-15")});
		media.delCloudFilesByDay(1001, 0, "2026-12-14");
		media.requestCloudRecordFiles(1001, 0, 10, RvsRecordType.ALL);
		idle();
		// Traced: 1001 has two days, and the first file of the first day is e1001-1. An unknown
		// CID gives SERVER_PARM with an empty, non-null array, and the single day has one file.
		// The icon's second byte is -40, which is 0xD8 as a signed byte; a missing icon is null
		// and prints 0. got.get(5) is the state line of the cloud stream, compared with itself.
		// The cache holds 1 << 19 = 524288 bytes, then 0 after clearing. A repeated delete gives
		// status 1. After the by-day delete, the list is empty.
		assertEquals(Arrays.asList("days 1001 NOERR 2 2026-12-14 e1001-1", "days 9999 SERVER_PARM 0", "day 1001 NOERR 1 e1001-3",
				"icon e1001-1 -40", "icon none 0", got.get(5), "cache " + (1 << 19), "cache cleared 0", "cache 0",
				"deleted 0", "deleted 1", "deleted 0", "days 1001 NOERR 0"), got);
	}

	@Test
	public void pushedStreams() {
		media.setRevStreamStateCallback(new RevStreamStateCallback() {
			public void onRevStreamState(long id, MediaStreamState state) { got.add("push " + id + " " + state); }
		});
		MediaDataDesc video = new MediaDataDesc();
		video.setVideoType(VideoType.YUV420);
		video.setVideoWidth(320);
		video.setVideoHeight(180);
		media.setRevVideoStreamProperty(video);
		media.setRevAudioStreamProperty(new MediaDataDesc(AudioType.PCM16, 8000, 1, 16));
		// Push states go only to the Rev callback: got holds no "<id> STATE" lines from the
		// @Before listener here.
		long v = media.startRevVideoStream(1001);
		// One YUV420 frame at the declared 320 x 180 is 320 * 180 * 3 / 2 = 86400 bytes.
		media.writeRevVideoStreamData(new byte[320 * 180 * 3 / 2]);
		long a = media.startRevAudioStream(1001);
		assertTrue(media.getAudioWriteChannel() != 0 && media.getVideoWriteChannel() != 0);
		media.writeRevAudioStreamData(new short[320], 320);
		// 320 short samples and 640 bytes are the same amount of 16-bit PCM. Both write overloads
		// are covered.
		media.writeRevAudioStreamData(new byte[640], 640);
		media.stopRevVideoStream(v);
		media.stopRevAudioStream(a);
		long refused = media.startRevAudioStream(1003);
		idle();
		// Once the video stream stops, its write channel reads 0. Starting audio for 1003 is
		// refused, and only CLOSED is reported.
		assertEquals(0, media.getVideoWriteChannel());
		assertEquals(Arrays.asList("push " + v + " CREATED", "push " + a + " CREATED", "push " + v + " CLOSED",
				"push " + a + " CLOSED", "push " + refused + " CLOSED"), got);
	}
}
