// Stand-in for the RenderScript support library, written for this project: holds a copy of a bitmap's raw pixel memory (premultiplied, 4 bytes a pixel), copied back into a bitmap as RenderScript does, even an immutable one.
package android.support.v8.renderscript;

import android.graphics.Bitmap;

import java.nio.IntBuffer;

public class Allocation {

    final int width;
    final int height;
    // One int holds the 4 channel bytes of one pixel; the blur treats all 4 alike.
    final int[] pixels;

    private Allocation(int width, int height) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    /**
     * Ignores rs; a real allocation belongs to that context.
     */
    public static Allocation createFromBitmap(RenderScript rs, Bitmap b) {
        Allocation a = new Allocation(b.getWidth(), b.getHeight());
        b.copyPixelsToBuffer(IntBuffer.wrap(a.pixels));
        return a;
    }

    public void copyTo(Bitmap b) {
        b.copyPixelsFromBuffer(IntBuffer.wrap(pixels));
    }

    // No native side, so there is nothing to release.
    public void destroy() {
    }
}
