/*
 * Stand-in for the native video engine's (hl.productor) subtitle drawn by its effect engine (text fx).
 * The renderer isn't here; it keeps one attribute applier.
 */
package hl.productor.aveditor.effect;

public class EngineSubtitleSticker extends EngineEffect {
    private final SubtitleAttributeApplier attributeApplier = new SubtitleAttributeApplier();

    public SubtitleAttributeApplier getAttributeApplier() {
        return attributeApplier;
    }
}
