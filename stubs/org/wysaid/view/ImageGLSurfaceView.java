// Stand-in for wysaid's GL filter view, written for this project: an ImageView showing its bitmap with the filter config applied by CGENativeLibrary; its callbacks are called synchronously.
package org.wysaid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import org.wysaid.nativePort.CGENativeLibrary;

public class ImageGLSurfaceView extends ImageView {

    private Bitmap source;
    private String config = "";
    private float intensity = 1.0f;
    private OnSurfaceCreatedCallback surfaceCreatedCallback;

    public interface OnSurfaceCreatedCallback {
        void surfaceCreated();
    }

    public interface QueryResultBitmapCallback {
        void get(Bitmap bmp);
    }

    public enum DisplayMode {
        DISPLAY_ASPECT_FIT
    }

    public ImageGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // The surface exists while the view is attached: the callback runs now if it is, else on attach.
    public void setSurfaceCreatedCallback(OnSurfaceCreatedCallback callback) {
        surfaceCreatedCallback = callback;
        if (callback != null && isAttachedToWindow()) {
            callback.surfaceCreated();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (surfaceCreatedCallback != null) {
            surfaceCreatedCallback.surfaceCreated();
        }
    }

    public void setDisplayMode(DisplayMode mode) {
        setScaleType(ScaleType.FIT_CENTER);
    }

    @Override
    public void setImageBitmap(Bitmap bmp) {
        source = bmp;
        show();
    }

    // A new config starts at full intensity.
    public void setFilterWithConfig(String config) {
        this.config = config;
        intensity = 1.0f;
        show();
    }

    public void setFilterIntensity(float intensity) {
        this.intensity = intensity;
        show();
    }

    // The whole config is one filter, index 0.
    public void setFilterIntensityForIndex(float intensity, int index) {
        setFilterIntensity(intensity);
    }

    // Hands over a new bitmap of the source's size (null without a source); the receiver owns it.
    public void getResultBitmap(QueryResultBitmapCallback callback) {
        Bitmap result = null;
        if (source != null) {
            result = CGENativeLibrary.filterImage_MultipleEffects(source, config, intensity);
            if (result == source) {
                result = source.copy(Bitmap.Config.ARGB_8888, true);
            }
        }
        // This runs on the caller's thread before the method returns; the GL view calls it later
        // from its render thread.
        callback.get(result);
    }

    private void show() {
        if (source != null && !source.isRecycled()) {
            super.setImageBitmap(CGENativeLibrary.filterImage_MultipleEffects(source, config, intensity));
        }
    }
}
