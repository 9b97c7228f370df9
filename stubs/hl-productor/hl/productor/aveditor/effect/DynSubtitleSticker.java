/*
 * Stand-in for the native video engine's (hl.productor) animated subtitle (a text that moves
 * across the video). The renderer isn't here: it keeps its attributes and its move.
 */
package hl.productor.aveditor.effect;

import hl.productor.aveditor.Vec3;

public class DynSubtitleSticker extends EngineEffect {
    private final SubtitleAttributeApplier attributeApplier = new SubtitleAttributeApplier();
    private float normLineHeight;
    private float alpha = 1f;
    private boolean vMirror;
    private int moveDir;
    private float moveSpeed;
    private boolean loop;
    private Vec3 moveFrom;
    private Vec3 moveTo;

    public SubtitleAttributeApplier getAttributeApplier() { return attributeApplier; }
    public void setNormLineHeight(float normLineHeight) { this.normLineHeight = normLineHeight; }
    public float getNormLineHeight() { return normLineHeight; }
    public void setAlpha(float alpha) { this.alpha = alpha; }
    public float getAlpha() { return alpha; }
    public void setVMirror(boolean vMirror) { this.vMirror = vMirror; }
    public boolean getVMirror() { return vMirror; }
    public void setMoveDir(int moveDir) { this.moveDir = moveDir; }
    public int getMoveDir() { return moveDir; }
    public void setMoveSpeed(float moveSpeed) { this.moveSpeed = moveSpeed; }
    public void setLoop(boolean loop) { this.loop = loop; }
    public void setMoveOffset(Vec3 from, Vec3 to) { moveFrom = from; moveTo = to; }
}
