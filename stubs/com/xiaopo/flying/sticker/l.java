// Stand-in for the sticker library com.xiaopo.flying.sticker, written for this project: l is the zoom icon's action, scaling and rotating the selected sticker about its centre.
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

public class l implements StickerIconEvent {
    @Override
    public void move(StickerView view, MotionEvent event) {
        view.zoomAndRotate(event);
    }

    @Override
    public void up(StickerView view, MotionEvent event) {
        view.zoomFinished();
    }
}
