// Stand-in for the sticker library com.xiaopo.flying.sticker, written for this project: f is a collage cell (centre, size, angle) on a square frame of reference width REFERENCE; h..o list the cells for 2..9 images.
package com.xiaopo.flying.sticker;

import java.util.ArrayList;
import java.util.List;

public class f {
    private static final float REFERENCE = 1000;
    private static final float GAP = 20;

    public static final List<f> h = rows(2);
    public static final List<f> i = rows(1, 2);
    public static final List<f> j = rows(2, 2);
    public static final List<f> k = rows(2, 3);
    public static final List<f> l = rows(3, 3);
    public static final List<f> m = rows(2, 3, 2);
    public static final List<f> n = rows(3, 2, 3);
    public static final List<f> o = rows(3, 3, 3);

    private final float centreX, centreY, width, height, angle;

    f(float centreX, float centreY, float width, float height, float angle) {
        this.centreX = centreX;
        this.centreY = centreY;
        this.width = width;
        this.height = height;
        this.angle = angle;
    }

    /** Equal rows, top to bottom, each split into the given number of equal cells. */
    private static List<f> rows(int... cellsPerRow) {
        List<f> cells = new ArrayList<>();
        float rowHeight = REFERENCE / cellsPerRow.length;
        for (int row = 0; row < cellsPerRow.length; row++) {
            float cellWidth = REFERENCE / cellsPerRow[row];
            for (int cell = 0; cell < cellsPerRow[row]; cell++) {
                cells.add(new f((cell + 0.5f) * cellWidth, (row + 0.5f) * rowHeight, cellWidth - GAP, rowHeight - GAP, 0));
            }
        }
        return cells;
    }

    public float a() {
        return centreX;
    }

    public float b() {
        return centreY;
    }

    public float c() {
        return width;
    }

    public float d() {
        return height;
    }

    public float e() {
        return angle;
    }

    /** Reference width the cell coordinates are given in. */
    public float f() {
        return REFERENCE;
    }
}
