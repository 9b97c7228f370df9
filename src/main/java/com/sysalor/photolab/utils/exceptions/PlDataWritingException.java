package com.sysalor.photolab.utils.exceptions;

/** A failure of the photo lab's own work, with its message or cause. */
public class PlDataWritingException extends PlException {
    public PlDataWritingException(String message) {
        super(message);
    }

    public PlDataWritingException(Throwable cause) {
        super(cause);
    }

    public PlDataWritingException(String message, Throwable cause) {
        super(message, cause);
    }
}
