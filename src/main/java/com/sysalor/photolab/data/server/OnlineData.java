package com.sysalor.photolab.data.server;

import java.io.InputStream;

/** A body loaded from the server: its unread stream and its size in bytes. */
public class OnlineData {
    private final InputStream inputStream;
    private final long size;

    public OnlineData(InputStream inputStream, long size) {
        this.inputStream = inputStream;
        this.size = size;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public long getSize() {
        return size;
    }
}
