package engine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the cameras ("streamers") behind the engine: their CIDs, sign-in, cameras and
 * streams, the record files on their SD cards, their cloud recordings by day, sensors and settings.
 * Plain mutable data, rebuilt by {@link #reset()}. Lookups answer null for an unknown CID.
 */
public final class Streamers {

	public static final class Stream {
		public final int index, width, height;
		Stream(int index, int width, int height) { this.index = index; this.width = width; this.height = height; }
	}

	public static final class Camera {
		public final int index;
		public final List<Stream> streams = new ArrayList<>();
		Camera(int index) {
			this.index = index;
			streams.add(new Stream(0, 640, 360));
			streams.add(new Stream(1, 320, 180));
		}
		public Stream stream(int index) { return index >= 0 && index < streams.size() ? streams.get(index) : null; }
	}

	/** type: 1 time (schedule), 2 alarm; start "yyyy-MM-dd HH:mm:ss"; duration in seconds */
	public static final class RecordFile {
		public final String name, start;
		public final int camIndex, duration, size, type;
		RecordFile(String name, int camIndex, String start, int duration, int size, int type) {
			this.name = name; this.camIndex = camIndex; this.start = start;
			this.duration = duration; this.size = size; this.type = type;
		}
	}

	/** createTime "yyyy-MM-dd HH:mm:ss"; duration in seconds */
	public static final class CloudFile {
		public final String eid, createTime;
		public final int camIndex, duration, size;
		CloudFile(String eid, int camIndex, String createTime, int duration, int size) {
			this.eid = eid; this.camIndex = camIndex; this.createTime = createTime;
			this.duration = duration; this.size = size;
		}
	}

	public static final class Sensor {
		public final int type, index;
		public final String name;
		public boolean enabled = true;
		Sensor(int type, int index, String name) { this.type = type; this.index = index; this.name = name; }
	}

	public static final class Streamer {
		public final long cid;
		public final String ip;
		public String user, password;
		/** speaks the old command protocol */
		public boolean oldCommands;
		public final int osType;
		/** the streamer's type (003's constant/StreamerType): 1 unless set, 5 a NAS */
		public int type = 1;
		public final boolean onLan;
		public final List<Camera> cameras = new ArrayList<>();
		public final List<RecordFile> recordFiles = new ArrayList<>();
		/** day "yyyy-MM-dd" → files of that day, days in order */
		public final Map<String, List<CloudFile>> cloudDays = new LinkedHashMap<>();
		public final List<Sensor> sensors = new ArrayList<>();
		/** settings the stand-ins keep for this streamer (name, schedules, ...) by their own keys */
		public final Map<String, Object> settings = new HashMap<>();
		public long sdTotal = 32L << 30;

		Streamer(long cid, String user, String password, String ip, int osType, boolean onLan, int cameras) {
			this.cid = cid; this.user = user; this.password = password;
			this.ip = ip; this.osType = osType; this.onLan = onLan;
			for (int i = 0; i < cameras; i++) {
				this.cameras.add(new Camera(i));
			}
		}
		public Camera camera(int index) { return index >= 0 && index < cameras.size() ? cameras.get(index) : null; }
		public RecordFile recordFile(String name) {
			for (RecordFile f : recordFiles) if (f.name.equals(name)) return f;
			return null;
		}
		public CloudFile cloudFile(String eid) {
			for (List<CloudFile> day : cloudDays.values()) for (CloudFile f : day) if (f.eid.equals(eid)) return f;
			return null;
		}
		/** record files of a camera, of a type (0 all) and starting between begin and end (null: open) */
		public List<RecordFile> recordFiles(int camera, String begin, String end, int type) {
			List<RecordFile> found = new ArrayList<>();
			for (RecordFile f : recordFiles) {
				if (f.camIndex == camera && (type == 0 || type == f.type)
						&& (begin == null || f.start.compareTo(begin) >= 0) && (end == null || f.start.compareTo(end) <= 0)) {
					found.add(f);
				}
			}
			return found;
		}
		/** free SD card space: the total less the record files */
		public long sdFree() {
			long free = sdTotal;
			for (RecordFile f : recordFiles) free -= f.size;
			return free;
		}
		public boolean passwordMatches(String user, String password) {
			return this.user.equals(user) && this.password.equals(password);
		}
	}

	private static final Map<Long, Streamer> all = new LinkedHashMap<>();

	static {
		reset();
	}

	private Streamers() {}

	/** Rebuilds the data: 1001 (two cameras, record and cloud files, sensors), 1002 (old commands), 1003 (off the LAN, a NAS). */
	public static synchronized void reset() {
		all.clear();
		Streamer a = new Streamer(1001L, "admin", "1234", "192.168.1.21", 5, true, 2);
		for (int i = 0; i < 4; i++) {
			int cam = i % 2, type = i < 3 ? 1 : 2;
			String start = String.format("2026-12-15 %02d:00:00", 8 + i);
			a.recordFiles.add(new RecordFile(String.format("2026121%d_%02d0000_%d.mp4", 5, 8 + i, cam), cam, start, 600, 4 << 20, type));
		}
		a.cloudDays.put("2026-12-14", new ArrayList<CloudFile>());
		a.cloudDays.put("2026-12-15", new ArrayList<CloudFile>());
		a.cloudDays.get("2026-12-14").add(new CloudFile("e1001-1", 0, "2026-12-14 07:30:00", 30, 1 << 20));
		a.cloudDays.get("2026-12-15").add(new CloudFile("e1001-2", 0, "2026-12-15 09:10:00", 45, 3 << 19));
		a.cloudDays.get("2026-12-15").add(new CloudFile("e1001-3", 1, "2026-12-15 18:05:00", 20, 1 << 19));
		a.sensors.add(new Sensor(1, 0, "door"));
		a.sensors.add(new Sensor(2, 1, "smoke"));
		a.settings.put("name", "Front door");
		all.put(a.cid, a);
		Streamer b = new Streamer(1002L, "admin", "abcd", "192.168.1.22", 4, true, 1);
		b.oldCommands = true;
		b.recordFiles.add(new RecordFile("20261215_070000_0.mp4", 0, "2026-12-15 07:00:00", 300, 2 << 20, 2));
		b.settings.put("name", "Garden");
		all.put(b.cid, b);
		Streamer c = new Streamer(1003L, "guest", "guest", "", 5, false, 1);
		c.type = 5;
		c.settings.put("name", "Shop");
		all.put(c.cid, c);
	}

	/** @return the streamer, or null for an unknown CID */
	public static synchronized Streamer get(long cid) {
		return all.get(cid);
	}

	public static synchronized List<Streamer> all() {
		return new ArrayList<>(all.values());
	}

	/** @return the stream, or null when the CID, camera or stream is unknown */
	public static Stream stream(long cid, int camera, int stream) {
		Streamer s = get(cid);
		Camera c = s == null ? null : s.camera(camera);
		return c == null ? null : c.stream(stream);
	}
}
