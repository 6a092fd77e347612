// Stand-in for the sticker library com.xiaopo.flying.sticker, written for this project: d is a drawable sticker, drawing its drawable at its intrinsic size.
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class d extends h {
    private Drawable drawable;
    /** The collage cell the sticker was laid into, if any. */
    private f cell;

    public d(Drawable drawable) {
        this.drawable = drawable;
    }

    public void a(Drawable drawable) {
        this.drawable = drawable;
    }

    /** Sets the path (or tag) returned by g(). */
    public void a(String path) {
        this.path = path;
    }

    public void a(f cell) {
        this.cell = cell;
    }

    @Override
    int width() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    int height() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    void drawContent(Canvas canvas) {
        drawable.setBounds(0, 0, width(), height());
        drawable.draw(canvas);
    }
}
