/*
 * Stand-in for the native video engine's (hl.productor) environment, which loads the engine's
 * native libraries. Those libraries aren't here, so nothing is loaded.
 */
package hl.productor.aveditor;

public class AVEditorEnvironment {

    public static void loadIJKLibOnce() {
    }
}
