/*
 * Stand-in for the native video engine's (hl.productor) one-tap enhancement of a clip. The renderer
 * isn't here; the effect keeps whether it is on.
 */
package hl.productor.aveditor.effect;

public class VideoEnhanceEffect extends EngineEffect {
    public VideoEnhanceEffect() {
        setEnable(false);
    }
}
