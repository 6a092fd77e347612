// Stand-in for otaliastudios ZoomLayout with the scroll-event hook (written for this project): a FrameLayout whose one child is pinch-zoomed and panned by its scale and translation; one-finger moves go to the hook when one-finger scroll is off.
package com.otaliastudios.zoom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class ZoomLayout extends FrameLayout {
    private static final float MAX_ZOOM = 10.0f;
    private float zoom = 1.0f;
    /** Child translation; the child is scaled around its top-left corner. */
    private float transX;
    private float transY;
    private boolean oneFingerScrollEnabled = true;
    private c scrollEvent;
    /** A second finger took part in the current gesture. */
    private boolean pinching;
    private float lastX;
    private float lastY;
    private float startSpan;
    private float startZoom;
    /** Child point under the pinch focus when the pinch started. */
    private float contentX;
    private float contentY;

    public ZoomLayout(Context context) {
        super(context);
    }

    public ZoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getZoom() {
        return zoom;
    }

    /**
     * Where the child's left edge is drawn, in this layout's pixels; a child x shows at
     * getScaledPanX() + x * getZoom().
     */
    public float getScaledPanX() {
        View child = getChildAt(0);
        return (child == null ? 0 : child.getLeft()) + transX;
    }

    public float getScaledPanY() {
        View child = getChildAt(0);
        return (child == null ? 0 : child.getTop()) + transY;
    }

    public void setOneFingerScrollEnabled(boolean enabled) {
        oneFingerScrollEnabled = enabled;
    }

    public void setGetScrollEvent(c scrollEvent) {
        this.scrollEvent = scrollEvent;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * No fling, overscroll or animated zoom here, unlike the library's ZoomLayout.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pinching = false;
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                pinching = true;
                startGesture(event, -1);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                startGesture(event, event.getActionIndex());
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    float fx = focusX(event, -1);
                    float fy = focusY(event, -1);
                    zoom = Math.max(1.0f, Math.min(MAX_ZOOM, startZoom * span(event, -1, fx, fy) / startSpan));
                    View child = getChildAt(0);
                    transX = fx - contentX * zoom - (child == null ? 0 : child.getLeft());
                    transY = fy - contentY * zoom - (child == null ? 0 : child.getTop());
                    apply();
                } else if (oneFingerScrollEnabled) {
                    transX += event.getX() - lastX;
                    transY += event.getY() - lastY;
                    lastX = event.getX();
                    lastY = event.getY();
                    apply();
                } else if (!pinching && scrollEvent != null) {
                    scrollEvent.a(event);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (scrollEvent != null) {
                    scrollEvent.b(event);
                }
                break;
        }
        return true;
    }

    /**
     * Starts a pinch from the fingers that stay (all but skipIndex), or a one-finger pan when one
     * stays.
     */
    private void startGesture(MotionEvent event, int skipIndex) {
        int count = event.getPointerCount() - (skipIndex < 0 ? 0 : 1);
        float fx = focusX(event, skipIndex);
        float fy = focusY(event, skipIndex);
        if (count >= 2) {
            startSpan = Math.max(1.0f, span(event, skipIndex, fx, fy));
            startZoom = zoom;
            contentX = (fx - getScaledPanX()) / zoom;
            contentY = (fy - getScaledPanY()) / zoom;
        } else {
            lastX = fx;
            lastY = fy;
        }
    }

    private static float focusX(MotionEvent event, int skipIndex) {
        float sum = 0;
        int n = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skipIndex) {
                sum += event.getX(i);
                n++;
            }
        }
        return sum / n;
    }

    private static float focusY(MotionEvent event, int skipIndex) {
        float sum = 0;
        int n = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skipIndex) {
                sum += event.getY(i);
                n++;
            }
        }
        return sum / n;
    }

    /** Twice the mean distance of the fingers from the focus. */
    private static float span(MotionEvent event, int skipIndex, float fx, float fy) {
        float sum = 0;
        int n = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skipIndex) {
                sum += (float) Math.hypot(event.getX(i) - fx, event.getY(i) - fy);
                n++;
            }
        }
        return 2 * sum / n;
    }

    /**
     * Keeps the zoomed child covering the area it covers unzoomed, then sets its scale and
     * translation.
     */
    private void apply() {
        View child = getChildAt(0);
        if (child == null) {
            return;
        }
        transX = Math.max(child.getWidth() * (1 - zoom), Math.min(0, transX));
        transY = Math.max(child.getHeight() * (1 - zoom), Math.min(0, transY));
        child.setPivotX(0);
        child.setPivotY(0);
        child.setScaleX(zoom);
        child.setScaleY(zoom);
        child.setTranslationX(transX);
        child.setTranslationY(transY);
    }
}
