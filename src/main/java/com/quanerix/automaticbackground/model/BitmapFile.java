/*
 * Pairs a file with a bitmap, both fixed at construction and exposed only through getters.
 */
package com.quanerix.automaticbackground.model;

import android.graphics.Bitmap;

import java.io.File;

public class BitmapFile {

    private File file = null;
    private Bitmap bitmap = null;
    private int[] pixels = null;

    public BitmapFile(File file, Bitmap bitmap) {
        this.file = file;
        this.bitmap = bitmap;
    }

    public File getFile() {
        return this.file;
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

}
