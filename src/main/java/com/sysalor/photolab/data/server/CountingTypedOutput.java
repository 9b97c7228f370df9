/*
 * Wraps a TypedOutput so that writing its body reports progress as a fraction. The name, length
 * and MIME type come straight from the wrapped output. writeTo puts a CountingOutputStream with
 * this object as its callback between the body and the target stream. That stream reports each
 * 1024-byte chunk, and onDataWrote adds it to the running total and passes total divided by
 * length() on.
 */
package com.sysalor.photolab.data.server;

import retrofit.mime.TypedOutput;

import java.io.IOException;
import java.io.OutputStream;

public class CountingTypedOutput implements TypedOutput, CountingOutputStream.CountingOutputStreamCallback {

	// progress is reported once per this many written bytes
	public static final int NOTIFY_LENGTH = 1024;

	public interface CountingTypedOutputCallback {
		void onProgressChanged(double progress);
	}

	public TypedOutput typedOutput;
	public CountingTypedOutputCallback callBack;
	public long writeCount;

	public CountingTypedOutput(TypedOutput typedOutput, CountingTypedOutputCallback callBack) {
		this.typedOutput = typedOutput;
		this.callBack = callBack;
	}

	@Override
	public String fileName() {
		return typedOutput.fileName();
	}

	@Override
	public long length() {
		return typedOutput.length();
	}

	@Override
	public String mimeType() {
		return typedOutput.mimeType();
	}

	@Override
	public void onDataWrote(long count) {
		writeCount += count;
		double progress = 1.0;
		// For a length of 10000, the eighth chunk brings writeCount to 8192, which is at most
		// 8976, so 0.8192 is reported; the ninth brings 9216, past 8976, so 1.0 is reported. A
		// body of 1024 bytes or fewer reports 1.0 at its first chunk.
		if(writeCount <= length() - NOTIFY_LENGTH)
			// within the last NOTIFY_LENGTH bytes the progress is reported as complete
			progress = 1.0 * writeCount / length();
		callBack.onProgressChanged(progress);
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		typedOutput.writeTo(new CountingOutputStream(out, NOTIFY_LENGTH,this));
	}
}
