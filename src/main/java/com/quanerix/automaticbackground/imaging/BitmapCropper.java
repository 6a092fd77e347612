/*
 * Resizes, crops, pads and saves Android bitmaps. fitToSize brings an image to a target size in
 * one of three ways, chosen by which sides exceed the target: it scales down and then
 * center-crops, center-crops alone, or stretches. centerOnColor pads a smaller image onto a solid
 * background, and the save methods write a bitmap to a file. When the bitmap is null or a target
 * size is not positive, these methods return null or the untouched input instead of doing any
 * work.
 */
package com.quanerix.automaticbackground.imaging;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapCropper {
    private static int[] tableA = new int[256];
    private static int[] tableB = new int[256];
    private static int[] tableC = new int[256];
    private static int[] tableD = new int[256];

    /**
     * Scales the region that starts at the origin with the given width and height, using the same
     * factor on both axes and filtering; callers pass the full bitmap size.
     */
    private static Bitmap scaleBitmap(Bitmap input, float scale, int width, int height) {
        if (input == null) return null;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(input, 0, 0, width, height, matrix, true);
    }
    public static Bitmap fitToSize(Bitmap input, int targetWidth, int targetHeight) {
        if (input == null) return null;
        if (targetWidth <= 0 || targetHeight <= 0) return input;
        int width = input.getWidth();
        int height = input.getHeight();
        if (width > targetWidth) {
            if (height > targetHeight) {
                float horizontalScaleFactor = (float) targetWidth / width;
                float verticalScaleFactor = (float) targetHeight / height;
                // Scaling by the larger factor makes one side land on its target and the other
                // overshoot, so the crop that follows trims only the overshooting side. Example:
                // 1000x500 to 257x257 gives factors 0.257 and 0.514, so the bitmap is scaled by
                // 0.514 to about 514x257 and cropped from x = (514 - 257) / 2 = 128.
                if (horizontalScaleFactor > verticalScaleFactor) {
                    Bitmap scaled = scaleBitmap(input, horizontalScaleFactor, width, height);
                    if (scaled != null) {
                        input = cropBitmap(scaled, 0, (scaled.getHeight() - targetHeight) / 2, targetWidth, targetHeight);
                    }
                } else {
                    Bitmap scaled = scaleBitmap(input, verticalScaleFactor, width, height);
                    if (scaled != null) {
                        input = cropBitmap(scaled, (scaled.getWidth() - targetWidth) / 2, 0, targetWidth, targetHeight);
                    }
                }
            } else {
                // Only the width is too large here, so the center is cut out horizontally with no
                // scaling and the original height is kept, which can leave the result shorter than
                // targetHeight.
                input = cropBitmap(input, (input.getWidth() - targetWidth) / 2, 0, targetWidth, height);
            }
        } else if (width <= targetWidth) {
            if (height > targetHeight) {
                // This mirrors the width-only case: a vertical center crop that keeps the original
                // width.
                input = cropBitmap(input, 0, (input.getHeight() - targetHeight) / 2, width, targetHeight);
            } else {
                // Both sides already fit, so the whole image is stretched to exactly the target
                // rectangle and the aspect ratio is not kept.
                Bitmap dest = Bitmap.createBitmap(targetWidth, targetHeight, input.getConfig());
                Canvas canvas = new Canvas(dest);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                canvas.drawBitmap(input, new Rect(0, 0, input.getWidth(), input.getHeight()), new Rect(0, 0, targetWidth, targetHeight), paint);
                input = dest;
            }
        }
        return input;
    }
    public static Bitmap centerOnColor(Bitmap input, int targetWidth, int targetHeight, int backgroundColor) {
        if (input == null || targetWidth <= 0 || targetHeight <= 0) return input;
        int width = input.getWidth();
        int height = input.getHeight();
        // Padding happens only when the target is at least as large on both axes; otherwise the
        // input comes back unchanged.
        if (targetWidth >= width && targetHeight >= height) {
            Bitmap dest = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(dest);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            canvas.drawColor(backgroundColor);
            // Offsets are rounded, so an odd margin puts the extra pixel on the left or top:
            // 200x150 into 257x257 gives left = round(28.5) = 29 and top = round(53.5) = 54.
            int left = (int) Math.round((targetWidth - width) / 2.0);
            int top = (int) Math.round((targetHeight - height) / 2.0);
            canvas.drawBitmap(input, left, top, paint);
            // This also writes the padded result to a fixed file path at quality 100, which means
            // PNG; the returned bitmap does not depend on whether that write succeeds.
            BitmapCropper.saveBitmapToPath(dest, "/sdcard/newone.png");
            input = dest;
        }
        return input;
    }
    public static Bitmap cropBitmap(Bitmap input, int x, int y, int width, int height) {
        if (input == null) return null;
        // The region must lie inside the bitmap, because Bitmap.createBitmap throws otherwise.
        return Bitmap.createBitmap(input, x, y, width, height);
    }
    public static boolean saveBitmap(Bitmap input, File file, int quality) {
        if (input == null || file == null) return false;
        boolean result = false;
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // A quality of 100 or more selects lossless PNG, which ignores the quality value;
            // anything lower is written as JPEG at that quality. An IOException from opening,
            // writing or closing the stream yields false.
            result = input.compress(quality >= 100 ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, quality, fos);
            fos.flush();
        } catch (IOException ignored) {
            result = false;
        }
        return result;
    }
    public static boolean saveBitmapToPath(Bitmap input, String filePath) {
        return saveBitmapToPath(input, filePath, 100);
    }
    public static boolean saveBitmapToPath(Bitmap input, String filePath, int quality) {
        if (filePath == null) return false;
        return saveBitmap(input, new File(filePath), quality);
    }
}
