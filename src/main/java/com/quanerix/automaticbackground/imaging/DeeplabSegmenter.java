/*
 * Runs a TensorFlow Lite segmentation model over a square image and returns a color-coded mask.
 * initialize maps the model asset and allocates direct input and output buffers, a label grid and
 * a palette. segment pads the image to 257x257 on black, writes normalized RGB floats into the
 * input buffer, runs a fresh interpreter, picks the highest-scoring of the 21 classes at each
 * pixel and paints it with the palette. segment returns null until initialize has succeeded, and
 * all calls share the same buffers and label grid, so one call must finish before another starts.
 */
package com.quanerix.automaticbackground.imaging;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import org.tensorflow.lite.Interpreter;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.Random;

public class DeeplabSegmenter implements BitmapScaler {
    /**
     * Seeded from the clock when the class loads, so palette colors differ between runs.
     */
    private static final Random random = new Random(System.currentTimeMillis());
    MappedByteBuffer modelBuffer;
    private ByteBuffer inputBuffer;
    private ByteBuffer outputBuffer;
    private int[][] labelMap;
    private int[] palette;
    private static MappedByteBuffer loadModelFile(Context context, String modelName) {
        MappedByteBuffer buffer = null;
        // A null context or an empty name leaves the result null, and so does an IOException while
        // opening or mapping.
        if (context != null && !TextUtils.isEmpty(modelName)) {
            // The mapping stays valid after the channel and descriptor are closed.
            try (AssetFileDescriptor fileDescriptor = context.getAssets().openFd(modelName);
                 FileInputStream inputStream = new FileInputStream(fileDescriptor.getFileDescriptor());
                 FileChannel fileChannel = inputStream.getChannel()) {
                long startOffset = fileDescriptor.getStartOffset();
                long declaredLength = fileDescriptor.getDeclaredLength();
                // Maps only the asset's own byte range, starting at its offset inside the package
                // file.
                buffer = fileChannel.map(FileChannel.MapMode.READ_ONLY, startOffset, declaredLength);
            } catch (IOException ignored) {
            }
        }
        return buffer;
    }
    // Touches every input tensor of the interpreter.
    private static void touchInputTensors(Interpreter interpreter) {
        if (interpreter == null) return;
        int tensorAmount = interpreter.getInputTensorCount();
        for (int i = 0; i < tensorAmount; i++) {
            interpreter.getInputTensor(i);
        }
    }
    private void clearLabelMap(int[][] map) {
        if (map == null) return;
        for (int i = 0; i < map.length; i++) {
            Arrays.fill(map[i], 0);
        }
    }
    // Touches every output tensor of the interpreter.
    private static void touchOutputTensors(Interpreter interpreter) {
        if (interpreter == null) return;
        int tensorAmount = interpreter.getOutputTensorCount();
        for (int i = 0; i < tensorAmount; i++) {
            interpreter.getOutputTensor(i);
        }
    }
    @Override
    public Bitmap segment(Bitmap input) {
        if (modelBuffer == null) return null;
        if (input == null) return null;
        int inputWidth = input.getWidth();
        int inputHeight = input.getHeight();
        // Larger images are rejected with null rather than shrunk, so callers must first bring
        // both sides down to 257, for example with fitToSize.
        if (inputWidth > getInputSize() || inputHeight > getInputSize()) return null;
        // Any side that is too small triggers padding to 257x257 on black. For example, a 200x257
        // image is placed at left 29, top 0, so afterwards both dimensions equal the input size.
        if (inputWidth < getInputSize() || inputHeight < getInputSize()) {
            input = BitmapCropper.centerOnColor(input, getInputSize(), getInputSize(), Color.BLACK);
            inputWidth = input.getWidth();
            inputHeight = input.getHeight();
        }
        // The buffers are reused across calls, so their positions go back to zero before the
        // relative puts below refill the input.
        inputBuffer.rewind();
        outputBuffer.rewind();
        int[] inputPixels = new int[inputWidth * inputHeight];
        input.getPixels(inputPixels, 0, inputWidth, 0, 0, inputWidth, inputHeight);
        int index = 0;
        for (int y = 0; y < getInputSize(); ++y) {
            for (int x = 0; x < getInputSize(); ++x) {
                if (index >= inputPixels.length) break;
                int color = inputPixels[index];
                // Each channel is written as (v - 128) / 128: 0 maps to -1.0, 128 to 0 and 255 to
                // 0.9921875. Red, green and blue go in that order, 12 bytes per pixel.
                inputBuffer.putFloat((((color >> 16) & 0xFF) - 128f) / 128f);
                inputBuffer.putFloat((((color >> 8) & 0xFF) - 128f) / 128f);
                inputBuffer.putFloat(((color & 0xFF) - 128f) / 128f);
                index += 1;
            }
        }
        Interpreter.Options options = new Interpreter.Options();
        // A new interpreter is built on the mapped model for every call and closed right after the
        // run.
        Interpreter interpreter = new Interpreter(modelBuffer, options);
        touchInputTensors(interpreter);
        touchOutputTensors(interpreter);
        interpreter.run(inputBuffer, outputBuffer);
        interpreter.close();
        Bitmap outputBitmap = Bitmap.createBitmap(inputWidth, inputHeight, Bitmap.Config.ARGB_8888);
        clearLabelMap(labelMap);
        float max = 0;
        for (int y = 0; y < inputHeight; y++) {
            for (int x = 0; x < inputWidth; x++) {
                labelMap[x][y] = 0;
                for (int cl = 0; cl < CLASSES; cl++) {
                    // Output is laid out row by row with 21 floats per pixel and read by absolute
                    // byte offset; for example, pixel x = 1, y = 0, class 2 sits at (21 + 2) * 4 =
                    // 92.
                    float out = outputBuffer.getFloat(((y * inputWidth * CLASSES) + (x * CLASSES) + cl) * FLOAT_LENGTH);
                    // Class 0 always resets the running maximum, so each pixel's argmax starts
                    // fresh; the strict comparison keeps the lower class on a tie.
                    if (cl == 0 || out > max) {
                        max = out;
                        labelMap[x][y] = cl;
                    }
                }
                outputBitmap.setPixel(x, y, palette[labelMap[x][y]]);
            }
        }
        return outputBitmap;
    }
    @Override
    public boolean isReady() {
        return modelBuffer != null;
    }
    @Override
    public boolean initialize(Context context) {
        if (context == null) return false;
        modelBuffer = loadModelFile(context, MODEL_FILE_NAME);
        if (modelBuffer == null) return false;
        // 257 * 257 pixels times 3 floats of 4 bytes gives 792,588 bytes; the output below needs
        // 257 * 257 * 21 * 4 = 5,548,116 bytes.
        int inputSize = 1 * getInputSize() * getInputSize() * 3 * FLOAT_LENGTH;
        inputBuffer = ByteBuffer.allocateDirect(inputSize);
        // Native byte order matches how the interpreter reads and writes the floats.
        inputBuffer.order(ByteOrder.nativeOrder());
        int outputSize = 1 * getInputSize() * getInputSize() * CLASSES * FLOAT_LENGTH;
        outputBuffer = ByteBuffer.allocateDirect(outputSize);
        outputBuffer.order(ByteOrder.nativeOrder());
        labelMap = new int[getInputSize()][getInputSize()];
        palette = new int[CLASSES];
        for (int i = 0; i < palette.length; i++) {
            // Class 0 is painted transparent. Every other class gets a random opaque color with
            // channels from 0 to 254, because nextFloat stays below 1.
            if (i == 0) {
                palette[i] = Color.TRANSPARENT;
            } else {
                palette[i] = Color.rgb((int) (255 * random.nextFloat()), (int) (255 * random.nextFloat()), (int) (255 * random.nextFloat()));
            }
        }
        return modelBuffer != null;
    }
    @Override
    public int getInputSize() {
        return IMAGE_SIZE_X;
    }
}
