// Stand-in for wysaid's CGE native filter library, written for this project: applies the colour steps of an "@adjust" filter config with a ColorMatrix in Java and ignores every other step.
package org.wysaid.nativePort;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

public class CGENativeLibrary {

    private static LoadImageCallback loadImageCallback;
    private static Object callbackArg;

    public interface LoadImageCallback {
        Bitmap loadImage(String name, Object arg);

        void loadImageOK(Bitmap bmp, Object arg);
    }

    // Kept for steps that load images from assets; none of the steps done here needs one.
    public static void setLoadImageCallback(LoadImageCallback callback, Object arg) {
        loadImageCallback = callback;
        callbackArg = arg;
    }

    /**
     * Returns bmp itself for an empty config, otherwise a new ARGB_8888 bitmap. Steps, applied in
     * order: "@adjust brightness v" (-1..1, 0 keeps; adds v*255), "@adjust contrast v" (>= 0, 1
     * keeps; scales around mid grey), "@adjust saturation v" (>= 0, 1 keeps, 0 is grey),
     * "@adjust exposure v" (0 keeps; multiplies by 2^v), "@adjust hue v" (degrees, 0 keeps).
     * Intensity mixes the original (0) with the full result (1).
     */
    public static Bitmap filterImage_MultipleEffects(Bitmap bmp, String config, float intensity) {
        if (config == null || config.length() == 0) return bmp;
        ColorMatrix cm = new ColorMatrix();
        for (String step : config.split("@")) {
            String[] t = step.trim().split("\\s+");
            if (t.length < 3 || !t[0].equalsIgnoreCase("adjust")) continue;
            float v;
            try {
                v = Float.parseFloat(t[2]);
            } catch (NumberFormatException e) {
                continue;
            }
            ColorMatrix m = new ColorMatrix();
            String name = t[1].toLowerCase();
            if (name.equals("brightness")) {
                float o = v * 255;
                m.set(new float[]{1, 0, 0, 0, o, 0, 1, 0, 0, o, 0, 0, 1, 0, o, 0, 0, 0, 1, 0});
            } else if (name.equals("contrast")) {
                float o = 128 * (1 - v);
                m.set(new float[]{v, 0, 0, 0, o, 0, v, 0, 0, o, 0, 0, v, 0, o, 0, 0, 0, 1, 0});
            } else if (name.equals("saturation")) {
                m.setSaturation(v);
            } else if (name.equals("exposure")) {
                float s = (float) Math.pow(2, v);
                m.setScale(s, s, s, 1);
            } else if (name.equals("hue")) {
                float c = (float) Math.cos(Math.toRadians(v));
                float s = (float) Math.sin(Math.toRadians(v));
                float lr = 0.213f, lg = 0.715f, lb = 0.072f;
                m.set(new float[]{
                        lr + c * (1 - lr) - s * lr, lg - c * lg - s * lg, lb - c * lb + s * (1 - lb), 0, 0,
                        lr - c * lr + s * 0.143f, lg + c * (1 - lg) + s * 0.140f, lb - c * lb - s * 0.283f, 0, 0,
                        lr - c * lr - s * (1 - lr), lg - c * lg + s * lg, lb + c * (1 - lb) + s * lb, 0, 0,
                        0, 0, 0, 1, 0});
            } else {
                // Other adjust steps, such as sharpen or whitebalance, are skipped here; the
                // native library applies them.
                continue;
            }
            cm.postConcat(m);
        }
        float[] a = cm.getArray();
        float[] identity = new ColorMatrix().getArray();
        for (int i = 0; i < a.length; i++) {
            a[i] = identity[i] + (a[i] - identity[i]) * intensity;
        }
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        int[] px = new int[w * h];
        bmp.getPixels(px, 0, w, 0, 0, w, h);
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            float alpha = c >>> 24, r = (c >> 16) & 0xFF, g = (c >> 8) & 0xFF, b = c & 0xFF;
            px[i] = (clamp(a[15] * r + a[16] * g + a[17] * b + a[18] * alpha + a[19]) << 24)
                    | (clamp(a[0] * r + a[1] * g + a[2] * b + a[3] * alpha + a[4]) << 16)
                    | (clamp(a[5] * r + a[6] * g + a[7] * b + a[8] * alpha + a[9]) << 8)
                    | clamp(a[10] * r + a[11] * g + a[12] * b + a[13] * alpha + a[14]);
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }

    private static int clamp(float v) {
        return Math.max(0, Math.min(255, Math.round(v)));
    }
}
