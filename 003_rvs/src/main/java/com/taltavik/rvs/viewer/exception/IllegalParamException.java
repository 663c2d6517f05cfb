/*
 * Unchecked exception carrying only a message, so methods can reject a parameter without declaring
 * it.
 */
package com.taltavik.rvs.viewer.exception;

/**
 * Thrown when a parameter is out of its range.
 */
public class IllegalParamException extends RuntimeException {

    public IllegalParamException(String message) {
        super(message);
    }
}
