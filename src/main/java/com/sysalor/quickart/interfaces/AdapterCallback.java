package com.sysalor.quickart.interfaces;

/** What an adapter tells its screen; the help pages' adapter holds one and tells it nothing yet. */
public interface AdapterCallback {
}
