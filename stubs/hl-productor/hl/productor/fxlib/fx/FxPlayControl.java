/*
 * Stand-in for the native video engine's (hl.productor) play control of a theme effect, saved
 * with the project: how the material plays (0 once, 1 by its own length) and that length (seconds).
 */
package hl.productor.fxlib.fx;

import java.io.Serializable;

public class FxPlayControl implements Serializable {
    public int play_mode;
    public float effectSelfDuration;
}
