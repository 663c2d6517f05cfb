/*
 * A single-method listener that hands a streamer's location to the app as two doubles.
 */
package com.taltavik.rvs.viewer.callback;

/**
 * Receives a streamer's location, the answer to Viewer.getStreamerLocation.
 *
 */
public interface StreamerLocationListener {
    void onGetStreamerLocation(double latitude, double longitude);
}
