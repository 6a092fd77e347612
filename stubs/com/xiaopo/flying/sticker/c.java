// Stand-in for the sticker library com.xiaopo.flying.sticker, written for this project: c is the delete icon's action, removing the selected sticker.
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

public class c implements StickerIconEvent {
    @Override
    public void move(StickerView view, MotionEvent event) {
    }

    @Override
    public void up(StickerView view, MotionEvent event) {
        view.d(view.getCurrentSticker());
    }
}
