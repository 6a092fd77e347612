/*
 * Blurs a bitmap with the RenderScript support library. The input is rescaled (by a factor of 1,
 * so sizes stay the same), copied into a mutable target, run through the intrinsic blur and
 * returned as a new bitmap. The caller's bitmap is never recycled here.
 */
package com.quanerix.automaticbackground.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;

public class BitmapBlur {

    /**
     * Shared by all instances; each blur call overwrites it with its clamped radius before passing
     * it to the intrinsic.
     */
    private static float radius = 10.5f;

    public Bitmap blur(Context context, Bitmap bmp, float radius) {
        Bitmap blurred = null;

        if (bmp != null) {

            // Zero skips the blur and returns the input object itself, while null input falls
            // through and returns null; for example, a radius of 0.5 is instead raised to 1.
            if (radius == 0) return bmp;

            // ScriptIntrinsicBlur accepts radii in the range 1..25
            if (radius < 1) radius = 1;
            if (radius > 25) radius = 25;

            BitmapBlur.radius = radius;
            float scale = 1.0f;

            Bitmap bitmap_in = Bitmap.createScaledBitmap(bmp,
                    Math.round(bmp.getWidth() * scale),
                    Math.round(bmp.getHeight() * scale), false);
            // This copy is the blur target; the scaled input is recycled afterwards unless it is the
            // caller's bitmap itself, which scaling returns for an immutable bitmap at scale 1.
            blurred = bitmap_in.copy(bitmap_in.getConfig(), true);

            RenderScript rs = RenderScript.create(context);
            ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs,
                    Element.U8_4(rs));
            Allocation tmpIn = Allocation.createFromBitmap(rs, bitmap_in);
            Allocation tmpOut = Allocation.createFromBitmap(rs, blurred);
            theIntrinsic.setRadius(BitmapBlur.radius);
            theIntrinsic.setInput(tmpIn);
            theIntrinsic.forEach(tmpOut);
            tmpOut.copyTo(blurred);
            tmpIn.destroy();
            tmpOut.destroy();
            theIntrinsic.destroy();
            rs.destroy();

            if (bitmap_in != null && bitmap_in != bmp && !bitmap_in.isRecycled()) {
                bitmap_in.recycle();
            }
        }

        return blurred;
    }

}
