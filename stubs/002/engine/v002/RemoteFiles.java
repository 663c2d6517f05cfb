package engine.v002;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import engine.Streamers;

/**
 * Stand-in for a streamer's file service, reached by 002's RvsFileManager through internal custom
 * commands 6 (root folder), 4 (files of a folder) and 5 (delete a file): the SD card's folders
 * "record" (the streamer's record files) and "snapshot". A folder it does not have is answered
 * with plain text, not JSON. Test code only.
 */
final class RemoteFiles {
	static final String ROOT = "/sdcard";

	private RemoteFiles() {}

	/** the answer to command id with its argument (a path) */
	static byte[] answer(Streamers.Streamer s, int id, String path) throws JSONException {
		if (id == 6) {
			return file("sdcard", ROOT, s.sdTotal - s.sdFree(), true, "2026-01-01 00:00:00").toString().getBytes();
		}
		List<JSONObject> files = new ArrayList<>();
		if (ROOT.equals(path)) {
			files.add(file("record", ROOT + "/record", 0, true, "2026-01-01 00:00:00"));
			files.add(file("snapshot", ROOT + "/snapshot", 0, true, "2026-01-01 00:00:00"));
		} else if ((ROOT + "/record").equals(path)) {
			for (Streamers.RecordFile f : s.recordFiles) {
				files.add(file(f.name, path + "/" + f.name, f.size, false, f.start));
			}
		} else if ((ROOT + "/snapshot").equals(path)) {
			for (String name : snapshots(s)) {
				files.add(file(name, path + "/" + name, 48 << 10, false, name.substring(0, 8) + " 12:00:00"));
			}
		} else if (id == 4) {
			return ("no such folder: " + path).getBytes();
		}
		if (id == 4) {
			return new JSONArray(files).toString().getBytes();
		}
		String name = path.substring(path.lastIndexOf('/') + 1);
		boolean deleted = path.equals(ROOT + "/record/" + name) ? s.recordFiles.remove(s.recordFile(name))
				: path.equals(ROOT + "/snapshot/" + name) && snapshots(s).remove(name);
		return new JSONObject().put("zy_is_success", deleted).put("zy_del_file_name", name).toString().getBytes();
	}

	@SuppressWarnings("unchecked")
	private static List<String> snapshots(Streamers.Streamer s) {
		if (!s.settings.containsKey("snapshots")) {
			s.settings.put("snapshots", new ArrayList<>(Arrays.asList("20261215_0.jpg", "20261215_1.jpg")));
		}
		return (List<String>) s.settings.get("snapshots");
	}

	private static JSONObject file(String name, String path, long size, boolean folder, String time) throws JSONException {
		return new JSONObject().put("zy_file_name", name).put("zy_file_path", path).put("zy_file_size", size)
				.put("zy_file_is_folder", folder).put("zy_file_create_time", time);
	}
}
