package engine;

import com.taltavik.rvs.viewer.bean.RvsCameraInfo;
import com.taltavik.rvs.viewer.bean.RvsCameraStreamInfo;
import com.taltavik.rvs.viewer.bean.RvsSensorInfo;

/** Stand-in for what the native engine's config modules answer alike in several parts: a streamer's cameras and sensors. */
public final class Config {

	private Config() {}

	/** A streamer's cameras and their streams; quality 50 (HD) for the main stream, 20 for the others. */
	public static RvsCameraInfo[] cameras(Streamers.Streamer s) {
		RvsCameraInfo[] cameras = new RvsCameraInfo[s.cameras.size()];
		for (Streamers.Camera c : s.cameras) {
			RvsCameraStreamInfo[] streams = new RvsCameraStreamInfo[c.streams.size()];
			for (Streamers.Stream st : c.streams) {
				RvsCameraStreamInfo si = streams[st.index] = new RvsCameraStreamInfo();
				si.setStreamIndex(st.index);
				si.setWidth(st.width);
				si.setHeight(st.height);
				si.setQuality(st.index == 0 ? 50 : 20);
			}
			RvsCameraInfo ci = cameras[c.index] = new RvsCameraInfo();
			ci.setCamIndex(c.index);
			ci.setStreamCount(streams.length);
			ci.setCameraStreams(streams);
		}
		return cameras;
	}

	/** the sensors of a streamer with a session, else null */
	public static RvsSensorInfo[] sensors(long cid) {
		Streamers.Streamer s = Engine.connected(cid);
		if (s == null) {
			return null;
		}
		RvsSensorInfo[] sensors = new RvsSensorInfo[s.sensors.size()];
		for (int i = 0; i < sensors.length; i++) {
			Streamers.Sensor sensor = s.sensors.get(i);
			sensors[i] = new RvsSensorInfo();
			sensors[i].setSensorType(sensor.type);
			sensors[i].setSensorIndex(sensor.index);
			sensors[i].setEnable(sensor.enabled);
		}
		return sensors;
	}

	/** Switches a sensor of a streamer with a session; false for a sensor it lacks. */
	public static boolean setSensor(long cid, int type, int index, boolean enabled) {
		Streamers.Streamer s = Engine.connected(cid);
		for (Streamers.Sensor sensor : s == null ? new java.util.ArrayList<Streamers.Sensor>() : s.sensors) {
			if (sensor.type == type && sensor.index == index) {
				sensor.enabled = enabled;
				return true;
			}
		}
		return false;
	}
}
