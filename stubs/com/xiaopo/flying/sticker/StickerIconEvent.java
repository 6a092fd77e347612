// Stand-in for the sticker library com.xiaopo.flying.sticker, written for this project: what a corner icon does while it is dragged and when it is let go.
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

/**
 * Lacks the library's down callback.
 */
public interface StickerIconEvent {
    void move(StickerView view, MotionEvent event);

    void up(StickerView view, MotionEvent event);
}
