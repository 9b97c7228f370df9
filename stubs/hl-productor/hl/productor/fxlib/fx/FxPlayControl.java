/*
 * Stand-in for the native video engine's (hl.productor) play control of a theme effect, saved
 * with the project.
 */
package hl.productor.fxlib.fx;

import java.io.Serializable;

public class FxPlayControl implements Serializable {
}
