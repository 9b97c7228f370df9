/*
 * Caches images as files under basePath, with one subfolder for each Type and a file name built
 * from the source path. setBasePath must be called first: it sets the base and creates the
 * folders, and every other lookup resolves against basePath. getStreamForPath and saveDataFromPath
 * map the same path and type to the same file, so a saved image can be read back.
 */
package com.sysalor.photolab.data;

import com.sysalor.photolab.utils.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Implementation of caching images locally.
 *
 * This class provides support of creating the required cache folders in base local caches storage.
 */
public class ImageCache {

    public File basePath;
    /**
     * Cap on the generated file name length, in characters.
     */
    public static final int MAX_FILE_NAME = 256;

    /**
     * Each constant's text is the name of its folder under basePath.
     */
    public enum Type {
        EFFECT_ICON("effect_icon"),
        PREVIEWS("preview"),
        EXAMPLE_PREVIEW("example_preview"),
        RADIOS("radio"),
        EXAMPLE("pl_example");

        public final String text;
        Type(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    public static ImageCache ourInstance = new ImageCache();

    public static ImageCache getInstance() {
        return ourInstance;
    }

    /**
     * Existing folders are kept; a failed mkdirs is ignored.
     */
    private void createFolders() {
        for (Type type : Type.values()) {
            File folder = getFileForType(type);
            if (!folder.isDirectory()) {
                folder.mkdirs();
            }
        }
    }

    private File getFileForType(Type type) {
        return new File(basePath, type.toString());
    }

    private File getFileForPath(String path, Type type) {
        return new File(getFileForType(type), getFilenameForPath(path));
    }

    /**
     * Deletes the files inside each type folder but keeps the folders, so the cache can be used
     * again without another setBasePath.
     */
    public void clear() {
        for (Type type : Type.values()) {
            File folder = getFileForType(type);
            if (folder.exists()) {
                File[] files = folder.listFiles();
                if (files != null) {
                    for (File file : files) {
                        file.delete();
                    }
                }
            }
        }
    }

    /**
     * Returns null when no file is cached for this path and type.
     */
    public InputStream getStreamForPath(String path, Type type) {
        try {
            return new FileInputStream(getFileForPath(path, type));
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    public void saveDataFromPath(InputStream stream, Type type, String path) throws IOException {
        File imageFile = getFileForPath(path, type);
        Util.saveInputStreamToFile(stream, imageFile);
    }

    public void setBasePath(File basePath) {
        this.basePath = basePath;
        createFolders();
    }

    /**
     * Keeps only letters and digits, then cuts to 256 characters; e.g. "img/a-1.png" becomes
     * "imga1png". Paths that differ only in other characters map to the same name.
     */
    public static String getFilenameForPath(String pathForName) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < pathForName.length(); ++i) {
            if (Character.isLetterOrDigit(pathForName.charAt(i)))
                builder.append(pathForName.charAt(i));
        }
        String filename = builder.toString();
        if (filename.length() > MAX_FILE_NAME)
            filename = filename.substring(0, MAX_FILE_NAME);
        return filename;
    }

}
