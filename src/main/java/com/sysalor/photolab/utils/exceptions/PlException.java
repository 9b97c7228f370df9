package com.sysalor.photolab.utils.exceptions;

/** A failure of the photo lab's own work, with its message or cause. */
public class PlException extends Exception {
    public PlException(String message) {
        super(message);
    }

    public PlException(Throwable cause) {
        super(cause);
    }

    public PlException(String message, Throwable cause) {
        super(message, cause);
    }
}
