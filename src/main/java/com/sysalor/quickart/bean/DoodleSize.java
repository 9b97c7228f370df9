/*
 * Serializable holder of starting values for size, offset, feather and alpha across the brush,
 * smart eraser, magic refine, restore and eraser tools. The fields are mutable, so an instance can
 * also carry values adjusted from these defaults.
 */
package com.sysalor.quickart.bean;

import java.io.Serializable;

/**
 * 所有工具的默认值
 */
public class DoodleSize implements Serializable {
    /**
     * brush size
     */
    public float brushSize = 80; //80
    public float brushOffset = 0; //0
    public float brushFeather = 0; //0

    /**
     * smart eraser brush size
     */
    public float smartEraserSize = 70; //70
    public float smartEraserOffset = 50; //50
    public float smartEraserBrushSize = 10; //10
    /**
     * magic refine size
     */
    public float magicRefineSize = 40; //40
    public float magicRefineOffset = 0; //0
    /**
     * restore size and alpha
     */
    public float restoreSize = 40; //40
    public float restoreAlpha = 0; //0
    public float restoreOffset = 0; //0
    /**
     * eraser size
     */
    public float eraserSize = 40; //40
    public float eraserOffset = 0; //0
    public float eraserFeather = 20; //20

    /**
     * Fixed so serialized instances stay readable after compatible changes to the class.
     */
    public static final long serialVersionUID = 6289038967353016878L;
}
