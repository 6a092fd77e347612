// Stand-in for SimpleCropView's CropImageView (written for this project): shows a bitmap fitted into the view with a movable, resizable crop frame (free or fixed ratio), rotates by 90 degrees and crops the bitmap under the frame.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.InputStream;

public class CropImageView extends ImageView {
    /**
     * Frame ratios, width to height; FREE has none.
     */
    public enum CropMode {
        /**
         * The library's CropMode has more modes than this stub, including FIT_IMAGE, CUSTOM,
         * CIRCLE and CIRCLE_SQUARE; here a custom ratio comes only from the two-int method.
         */
        FREE(0, 0), SQUARE(1, 1), RATIO_3_4(3, 4), RATIO_4_3(4, 3), RATIO_9_16(9, 16), RATIO_16_9(16, 9);

        final int w;
        final int h;

        CropMode(int w, int h) {
            this.w = w;
            this.h = h;
        }
    }

    /**
     * Rotation steps in degrees, clockwise.
     */
    public enum b {
        ROTATE_90D(90), ROTATE_M90D(-90);

        final int degrees;

        b(int degrees) {
            this.degrees = degrees;
        }
    }

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint shadePaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleSize;
    private Bitmap sourceBitmap;
    /** sourceBitmap turned by angle; the frame is in its pixels. */
    private Bitmap image;
    private int angle;
    private float ratioW;
    private float ratioH;
    private final RectF frame = new RectF();
    /** 0 none, 1 move, 2 resize from a corner. */
    private int touchMode;
    private float dirX;
    private float dirY;
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handleSize = 24 * getResources().getDisplayMetrics().density;
        shadePaint.setColor(0xAA000000);
        framePaint.setColor(0xFFFFFFFF);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        sourceBitmap = bm;
        image = bm;
        angle = 0;
        super.setImageBitmap(bm);
        resetFrame();
    }

    public Bitmap getImageBitmap() {
        return sourceBitmap;
    }

    /**
     * Only matters when saving to a Uri, which this stand-in doesn't do.
     */
    public void setCompressFormat(Bitmap.CompressFormat format) {
    }

    public void setCropMode(CropMode mode) {
        ratioW = mode.w;
        ratioH = mode.h;
        resetFrame();
    }

    /**
     * Custom frame ratio, width to height.
     */
    public void a(int w, int h) {
        ratioW = w;
        ratioH = h;
        resetFrame();
    }

    /**
     * Turns the image by the step; the frame starts again on the turned image.
     */
    public void a(b step) {
        if (sourceBitmap == null) {
            return;
        }
        angle = (angle + step.degrees + 360) % 360;
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        image = angle == 0 ? sourceBitmap : Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
        resetFrame();
    }

    /**
     * Loads the image at the Uri and shows it.
     */
    public void a(Uri uri, com.isseiaoki.simplecropview.b.c callback) {
        Bitmap bitmap = null;
        // In this stub the Uri is decoded on the calling thread, and the callback runs before this
        // method returns; the library loads in the background and reports back later.
        try {
            InputStream in = getContext().getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (Exception e) {
        }
        if (bitmap == null) {
            callback.b();
            return;
        }
        setImageBitmap(bitmap);
        callback.a();
    }

    /**
     * Hands the pixels of the turned image under the frame to the callback.
     */
    public void a(Uri saveUri, com.isseiaoki.simplecropview.b.b callback, com.isseiaoki.simplecropview.b.d saveCallback) {
        // This stub ignores saveUri and saveCallback, so nothing is written; the library also
        // saves the cropped image to saveUri and reports through the save callback. Here the crop
        // runs on the calling thread, while the library crops in the background.
        if (image == null) {
            callback.b();
            return;
        }
        // The frame is held in pixels of the turned image, so rounding its edges and clamping them
        // to the image gives the rectangle to cut. For example, a frame of 10.4 to 210.6 across an
        // image 200 pixels wide gives left 10 and width 190.
        int left = Math.max(0, Math.round(frame.left));
        int top = Math.max(0, Math.round(frame.top));
        int width = Math.max(1, Math.min(image.getWidth(), Math.round(frame.right)) - left);
        int height = Math.max(1, Math.min(image.getHeight(), Math.round(frame.bottom)) - top);
        callback.a(Bitmap.createBitmap(image, left, top, width, height));
    }

    /**
     * The whole image in free mode, else the largest centred frame of the ratio.
     */
    private void resetFrame() {
        if (image == null) {
            return;
        }
        float w = image.getWidth();
        float h = image.getHeight();
        if (ratioW > 0 && ratioH > 0) {
            if (w / h > ratioW / ratioH) {
                w = h * ratioW / ratioH;
            } else {
                h = w * ratioH / ratioW;
            }
        }
        float left = (image.getWidth() - w) / 2;
        float top = (image.getHeight() - h) / 2;
        frame.set(left, top, left + w, top + h);
        invalidate();
    }

    /** Image-to-view scale of the fitted image. */
    private float scale() {
        return Math.min(getWidth() / (float) image.getWidth(), getHeight() / (float) image.getHeight());
    }

    private float offsetX() {
        return (getWidth() - image.getWidth() * scale()) / 2;
    }

    private float offsetY() {
        return (getHeight() - image.getHeight() * scale()) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (image == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float s = scale();
        float ox = offsetX();
        float oy = offsetY();
        canvas.save();
        canvas.translate(ox, oy);
        canvas.scale(s, s);
        canvas.drawBitmap(image, 0, 0, bitmapPaint);
        canvas.restore();
        float l = ox + frame.left * s;
        float t = oy + frame.top * s;
        float r = ox + frame.right * s;
        float bt = oy + frame.bottom * s;
        float ir = ox + image.getWidth() * s;
        float ib = oy + image.getHeight() * s;
        canvas.drawRect(ox, oy, ir, t, shadePaint);
        canvas.drawRect(ox, bt, ir, ib, shadePaint);
        canvas.drawRect(ox, t, l, bt, shadePaint);
        canvas.drawRect(r, t, ir, bt, shadePaint);
        canvas.drawRect(l, t, r, bt, framePaint);
        float third = (r - l) / 3;
        float thirdY = (bt - t) / 3;
        canvas.drawLine(l + third, t, l + third, bt, framePaint);
        canvas.drawLine(l + 2 * third, t, l + 2 * third, bt, framePaint);
        canvas.drawLine(l, t + thirdY, r, t + thirdY, framePaint);
        canvas.drawLine(l, t + 2 * thirdY, r, t + 2 * thirdY, framePaint);
    }

    /**
     * A drag near a corner resizes the frame from the opposite corner, a drag inside moves it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (image == null || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        float s = scale();
        float x = (event.getX() - offsetX()) / s;
        float y = (event.getY() - offsetY()) / s;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float reach = handleSize / s;
                boolean nearLeft = Math.abs(x - frame.left) < reach;
                boolean nearRight = Math.abs(x - frame.right) < reach;
                boolean nearTop = Math.abs(y - frame.top) < reach;
                boolean nearBottom = Math.abs(y - frame.bottom) < reach;
                if ((nearLeft || nearRight) && (nearTop || nearBottom)) {
                    touchMode = 2;
                    dirX = nearRight ? 1 : -1;
                    dirY = nearBottom ? 1 : -1;
                } else if (frame.contains(x, y)) {
                    touchMode = 1;
                } else {
                    touchMode = 0;
                    return false;
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == 1) {
                    float dx = Math.max(-frame.left, Math.min(image.getWidth() - frame.right, x - lastX));
                    float dy = Math.max(-frame.top, Math.min(image.getHeight() - frame.bottom, y - lastY));
                    frame.offset(dx, dy);
                } else if (touchMode == 2) {
                    resizeTo(x, y, handleSize / s);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchMode = 0;
                return true;
        }
        return true;
    }

    /**
     * Moves the held corner towards the point, keeping the opposite corner, the image bounds and
     * the ratio if one is set.
     */
    private void resizeTo(float x, float y, float minSize) {
        float ax = dirX > 0 ? frame.left : frame.right;
        float ay = dirY > 0 ? frame.top : frame.bottom;
        float w = Math.max(minSize, dirX * (x - ax));
        float h = Math.max(minSize, dirY * (y - ay));
        w = Math.min(w, dirX > 0 ? image.getWidth() - ax : ax);
        h = Math.min(h, dirY > 0 ? image.getHeight() - ay : ay);
        if (ratioW > 0 && ratioH > 0) {
            if (w / h > ratioW / ratioH) {
                w = h * ratioW / ratioH;
            } else {
                h = w * ratioH / ratioW;
            }
        }
        frame.set(Math.min(ax, ax + dirX * w), Math.min(ay, ay + dirY * h), Math.max(ax, ax + dirX * w), Math.max(ay, ay + dirY * h));
    }
}
