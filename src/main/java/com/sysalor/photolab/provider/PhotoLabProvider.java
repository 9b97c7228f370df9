/*
 * Subclasses the androidx FileProvider without changes, so all file-sharing behavior comes from
 * the base class.
 */
package com.sysalor.photolab.provider;

import androidx.core.content.FileProvider;

public class PhotoLabProvider extends FileProvider {
}
