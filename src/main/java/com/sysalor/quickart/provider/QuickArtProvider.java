/*
 * Subclass of FileProvider that adds no behavior of its own.
 */
package com.sysalor.quickart.provider;

import androidx.core.content.FileProvider;

public class QuickArtProvider extends FileProvider {
}
