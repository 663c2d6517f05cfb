/*
 * Unchecked exception carrying only a message, so methods can reject a camera index without
 * declaring a throws clause.
 */
package com.taltavik.rvs.viewer.exception;

/**
 * Thrown when the camera index is not valid for the streamer.
 */
public class IllegalCameraIndexException extends RuntimeException {

    public IllegalCameraIndexException(String message) {
        super(message);
    }
}
