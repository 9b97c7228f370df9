/*
 * Subclasses FileProvider without adding or overriding anything, so it behaves exactly as
 * FileProvider.
 */
package com.sysalor.quickart;

import androidx.core.content.FileProvider;

public class MyProvider extends FileProvider {

}
