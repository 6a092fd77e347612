// Stand-in for the sticker library com.xiaopo.flying.sticker, written for this project: b is a corner icon of the selected sticker, its drawable and the action run when it is touched.
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class b {
    private final Drawable drawable;
    /** Corner: 0 left-top, 1 right-top, 2 left-bottom, 3 right-bottom. */
    final int position;
    StickerIconEvent event;
    float x, y;

    public b(Drawable drawable, int position) {
        this.drawable = drawable;
        this.position = position;
    }

    public void a(StickerIconEvent event) {
        this.event = event;
    }

    void draw(Canvas canvas, float radius) {
        drawable.setBounds(Math.round(x - radius), Math.round(y - radius), Math.round(x + radius), Math.round(y + radius));
        drawable.draw(canvas);
    }
}
