/*
 * Tells the SDK's own custom commands apart from the app's by command id, and parses the reply to
 * the location request.
 */
package com.taltavik.rvs.viewer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Commands the SDK itself exchanges with a streamer through custom data. They carry the same JSON
 * header as user commands and are kept away from the app's callbacks.
 */
public class InternalCommand {

	/** Internal command ids: the streamer location request and reply, and the remote file manager's queries. */
	private static final int[] INTERNAL_COMMAND_IDS = {1, 2, 4, 5, 6};

	/**
	 * Linear scan over the five ids; for example, isInternalCommand(3) returns false because 3 is
	 * not in the array.
	 */
	public static boolean isInternalCommand(int commandId) {
		for (int id : INTERNAL_COMMAND_IDS) {
			if (id == commandId)
				return true;
		}
		return false;
	}

	/**
	 * Request 1 asks the streamer for its location; reply 2 carries it as
	 * {"latitude":..,"longitude":..}.
	 */
	public static class StreamerLocationCommand {

		public static class StreamerLocation {
			public double latitude;
			public double longitude;
		}

		public static class Get {
			/** @return the location in the reply; 0, 0 when the reply holds none */
			public static StreamerLocation getLocation(String content) {
				StreamerLocation location = new StreamerLocation();
				try {
					JSONObject json = new JSONObject(content);
					// If latitude parses but longitude is missing, the exception comes after
					// latitude was set, so the result keeps that latitude with longitude 0;
					// malformed JSON leaves both at 0.
					location.latitude = json.getDouble("latitude");
					location.longitude = json.getDouble("longitude");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return location;
			}
		}
	}
}
