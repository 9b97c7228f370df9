package com.sysalor.photolab.utils.exceptions;

/** A failure of the photo lab's own work, with its message or cause. */
public class PlDataReadingException extends PlException {
    public PlDataReadingException(String message) {
        super(message);
    }

    public PlDataReadingException(Throwable cause) {
        super(cause);
    }

    public PlDataReadingException(String message, Throwable cause) {
        super(message, cause);
    }
}
