/*
 * Two edit-type string constants; lint limits parameters annotated with this type to them, and the
 * annotation is kept only in source.
 */
package com.sysalor.quickart.interfaces;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@StringDef({EditType.GRAFFITI, EditType.MIRROR})
@Retention(RetentionPolicy.SOURCE)
public @interface EditType {
    String GRAFFITI = "graffiti";
    String MIRROR = "mirror";
}
