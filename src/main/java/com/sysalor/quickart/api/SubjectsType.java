package com.sysalor.quickart.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks a String that names the kind of subject a background tab lists. */
@Retention(RetentionPolicy.SOURCE)
public @interface SubjectsType {
}
