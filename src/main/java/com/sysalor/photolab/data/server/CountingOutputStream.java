/*
 * Wraps an output stream, forwarding each byte written through write(int) and calling the callback
 * each time a full chunk of bytes has passed; the count then restarts, so a final partial chunk is
 * not reported.
 */
package com.sysalor.photolab.data.server;

import java.io.IOException;
import java.io.OutputStream;

public class CountingOutputStream extends OutputStream {
	public OutputStream stream;
	public int notificationCount;
	public int notificationChunkSize;
	public CountingOutputStreamCallback callback;

	public CountingOutputStream(OutputStream stream, int chunkSize, CountingOutputStreamCallback callback) {
		this.stream = stream;
		this.notificationChunkSize = chunkSize;
		this.callback = callback;
	}

	@Override
	public void write(int byteValue) throws IOException {
		stream.write(byteValue);
		notificationCount++;
		// Array writes reach this method one byte at a time through OutputStream's default bulk
		// write, so this check sees those bytes too.
		if (notificationCount == notificationChunkSize) {
			callback.onDataWrote(notificationCount);
			notificationCount = 0;
		}
	}

	public interface CountingOutputStreamCallback {
		void onDataWrote(long count);
	}
}
