/*
 * Stand-in for the native video engine's (hl.productor) effect placed on a timeline (the base of
 * its stickers and subtitles). The renderer isn't here: it keeps its times (microseconds), place,
 * scale, turn and mirror, and draws nothing.
 */
package hl.productor.aveditor.effect;

import hl.productor.aveditor.Vec2;
import hl.productor.aveditor.Vec3;

public class EngineEffect {
    VideoStickerMgr parent;
    int effectId;
    private long inPoint;
    private long outPoint;
    private Vec2 position = new Vec2(0f, 0f);
    private Vec2 scale = new Vec2(1f, 1f);
    private float rotateDegree;
    private boolean hMirror;

    public void setInPoint(long inPoint) { this.inPoint = inPoint; }
    public long getInPoint() { return inPoint; }
    public void setOutPoint(long outPoint) { this.outPoint = outPoint; }
    public long getOutPoint() { return outPoint; }
    public void setPosition(Vec2 position) { this.position = position; }
    public Vec2 getPosition() { return position; }
    /** A place given as a share of the view's width and height (z unused). */
    public void setPosition(Vec3 position, boolean flag) { this.position = new Vec2(position.x, position.y); }
    public void setScale(Vec2 scale) { this.scale = scale; }
    public Vec2 getScale() { return scale; }
    public void setRotateDegree(float rotateDegree) { this.rotateDegree = rotateDegree; }
    public float getRotateDegree() { return rotateDegree; }
    public void setHMirror(boolean hMirror) { this.hMirror = hMirror; }
    public boolean getHMirror() { return hMirror; }

    /** Takes the effect off the timeline. */
    public void removeFromParent() {
        if (parent != null) {
            parent.remove(this);
            parent = null;
        }
    }
}
