/*
 * An empty annotation kept only in source, so it has no run-time effect.
 */
package com.sysalor.baseadlibrary;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface Advertisers$ADVERTISERS{}
