/*
 * Checked exception that carries only a message, with its cause set to null.
 */
package com.sysalor.photolab.data.server;

public class ProcessingException extends Exception {
	public ProcessingException(String detailMessage) {
		super(detailMessage, null);
	}
}
