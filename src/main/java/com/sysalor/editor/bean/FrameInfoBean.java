package com.sysalor.editor.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A frame material's description (its JSON file): the size it was designed at and its patches, each
 * an image placed at a corner or along an edge ("leftTop", "left", "top", ...).
 */
public class FrameInfoBean {
    private int width;
    private int height;
    private List<FramePatch> framePatches = new ArrayList<>();

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public List<FramePatch> getFramePatches() {
        return framePatches == null ? new ArrayList<>() : framePatches;
    }

    public static class FramePatch {
        private String position;
        private String textureImage;

        public String getPosition() {
            return position;
        }

        public String getTextureImage() {
            return textureImage;
        }
    }
}
