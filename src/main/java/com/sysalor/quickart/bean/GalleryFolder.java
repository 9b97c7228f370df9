/*
 * Carries one gallery folder's metadata for a folder picker: display name, cover image by path or
 * resource, bucket id, paths, image count, its images, content Uri and selection, new and
 * external-storage flags. Nothing here keeps count in step with the galleryImages list.
 */
package com.sysalor.quickart.bean;

import android.net.Uri;

import java.util.List;

public class GalleryFolder {
    /**
     * name, coverImagePath and parentPath start as empty strings, while bucketId, relativePath,
     * uri and galleryImages start as null.
     */
    public String name = "";
    public String coverImagePath = "";
    public String bucketId;
    public String parentPath = "";
    public boolean isSelected;
    /**
     * Set separately from galleryImages, so the two can differ if a caller updates only one.
     */
    public int count;
    public String relativePath;
    public int icon;
    public int coverImageResId;
    public List<GalleryImage> galleryImages;
    public Uri uri;
    public boolean isNew;
    public boolean isExtSd;

    public GalleryFolder() {
    }

    /**
     * Sets only the name. The other fields keep their defaults, including a null image list.
     */
    public GalleryFolder(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoverImagePath() {
        return coverImagePath;
    }

    public void setCoverImagePath(String coverImagePath) {
        this.coverImagePath = coverImagePath;
    }

    public String getParentPath() {
        return parentPath;
    }

    public void setParentPath(String parentPath) {
        this.parentPath = parentPath;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getBucketId() {
        return bucketId;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getRelativePath() {
        return relativePath;
    }

    public void setRelativePath(String relativePath) {
        this.relativePath = relativePath;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getCoverImageResId() {
        return coverImageResId;
    }

    public void setCoverImageResId(int coverImageResId) {
        this.coverImageResId = coverImageResId;
    }

    public List<GalleryImage> getGalleryImages() {
        return galleryImages;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show through this folder.
     */
    public void setGalleryImages(List<GalleryImage> galleryImages) {
        this.galleryImages = galleryImages;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public boolean isExtSd() {
        return isExtSd;
    }

    public void setExtSd(boolean extSd) {
        isExtSd = extSd;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
