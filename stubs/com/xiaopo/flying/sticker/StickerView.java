// Stand-in for the sticker library com.xiaopo.flying.sticker, written for this project: a FrameLayout that draws its stickers over its children, selects and drags them by touch and shows the corner icons of the selected one.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class StickerView extends FrameLayout {
    private final List<h> stickers = new ArrayList<>();
    /**
     * In this stub the icon list starts empty, so none show until setIcons is called; the
     * library's view sets up default delete, zoom and flip icons in its constructor.
     */
    private List<b> icons = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float iconRadius;
    private final int touchSlop;
    private final Matrix downMatrix = new Matrix();
    private PointF downCentre = new PointF();
    private float downX, downY, downDistance, downAngle;
    private long lastClickTime = -ViewConfiguration.getDoubleTapTimeout();
    private h current;
    private b currentIcon;
    private a_2 listener;
    private boolean locked, constrained;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iconRadius = 15 * getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setColor(Color.WHITE);
        borderPaint.setAlpha(160);
        borderPaint.setStrokeWidth(2);
    }

    /** Listener of sticker events. */
    public interface a_2 {
        /** Touch on empty space. */
        void a();

        /** Added. */
        void a(h sticker);

        /** Clicked. */
        void b(h sticker);

        /** Deleted. */
        void c(h sticker);

        /** Drag finished. */
        void d(h sticker);

        /** Touched down. */
        void e(h sticker);

        /** Zoom (icon) finished. */
        void f(h sticker);

        /** Flipped. */
        void g(h sticker);

        /** Double-tapped. */
        void h(h sticker);
    }

    public h getCurrentSticker() {
        return current;
    }

    public void setIcons(List<b> icons) {
        this.icons = icons;
        invalidate();
    }

    public void a(a_2 listener) {
        this.listener = listener;
    }

    /** Locked: no touch handling and no icons. */
    public void a(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    /** Constrained: a dragged sticker keeps its centre inside the view. */
    public void b(boolean constrained) {
        this.constrained = constrained;
    }

    /** Adds the sticker in the middle, fitted into half the view, and selects it. */
    public void e(final h sticker) {
        if (getWidth() == 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    e(sticker);
                }
            });
            return;
        }
        float scale = Math.min(getWidth() / (float) sticker.width(), getHeight() / (float) sticker.height()) / 2;
        place(sticker, new PointF(getWidth() / 2f, getHeight() / 2f), scale, 0);
    }

    /** Adds the sticker fitted into width x height around centre, turned by angle degrees, and selects it. */
    public void a(h sticker, PointF centre, int width, int height, float angle) {
        place(sticker, centre, Math.min(width / (float) sticker.width(), height / (float) sticker.height()), angle);
    }

    private void place(h sticker, PointF centre, float scale, float angle) {
        sticker.matrix.setScale(scale, scale);
        sticker.matrix.postTranslate(centre.x - sticker.width() * scale / 2, centre.y - sticker.height() * scale / 2);
        sticker.matrix.postRotate(angle, centre.x, centre.y);
        stickers.add(sticker);
        current = sticker;
        if (listener != null) {
            listener.a(sticker);
        }
        invalidate();
    }

    /** Shows a changed sticker; a sticker not yet on the view takes the place of the selected one. */
    public void c(h sticker) {
        if (current != null && !stickers.contains(sticker)) {
            sticker.matrix.set(current.matrix);
            sticker.flipped = current.flipped;
            stickers.set(stickers.indexOf(current), sticker);
            current = sticker;
        }
        invalidate();
    }

    /** Removes the sticker. */
    public void d(h sticker) {
        if (stickers.remove(sticker)) {
            if (current == sticker) {
                current = null;
            }
            if (listener != null) {
                listener.c(sticker);
            }
            invalidate();
        }
    }

    /** Selects the sticker; null clears the selection. */
    public void f(h sticker) {
        current = sticker;
        invalidate();
    }

    /** Removes every sticker. */
    public void f() {
        stickers.clear();
        current = null;
        invalidate();
    }

    /** Clears the selection and renders the whole view (background, children, stickers) to a bitmap. */
    public Bitmap g() {
        current = null;
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (h sticker : stickers) {
            sticker.draw(canvas);
        }
        if (current == null || locked) {
            return;
        }
        float[] p = current.corners();
        canvas.drawLine(p[0], p[1], p[2], p[3], borderPaint);
        canvas.drawLine(p[0], p[1], p[4], p[5], borderPaint);
        canvas.drawLine(p[2], p[3], p[6], p[7], borderPaint);
        canvas.drawLine(p[4], p[5], p[6], p[7], borderPaint);
        for (b icon : icons) {
            icon.x = p[icon.position * 2];
            icon.y = p[icon.position * 2 + 1];
            icon.draw(canvas, iconRadius);
        }
    }

    private b iconAt(float x, float y) {
        if (current != null) {
            for (b icon : icons) {
                if (Math.hypot(x - icon.x, y - icon.y) <= iconRadius) {
                    return icon;
                }
            }
        }
        return null;
    }

    private h stickerAt(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!locked && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            return iconAt(event.getX(), event.getY()) != null || stickerAt(event.getX(), event.getY()) != null;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        // This stub handles only one-finger gestures: a second finger neither zooms nor turns the
        // sticker. In the library, a two-finger gesture zooms and turns the selected sticker.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                currentIcon = iconAt(x, y);
                if (currentIcon == null) {
                    current = stickerAt(x, y);
                    invalidate();
                    if (current == null) {
                        if (listener != null) {
                            listener.a();
                        }
                        return false;
                    }
                    if (listener != null) {
                        listener.e(current);
                    }
                }
                downMatrix.set(current.matrix);
                downCentre = current.centre();
                downDistance = (float) Math.hypot(x - downCentre.x, y - downCentre.y);
                downAngle = (float) Math.atan2(y - downCentre.y, x - downCentre.x);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (current == null) {
                    return false;
                }
                if (currentIcon != null) {
                    currentIcon.event.move(this, event);
                } else {
                    current.matrix.set(downMatrix);
                    current.matrix.postTranslate(x - downX, y - downY);
                    if (constrained) {
                        PointF centre = current.centre();
                        current.matrix.postTranslate(Math.max(0, -centre.x) + Math.min(0, getWidth() - centre.x),
                                Math.max(0, -centre.y) + Math.min(0, getHeight() - centre.y));
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (current == null) {
                    return false;
                }
                if (currentIcon != null) {
                    currentIcon.event.up(this, event);
                } else if (Math.abs(x - downX) < touchSlop && Math.abs(y - downY) < touchSlop) {
                    if (listener != null) {
                        listener.b(current);
                        if (event.getEventTime() - lastClickTime < ViewConfiguration.getDoubleTapTimeout()) {
                            listener.h(current);
                        }
                    }
                    lastClickTime = event.getEventTime();
                } else if (listener != null) {
                    listener.d(current);
                }
                currentIcon = null;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    /** Zoom icon drag: scales and turns the selected sticker about its centre, following the finger. */
    void zoomAndRotate(MotionEvent event) {
        float dx = event.getX() - downCentre.x;
        float dy = event.getY() - downCentre.y;
        current.matrix.set(downMatrix);
        current.matrix.postScale((float) Math.hypot(dx, dy) / downDistance, (float) Math.hypot(dx, dy) / downDistance, downCentre.x, downCentre.y);
        current.matrix.postRotate((float) Math.toDegrees(Math.atan2(dy, dx) - downAngle), downCentre.x, downCentre.y);
    }

    void zoomFinished() {
        if (listener != null) {
            listener.f(current);
        }
    }

    /** Mirrors the selected sticker horizontally. */
    void flipCurrent() {
        current.flipped = !current.flipped;
        if (listener != null) {
            listener.g(current);
        }
    }
}
