package engine.v002;

import com.taltavik.cbp.CbpMessage;
import com.taltavik.rvs.jni.NativeCommand;
import com.taltavik.rvs.viewer.bean.RecordFileInfo;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Arrays;

import engine.Engine;
import engine.Streamers;

/**
 * Stand-in for the native engine's command part as 002 uses it, and for the streamers behind it:
 * custom data (the location request is answered with the streamer's location) and the record
 * files on their SD cards, answered on pid 26, or 28 for a streamer of the old command protocol.
 */
@Implements(NativeCommand.class)
public class ShadowNativeCommand {
	/** CmdMsg result codes */
	static final int OK = 0, ERR = 30001;

	@RealObject
	private NativeCommand real;

	/** data: a JSON header padded to 512 bytes, then the payload */
	@Implementation
	protected int sendCustomData(long cid, byte[] data) {
		Streamers.Streamer s = Engine.connected(cid);
		if (s == null) {
			return -1;
		}
		try {
			int end = 0;
			while (end < Math.min(512, data.length) && data[end] != 0) end++;
			JSONObject header = new JSONObject(new String(data, 0, end));
			if (header.getInt("zy_command_id") == 1) {
				JSONObject location = new JSONObject().put("latitude", 22.5 + (cid % 100) / 100.0).put("longitude", 114.0 + (cid % 7) / 10.0);
				upcall(cid, new JSONObject().put("zy_command_id", 2).put("zy_command_type", 0), location.toString().getBytes());
			} else if (header.getInt("zy_command_type") == 1) {
				// the remote file manager's commands: the streamer's file service, RemoteFiles
				String path = new String(data, 512, data.length - 512);
				upcall(cid, header.put("zy_command_args", path), RemoteFiles.answer(s, header.getInt("zy_command_id"), path));
			}
		} catch (Exception e) {
			// not a command: the streamer just takes the data
		}
		return 0;
	}

	private void upcall(long cid, JSONObject header, byte[] payload) {
		byte[] h = header.toString().getBytes();
		byte[] all = Arrays.copyOf(h, 512 + payload.length);
		System.arraycopy(payload, 0, all, 512, payload.length);
		Engine.upcall(real, "onRecvCustomData", ClassParameter.from(long.class, cid), ClassParameter.from(byte[].class, all));
	}

	/** Media's meaning: camera, page, count per page, begin and end time, record type (0 all) */
	@Implementation
	protected long searchRmtRecordFileList(long cid, int camIndex, int page, int perPage, String begin, String end, int type) {
		long req = Engine.nextId();
		Streamers.Streamer s = Engine.connected(cid);
		if (s == null) {
			Engine.post(new CbpMessage(26, 30).putXXLSIZE(0, req).putUI(1, ERR));
			return req;
		}
		CbpMessage msg = new CbpMessage(s.oldCommands ? 28 : 26, 30).putXXLSIZE(0, req);
		Engine.post(engine.ShadowNativeCommand.putRecordPage(msg, s, camIndex, page, perPage, begin, end, type));
		return req;
	}

	@Implementation
	protected RecordFileInfo[] getRecordFileByAddress(long handle, int count) {
		RecordFileInfo[] files = Engine.held(handle, RecordFileInfo[].class);
		return files == null ? null : Arrays.copyOf(files, Math.min(count, files.length));
	}

	@Implementation
	protected RecordFileInfo[] getRecordFileByAddress2(long handle, int count) {
		return getRecordFileByAddress(handle, count);
	}

	@Implementation
	protected long delRmtRecordFileByName(long cid, String name, int type) {
		Streamers.Streamer s = Engine.connected(cid);
		Streamers.RecordFile f = s == null ? null : s.recordFile(name);
		boolean ok = f != null && (type == 0 || f.type == type) && s.recordFiles.remove(f);
		return deleted(s, ok);
	}

	/** Media's meaning: camera, begin and end time, record type */
	@Implementation
	protected long delRmtRecordFileByTime(long cid, int camIndex, String begin, String end, int type) {
		Streamers.Streamer s = Engine.connected(cid);
		return deleted(s, s != null && s.recordFiles.removeAll(s.recordFiles(camIndex, begin, end, type)));
	}

	private long deleted(Streamers.Streamer s, boolean ok) {
		long req = Engine.nextId();
		Engine.post(new CbpMessage(s != null && s.oldCommands ? 28 : 26, 20).putXXLSIZE(0, req).putUI(1, ok ? OK : ERR));
		return req;
	}
}
