/*
 * Unchecked exception carrying only a message, so methods can reject a CID without declaring it.
 */
package com.taltavik.rvs.viewer.exception;

/**
 * Thrown when the streamer CID is not valid.
 */
public class IllegalCidException extends RuntimeException {

    public IllegalCidException(String message) {
        super(message);
    }
}
