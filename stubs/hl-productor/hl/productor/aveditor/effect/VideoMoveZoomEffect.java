/*
 * Stand-in for the native video engine's (hl.productor) effect that moves and zooms a clip.
 * The renderer isn't here; it keeps its zoom from and to.
 */
package hl.productor.aveditor.effect;

public class VideoMoveZoomEffect extends EngineEffect {
    private double zoomFrom = 1.0;
    private double zoomTo = 1.0;

    public void setZoom(double from, double to) {
        zoomFrom = from;
        zoomTo = to;
    }

    public double getZoomFrom() { return zoomFrom; }
    public double getZoomTo() { return zoomTo; }
}
