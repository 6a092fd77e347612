// Stand-in for the RenderScript support library, written for this project: a gaussian blur of all 4 channels (sigma = 0.4 * radius + 0.6 over ceil(radius) pixels each side, as RenderScript uses) done in Java, one horizontal and one vertical pass.
package android.support.v8.renderscript;

public class ScriptIntrinsicBlur {

    private float radius = 5.0f;
    private Allocation input;

    /**
     * Ignores e; the real create throws for elements other than U8 and U8_4.
     */
    public static ScriptIntrinsicBlur create(RenderScript rs, Element e) {
        return new ScriptIntrinsicBlur();
    }

    public void setRadius(float radius) {
        if (radius <= 0 || radius > 25) {
            // Real RenderScript throws RSIllegalArgumentException here instead.
            throw new IllegalArgumentException("Radius out of range (0 < r <= 25).");
        }
        this.radius = radius;
    }

    public void setInput(Allocation ain) {
        input = ain;
    }

    // No native side, so there is nothing to release.
    public void destroy() {
    }

    public void forEach(Allocation aout) {
        int w = input.width;
        int h = input.height;
        int r = (int) Math.ceil(radius);
        float sigma = 0.4f * radius + 0.6f;
        float[] weights = new float[2 * r + 1];
        float sum = 0;
        for (int i = -r; i <= r; i++) {
            weights[i + r] = (float) Math.exp(-(i * i) / (2.0 * sigma * sigma));
            sum += weights[i + r];
        }
        for (int i = 0; i < weights.length; i++) {
            weights[i] /= sum;
        }
        int[] tmp = new int[w * h];
        blurPass(input.pixels, tmp, w, h, weights, r, true);
        blurPass(tmp, aout.pixels, w, h, weights, r, false);
    }

    // Edge pixels are repeated beyond the border.
    private static void blurPass(int[] src, int[] dst, int w, int h, float[] weights, int r, boolean horizontal) {
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float c3 = 0, c2 = 0, c1 = 0, c0 = 0;
                for (int k = -r; k <= r; k++) {
                    int sx = horizontal ? Math.min(w - 1, Math.max(0, x + k)) : x;
                    int sy = horizontal ? y : Math.min(h - 1, Math.max(0, y + k));
                    int c = src[sy * w + sx];
                    float wt = weights[k + r];
                    c3 += (c >>> 24) * wt;
                    c2 += ((c >> 16) & 0xFF) * wt;
                    c1 += ((c >> 8) & 0xFF) * wt;
                    c0 += (c & 0xFF) * wt;
                }
                dst[y * w + x] = (Math.round(c3) << 24) | (Math.round(c2) << 16) | (Math.round(c1) << 8) | Math.round(c0);
            }
        }
    }
}
