/*
 * Mutable holder for a bitmap and a path string, reachable through both public fields and accessor
 * methods.
 */
package com.quanerix.automaticbackground.model;

import android.graphics.Bitmap;

public class EffectThumbnail {
    public Bitmap bitmap;
    public String path;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }


    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
