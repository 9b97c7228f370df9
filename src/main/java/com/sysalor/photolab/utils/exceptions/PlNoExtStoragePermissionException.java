package com.sysalor.photolab.utils.exceptions;

/**
 * The storage permission that a picture needs is not granted. Unchecked, since the prompts' result
 * handler that throws it overrides a framework method that declares none.
 */
public class PlNoExtStoragePermissionException extends RuntimeException {
    public PlNoExtStoragePermissionException(String message) {
        super(message);
    }

    public PlNoExtStoragePermissionException(Throwable cause) {
        super(cause);
    }
}
