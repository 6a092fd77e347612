// Stand-in for the sticker library com.xiaopo.flying.sticker, written for this project: h is a sticker, content of width() x height() placed on the view by its matrix.
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;

public abstract class h {
    final Matrix matrix = new Matrix();
    boolean flipped;
    int alpha = 255;
    String path;

    /** Opacity, 0..255. */
    public int f() {
        return alpha;
    }

    /** The path (or tag) the sticker was made from. */
    public String g() {
        return path;
    }

    /** Sets the opacity, 0..255. */
    public void a(int alpha) {
        this.alpha = alpha;
    }

    abstract int width();

    abstract int height();

    /** Draws the content into 0..width() x 0..height(). */
    abstract void drawContent(Canvas canvas);

    void draw(Canvas canvas) {
        int count = canvas.save();
        canvas.concat(matrix);
        if (flipped) {
            canvas.scale(-1, 1, width() / 2f, 0);
        }
        canvas.saveLayerAlpha(0, 0, width(), height(), alpha);
        drawContent(canvas);
        canvas.restoreToCount(count);
    }

    /** Corners on the view: left-top, right-top, left-bottom, right-bottom (x, y pairs). */
    float[] corners() {
        float[] points = {0, 0, width(), 0, 0, height(), width(), height()};
        matrix.mapPoints(points);
        return points;
    }

    PointF centre() {
        float[] point = {width() / 2f, height() / 2f};
        matrix.mapPoints(point);
        return new PointF(point[0], point[1]);
    }

    boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= width() && point[1] >= 0 && point[1] <= height();
    }
}
