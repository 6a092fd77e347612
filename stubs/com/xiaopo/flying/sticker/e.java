// Stand-in for the sticker library com.xiaopo.flying.sticker, written for this project: e is the flip icon's action, mirroring the selected sticker horizontally.
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

public class e implements StickerIconEvent {
    @Override
    public void move(StickerView view, MotionEvent event) {
    }

    @Override
    public void up(StickerView view, MotionEvent event) {
        view.flipCurrent();
    }
}
