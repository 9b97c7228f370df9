/*
 * Checked exception for failed data loads; it can carry a cause, a message, or both.
 */
package com.sysalor.photolab.data;

public class DataLoadingException extends Exception {
    public DataLoadingException(Throwable throwable) {
        super(throwable);
    }

    public DataLoadingException(String s) {
        super(s);
    }

    public DataLoadingException(String s, Throwable throwable) {
        super(s, throwable);
    }
}
