/*
 * Lazily creates one shared segmenter; the synchronized getter stops concurrent first calls from
 * building two, and the instance still needs initialize before use.
 */
package com.quanerix.automaticbackground.imaging;

public class BitmapScalers {
    private static BitmapScaler instance = null;
    private static final Boolean ENABLED = true;
    public static synchronized BitmapScaler getInstance(){
        if (instance != null) return instance;
        if (ENABLED) {
            instance = new DeeplabSegmenter();
        }
        return instance;
    }
}
