/*
 * Contract for a model that segments a bitmap, along with the fixed input size, class count, float
 * width in bytes and model asset name it uses.
 */
package com.quanerix.automaticbackground.imaging;

import android.content.Context;
import android.graphics.Bitmap;

public interface BitmapScaler {
    Bitmap segment(Bitmap input);
    boolean isReady();
    boolean initialize(Context context);
    int getInputSize();

    int IMAGE_SIZE_X = 257;
    final static int CLASSES = 21;
    final static int FLOAT_LENGTH = 4;
    final static String MODEL_FILE_NAME = "deeplabv3_257_mv_gpu.tflite";
}
