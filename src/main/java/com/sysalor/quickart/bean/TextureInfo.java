/*
 * Describes a texture by id, pixel width, pixel height and source file name. Every field starts at
 * 0 or "" rather than null, so an unset instance reads as zero-sized and getTextureFileName
 * returns non-null until a caller sets null.
 */
package com.sysalor.quickart.bean;

public class TextureInfo {

    public int textureId = 0;
    public int textureWidth = 0;
    public int textureHeight = 0;
    public String textureFileName = "";

    public int getTextureId() {
        return textureId;
    }

    public void setTextureId(int textureId) {
        this.textureId = textureId;
    }

    public int getTextureWidth() {
        return textureWidth;
    }

    public void setTextureWidth(int textureWidth) {
        this.textureWidth = textureWidth;
    }

    public int getTextureHeight() {
        return textureHeight;
    }

    public void setTextureHeight(int textureHeight) {
        this.textureHeight = textureHeight;
    }

    public String getTextureFileName() {
        return textureFileName;
    }

    public void setTextureFileName(String textureFileName) {
        this.textureFileName = textureFileName;
    }

}
