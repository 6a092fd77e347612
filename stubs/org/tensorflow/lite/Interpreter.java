// Stand-in for TensorFlow Lite's Interpreter, written for this project (the runtime's native library loads only on Android): ignores the model; run() scores class 0 (background) where a pixel is near the colour of the input's top-left pixel and class 15 (person) elsewhere.
package org.tensorflow.lite;

import java.nio.ByteBuffer;

public final class Interpreter {

    private static final int BACKGROUND = 0;
    private static final int PERSON = 15;
    // Largest squared distance, in the input's units (1.0 = 128 colour levels), still counted as
    // near: 0.25 * 0.25, about 32 levels.
    private static final float NEAR = 0.0625f;

    public Interpreter(ByteBuffer byteBuffer, Options options) {
    }

    public int getInputTensorCount() {
        return 1;
    }

    public Tensor getInputTensor(int inputIndex) {
        return new Tensor();
    }

    public int getOutputTensorCount() {
        return 1;
    }

    public Tensor getOutputTensor(int outputIndex) {
        return new Tensor();
    }

    /**
     * input: 3 floats (R, G, B) per pixel; output: one float score per class per pixel, in the same
     * pixel order. The winning class scores 1, the others 0. Reads and writes use absolute indexes.
     */
    public void run(Object input, Object output) {
        ByteBuffer in = (ByteBuffer) input;
        ByteBuffer out = (ByteBuffer) output;
        // TensorFlow Lite throws IllegalArgumentException when a buffer's size does not match the
        // model's tensor; this stub checks no size.
        int pixels = in.capacity() / (3 * 4);
        int classes = out.capacity() / (pixels * 4);
        float r0 = in.getFloat(0);
        float g0 = in.getFloat(4);
        float b0 = in.getFloat(8);
        for (int p = 0; p < pixels; p++) {
            float dr = in.getFloat((p * 3) * 4) - r0;
            float dg = in.getFloat((p * 3 + 1) * 4) - g0;
            float db = in.getFloat((p * 3 + 2) * 4) - b0;
            int winner = dr * dr + dg * dg + db * db <= NEAR ? BACKGROUND : PERSON;
            for (int cl = 0; cl < classes; cl++) {
                out.putFloat((p * classes + cl) * 4, cl == winner ? 1.0f : 0.0f);
            }
        }
    }

    // No native side, so there is nothing to release.
    public void close() {
    }

    public static class Options {
    }
}
