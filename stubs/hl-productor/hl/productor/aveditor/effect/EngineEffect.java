/*
 * Stand-in for the native video engine's (hl.productor) effect placed on a timeline or a clip (the
 * base of its stickers, subtitles, filters and transitions). The renderer isn't here: it keeps its
 * times (microseconds), place, scale, turn, mirror and the material it is given, and draws nothing.
 */
package hl.productor.aveditor.effect;

import hl.productor.aveditor.Vec2;
import hl.productor.aveditor.Vec3;

import java.util.List;

public class EngineEffect extends VideoTransformEffect {
    VideoStickerMgr parent;
    int effectId;
    int engineType;
    private boolean enable = true;
    //the effect engine's material: engine 1's folder (local or not), engine 2/3's fx file and webp
    private boolean eng1LocalFx;
    private String eng1EffectDir;
    private String eng1HLFilter;
    private final String[] eng1SlotPicPaths = new String[3];
    private float eng1TextFixAspect;
    private String eng23VideoFxFile;
    private String eng2Webp;
    private long eng2JsonRangeIn, eng2JsonRangeOut;
    private List<EESlotSetting> eng3Slots;
    //how the material's own timing plays: its mode, length, editor time, size and scale
    private long jsonPlayMode;
    private long jsonDuration;
    private long jsonEditorTime;
    private Vec2 jsonAspect;
    private float jsonScale;
    private boolean clipRangeMode;
    private boolean ignoreEditorMode;
    private double power = 1.0;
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
    public void setRotateDegree(int rotateDegree) { this.rotateDegree = rotateDegree; }
    public float getRotateDegree() { return rotateDegree; }
    public void setHMirror(boolean hMirror) { this.hMirror = hMirror; }
    public boolean getHMirror() { return hMirror; }

    public int getEngineType() { return engineType; }
    public void setEnable(boolean enable) { this.enable = enable; }
    public boolean getEnable() { return enable; }
    public void setInOutPoint(long inPoint, long outPoint) {
        this.inPoint = inPoint;
        this.outPoint = outPoint;
    }
    public void setEng1LocalFx(boolean eng1LocalFx) { this.eng1LocalFx = eng1LocalFx; }
    public boolean isEng1LocalFx() { return eng1LocalFx; }
    public void setEng1EffectDir(String dir) { this.eng1EffectDir = dir; }
    public String getEng1EffectDir() { return eng1EffectDir; }
    public void setEng1HLFilter(String path) { this.eng1HLFilter = path; }
    public String getEng1HLFilter() { return eng1HLFilter; }
    public void setEng1SlotPicPath1(String path) { eng1SlotPicPaths[0] = path; }
    public void setEng1SlotPicPath2(String path) { eng1SlotPicPaths[1] = path; }
    public void setEng1SlotPicPath3(String path) { eng1SlotPicPaths[2] = path; }
    public String[] getEng1SlotPicPaths() { return eng1SlotPicPaths; }
    public void setEng1TextFixAspect(float aspect) { this.eng1TextFixAspect = aspect; }
    public float getEng1TextFixAspect() { return eng1TextFixAspect; }
    public void setEng23VideoFxFile(String path) { this.eng23VideoFxFile = path; }
    public String getEng23VideoFxFile() { return eng23VideoFxFile; }
    public void setEng2Webp(String path, boolean loop) { this.eng2Webp = path; }
    public String getEng2Webp() { return eng2Webp; }
    public void setEng2JsonEffectRange(long in, long out) {
        eng2JsonRangeIn = in;
        eng2JsonRangeOut = out;
    }
    public void setEng3Slots(List<EESlotSetting> slots) { this.eng3Slots = slots; }
    public List<EESlotSetting> getEng3Slots() { return eng3Slots; }
    public void setJsonPlayMode(long mode) { this.jsonPlayMode = mode; }
    public long getJsonPlayMode() { return jsonPlayMode; }
    public void setJsonDuration(long duration) { this.jsonDuration = duration; }
    public long getJsonDuration() { return jsonDuration; }
    public void setJsonEditorTime(long time) { this.jsonEditorTime = time; }
    public void setJsonAspect(Vec2 aspect) { this.jsonAspect = aspect; }
    public void setJsonScale(float scale) { this.jsonScale = scale; }
    public void setClipRangeMode(boolean clipRangeMode) { this.clipRangeMode = clipRangeMode; }
    public boolean getClipRangeMode() { return clipRangeMode; }
    public void setIgnoreEditorMode(boolean ignore) { this.ignoreEditorMode = ignore; }
    public void setPower(double power) { this.power = power; }
    public double getPower() { return power; }
    /** Takes the effect off the timeline. */
    public void removeFromParent() {
        if (parent != null) {
            parent.remove(this);
            parent = null;
        }
    }
}
