/*
 * Stand-in for the native video engine's (hl.productor) plain subtitle.
 * The renderer isn't here; it keeps one attribute applier.
 */
package hl.productor.aveditor.effect;

public class SubtitleSticker extends EngineEffect {
    private final SubtitleAttributeApplier attributeApplier = new SubtitleAttributeApplier();

    public SubtitleAttributeApplier getAttributeApplier() {
        return attributeApplier;
    }
}
