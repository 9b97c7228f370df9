/*
 * Stand-in for the native video engine's (hl.productor) effect that places a thing on the video
 * over time (the base of its stickers and subtitles). The renderer isn't here: it keeps the
 * positions given at times (microseconds).
 */
package hl.productor.aveditor.effect;

import java.util.TreeMap;

import hl.productor.aveditor.Vec3;

public class VideoTransformEffect {
    private final TreeMap<Long, Vec3> positions = new TreeMap<>();

    public void setPositionAtTime(Vec3 position, boolean flag, long timeUs) {
        positions.put(timeUs, position);
    }

    public void removeAllPosition() {
        positions.clear();
    }

    public TreeMap<Long, Vec3> getPositions() { return positions; }
}
