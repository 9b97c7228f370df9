package com.sysalor.photolab.utils.exceptions;

/** A failure of the photo lab's own work, with its message or cause. */
public class PlCantCreateFileException extends PlException {
    public PlCantCreateFileException(String message) {
        super(message);
    }

    public PlCantCreateFileException(Throwable cause) {
        super(cause);
    }

    public PlCantCreateFileException(String message, Throwable cause) {
        super(message, cause);
    }
}
