/*
 * Stand-in for the native video engine's (hl.productor) engine type: which of its effect engines
 * renders a material.
 */
package hl.productor.fxlib;

public enum EngineType {
    ENGINE_TYPE_1, ENGINE_TYPE_2, ENGINE_TYPE_3
}
