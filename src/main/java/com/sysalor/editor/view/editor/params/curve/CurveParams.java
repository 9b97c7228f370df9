package com.sysalor.editor.view.editor.params.curve;

import android.graphics.PointF;

/**
 * The tone-curve control points of one picture, x and y in 0..1, for the RGB composite and for
 * each channel. A straight line from (0, 0) to (1, 1) leaves a channel as it is.
 */
public class CurveParams {
    private PointF[] redPoints = line();
    private PointF[] greenPoints = line();
    private PointF[] bluePoints = line();
    private PointF[] compositePoints = line();

    private static PointF[] line() {
        return new PointF[]{new PointF(0f, 0f), new PointF(1f, 1f)};
    }

    private static PointF[] copy(PointF[] points) {
        PointF[] out = new PointF[points.length];
        for (int i = 0; i < points.length; i++) {
            out[i] = new PointF(points[i].x, points[i].y);
        }
        return out;
    }

    public PointF[] getRedPoints() { return redPoints; }

    public void setRedPoints(PointF[] points) { redPoints = points; }

    public PointF[] getGreenPoints() { return greenPoints; }

    public void setGreenPoints(PointF[] points) { greenPoints = points; }

    public PointF[] getBluePoints() { return bluePoints; }

    public void setBluePoints(PointF[] points) { bluePoints = points; }

    public PointF[] getCompositePoints() { return compositePoints; }

    public void setCompositePoints(PointF[] points) { compositePoints = points; }

    /** Copies the points of another set; null leaves these as they are. */
    public void set(CurveParams other) {
        if (other == null) return;
        redPoints = copy(other.redPoints);
        greenPoints = copy(other.greenPoints);
        bluePoints = copy(other.bluePoints);
        compositePoints = copy(other.compositePoints);
    }
}
