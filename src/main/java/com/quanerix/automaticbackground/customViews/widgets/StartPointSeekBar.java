/*
 * A horizontal seek bar whose coloured progress band runs from a fixed default value to the thumb,
 * so the band can grow on either side of the start point. Progress is kept as a fraction in 0..1.
 * normalizedToX and xToNormalized map that fraction to and from pixels inside a padding of half
 * the thumb width, and normalizedToValue and valueToNormalized map it to and from the min..max
 * range. A touch that begins on the thumb drags it, reporting moves through onValueChanged and the
 * release through onValueCommitted. setProgress and setRange change the bar from code without
 * notifying the listener.
 */
package com.quanerix.automaticbackground.customViews.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.quanerix.automaticbackground.R;
import com.quanerix.automaticbackground.StyleableIds;

public class StartPointSeekBar extends View {

    /**
     * Colour of the full-width background track; progressColor fills only the band between the
     * default value and the thumb.
     */
    private final int trackColor;
    private final int progressColor;

    /**
     * Half of the larger of the two thumb bitmaps' sizes, so both thumb states share one hit area
     * and one layout size.
     */
    private final float thumbHalfWidth;
    private final float thumbHalfHeight;
    /**
     * Track thickness is 30% of half the thumb height, and onDraw then shrinks it further by 11%
     * of the view height.
     */
    private final float trackHeight;
    /**
     * Equals thumbHalfWidth, so a thumb centred at either end of the track still lies inside the
     * view.
     */
    private final float horizontalPadding;

    /**
     * Set on ACTION_DOWN only when the touch lands on the thumb; ACTION_MOVE is ignored while it
     * is false, and UP and CANCEL clear it.
     */
    private boolean thumbPressed;

    private Bitmap thumbBitmap;
    private Bitmap pressedThumbBitmap;

    /**
     * The value range and the start point of the progress band, all read from attributes or set
     * through setRange.
     */
    private float minValue;
    private float maxValue;
    private float defaultValue;

    /**
     * Thumb position as a fraction of the track: 0 at the left end, 1 at the right end.
     */
    private float normalizedProgress = 0;
    /**
     * When true, each ACTION_MOVE on the pressed thumb reports its value through onValueChanged,
     * not just the release.
     */
    private boolean notifyOnMove = true;

    // determines whether the seek bar is being dragged or merely single-tapped
    private boolean dragging;

    // shared paint for drawing the track and the thumb
    private static final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Progress colour used when the attribute is absent.
     */
    private static final int highlightColor = Color.argb(0xFF, 0x33, 0xb5, 0xe5);

    private SeekBarChangeListener listener;

    private int activePointerId = 255;
    /**
     * Distance in pixels a pointer may move before a hold counts as a drag, scaled for the device
     * by ViewConfiguration.
     */
    private int touchSlop;
    /**
     * X of the active pointer when it went down, used as the origin for the touch-slop test.
     */
    private float lastTouchX;


    public StartPointSeekBar(Context context) {
        this(context, null);
    }

    public StartPointSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads the StartPointSeekBar styleable attributes. Missing ones fall back to the brush_scroll
     * drawable, a -100..100 range with default 0, a grey track and highlightColor for progress.
     */
    public StartPointSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        final TypedArray a = context.obtainStyledAttributes(
                attrs,
                StyleableIds.StartPointSeekBarStyleable.StartPointSeekBar,
                defStyle,
                0
        );
        Drawable thumb = a.getDrawable(5);
        if (thumb == null) {
            thumb = ContextCompat.getDrawable(context, R.drawable.brush_scroll);
        }
        // Both thumbs must be BitmapDrawables, because this cast throws for any other kind of
        // drawable.
        thumbBitmap = ((BitmapDrawable) thumb).getBitmap();

        Drawable pressedThumb = a.getDrawable(6);
        if (pressedThumb == null) {
            pressedThumb = ContextCompat.getDrawable(context, R.drawable.brush_scroll);
        }
        pressedThumbBitmap = ((BitmapDrawable) pressedThumb).getBitmap();

        minValue = a.getFloat(3, -100);
        maxValue = a.getFloat(2, 100);
        defaultValue = a.getFloat(4, 0);

        trackColor = a.getColor(0, Color.GRAY);
        progressColor = a.getColor(1, highlightColor);

        // recycle releases the TypedArray, so every attribute must be read before this line.
        a.recycle();

        final float thumbWidth = Math.max(thumbBitmap.getWidth(), pressedThumbBitmap.getWidth());
        final float thumbHeight = Math.max(thumbBitmap.getHeight(), pressedThumbBitmap.getHeight());
        thumbHalfWidth = 0.5f * thumbWidth;
        thumbHalfHeight = 0.5f * thumbHeight;
        // With a 40-px-high thumb, thumbHalfHeight is 20 and trackHeight is 6.
        trackHeight = 0.3f * thumbHalfHeight;

        horizontalPadding = thumbHalfWidth;

        setFocusable(true);
        setFocusableInTouchMode(true);

        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * Maps 0..1 onto the track between the paddings. With width 300 and padding 20 the span is
     * 260, so 0.5 gives 20 + 130 = 150. Values outside 0..1 are not clamped and land past the
     * track ends.
     */
    private float normalizedToX(double normalizedValue) {

        double startValue = horizontalPadding;

        double widthEndValue = getWidth() - (2.0f * horizontalPadding);

        return (float) (startValue + normalizedValue * widthEndValue);
    }

    /*
     * Converts a pixel position on the screen to the 0..1 range
     */
    private float xToNormalized(float screenCoord) {

        final int width = getWidth();
        if (width <= 2 * horizontalPadding) {
            // prevent division by zero, simply return 0.
            return 0f;
        } else {
            // Inverse of normalizedToX, clamped to 0..1. With width 300 and padding 20, x = 150
            // gives 0.5, and x = 5 gives a negative fraction that is raised to 0.
            float result = (screenCoord - horizontalPadding) / (width - 2.0f * horizontalPadding);
            return Math.min(1.0f, Math.max(0.0f, result));
        }
    }

    /*
     * Draws the thumb horizontally centered at pixelCenterX and vertically centered in the view.
     */
    private void drawThumb(float pixelCenterX, boolean pressed, Canvas canvas) {
        canvas.drawBitmap(pressed ? pressedThumbBitmap : thumbBitmap,
                pixelCenterX - thumbHalfWidth,
                0.5f * getHeight() - thumbHalfHeight,
                trackPaint);
    }

    private void handlePointerUp(MotionEvent event) {
        // Pulls the index of the pointer that went up out of the action bits.
        final int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        final int pointerId = event.getPointerId(pointerIndex);

        if (pointerId == activePointerId) {
            // This was our active pointer going up. Choose a new
            // active pointer and adjust accordingly.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            // The replacement is whichever of pointer indices 0 and 1 did not lift, so only those
            // two indices are ever chosen.
            lastTouchX = event.getX(newPointerIndex);
            activePointerId = event.getPointerId(newPointerIndex);
        }
    }

    /*
     * Returns true if the pointer is on the given thumb.
     */
    private boolean isNearThumb(float touchX, double normalizedThumbValue) {
        // A touch counts as on the thumb when it lies within half the thumb width of the thumb
        // centre horizontally; the vertical position is not checked.
        return (Math.abs(touchX - normalizedToX(normalizedThumbValue)) <= thumbHalfWidth);
    }

    /*
     * Converts a normalized value to a value in the min/max range.
     */
    private float normalizedToValue(float normalized) {
        // Linear map from 0..1 to min..max. With -100..100, 0.25 gives -100 + 0.25 × 200 = -50.
        return minValue + normalized * (maxValue - minValue);
    }

    /*
     * Converts the X coordinate of the active pointer to a normalized value and sets the thumb.
     */
    private void trackTouch(MotionEvent event) {
        // Reads the active pointer's X rather than index 0, so a second finger that has taken over
        // keeps steering the thumb.
        final int pointerIndex = event.findPointerIndex(activePointerId);
        final float touchX = event.getX(pointerIndex);
        setNormalizedValue(xToNormalized(touchX));
    }

    /*
     * Converts the given value to a normalized position.
     */
    private float valueToNormalized(float value) {
        if (0.0f == maxValue - minValue) {
            // prevent division by zero, simply return 0.
            return 0.0f;
        }
        // With -100..100, value 0 gives (0 + 100) / 200 = 0.5. Values outside the range yield
        // fractions outside 0..1.
        return (value - minValue) / (maxValue - minValue);
    }

    /**
     * Tries to claim the user's drag motion, and requests disallowing any ancestors from stealing events in the drag.
     */
    private void requestNoIntercept() {
        // Make sure we don't steal the touch events.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * Returns true if the given X coordinate is on the thumb at the current progress.
     */
    private boolean isTouchOnThumb(float touchX) {
        return isNearThumb(touchX, normalizedProgress);
    }

    /*
    * Sets the normalized progress, never below 0.
    */
    private void setNormalizedValue(float value) {
        // Only the lower bound is enforced here, because callers pass values from xToNormalized,
        // which are already capped at 1. The redraw moves the thumb, but no listener is notified.
        normalizedProgress = Math.max(0, value);
        invalidate();
    }

    void startDrag() {
        this.dragging = true;
    }

    /**
     * The normalized thumb position is kept, so the value it reports changes with the range: 0.5
     * means 0 in -100..100 but 5 in 0..10.
     */
    public void setRange(float minValue, float maxValue, float defaultValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.defaultValue = defaultValue;
        invalidate();
    }

    void stopDrag() {
        this.dragging = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The track is thinned by 11% of the view height. With a 40-px thumb (trackHeight 6) in a
        // 40-px view, round(4.4) = 4 is subtracted, and a 2-px band is drawn about the centre
        // line.
        final float reducingTrackHeight = (Math.round(11f * getHeight() / 100));
        RectF rect = new RectF(horizontalPadding,
                0.5F * (getHeight() - (trackHeight - reducingTrackHeight)),
                getWidth() - horizontalPadding,
                0.5F * (getHeight() + (trackHeight - reducingTrackHeight)));

        // trackPaint is static and shared by every instance, so its colour is set before each
        // rectangle is drawn.
        trackPaint.setColor(trackColor);
        canvas.drawRect(rect, trackPaint);


        // The progress band spans from the default value's x to the thumb's x, whichever is
        // further left. With default 0 in -100..100 and the thumb at 0.25, the band runs from the
        // thumb to the centre.
        if (normalizedToX(valueToNormalized(defaultValue)) < normalizedToX(normalizedProgress)) {
            rect.left = normalizedToX(valueToNormalized(defaultValue));
            rect.right = normalizedToX(normalizedProgress);
        } else {
            rect.right = normalizedToX(valueToNormalized(defaultValue));
            rect.left = normalizedToX(normalizedProgress);
        }
        trackPaint.setColor(progressColor);
        canvas.drawRect(rect, trackPaint);

        drawThumb(normalizedToX(normalizedProgress), thumbPressed, canvas);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Use a default width when unspecified; the height never exceeds the thumb height.
        int desiredWidth = 200;

        int measuredWidth;
        int measuredHeight;

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // An unconstrained width falls back to 200 px; any other mode, AT_MOST included, takes the
        // offered size as it is.
        if (widthMode == MeasureSpec.UNSPECIFIED) {
            measuredWidth = desiredWidth;
        } else {
            float width = MeasureSpec.getSize(widthMeasureSpec);
            measuredWidth = (int) (width);
        }

        // Height is capped at the unpressed thumb's height, not the larger of the two thumbs that
        // thumbHalfHeight uses.
        int minHeight = thumbBitmap.getHeight();

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode == MeasureSpec.UNSPECIFIED) {
            measuredHeight = minHeight;
        } else {
            float height = MeasureSpec.getSize(heightMeasureSpec);
            measuredHeight = (int) Math.min(minHeight, height);
        }
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar returns false, so it does not consume the event.
        if (!isEnabled()) {
            return false;
        }
        int pointerIndex;
        // Masking drops the pointer-index bits, so pointer down and up events match their cases
        // below.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The last pointer in the event becomes the active one, and its down x is kept for
                // the touch-slop test.
                activePointerId = event.getPointerId(event.getPointerCount() - 1);

                lastTouchX = event.getX(event.findPointerIndex(activePointerId));

                thumbPressed = isTouchOnThumb(lastTouchX);
                // A touch off the thumb is passed to the default View handling and its result is
                // returned; no drag starts.
                if (!thumbPressed) {
                    return super.onTouchEvent(event);
                }
                setPressed(true);
                invalidate();
                startDrag();
                // The thumb jumps to the finger's x at once, and requestNoIntercept keeps a
                // scrolling parent from taking over the gesture.
                trackTouch(event);
                requestNoIntercept();

                break;
            case MotionEvent.ACTION_UP:
                // Both branches move the thumb to the release point; the click path only wraps
                // that move in a drag start and stop.
                if (dragging) {
                    trackTouch(event);
                    stopDrag();
                    setPressed(false);
                } else {
                    // Touch up when we never crossed the touch slop, so treat this as a click.
                    startDrag();
                    trackTouch(event);
                    stopDrag();
                }
                thumbPressed = false;
                invalidate();

                // On release the listener hears the final value twice: first as a change, then as
                // the commit.
                if (listener != null) {
                    listener.onValueChanged(this, normalizedToValue(normalizedProgress));
                    listener.onValueCommitted(this, normalizedToValue(normalizedProgress));
                }

                break;
            case MotionEvent.ACTION_MOVE:
                // Moves are ignored unless the gesture began on the thumb.
                if (thumbPressed) {
                    if (dragging) {
                        trackTouch(event);
                    } else {
                        pointerIndex = event.findPointerIndex(activePointerId);
                        final float x = event.getX(pointerIndex);

                        // Until the finger moves farther than the touch slop from its down x, the
                        // thumb stays where it is.
                        if (Math.abs(x - lastTouchX) > touchSlop) {
                            setPressed(true);
                            invalidate();
                            startDrag();
                            trackTouch(event);
                            requestNoIntercept();
                        }
                    }

                    // The value is reported even when the move stayed within the slop and the
                    // thumb did not move.
                    if (notifyOnMove) {
                        if (listener != null) {
                            listener.onValueChanged(this, normalizedToValue(normalizedProgress));
                        }
                    }
                }

                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled hold ends like a release: the thumb is let go and its value
                // committed.
                if (dragging) {
                    stopDrag();
                    setPressed(false);
                    if (listener != null) {
                        listener.onValueCommitted(this, normalizedToValue(normalizedProgress));
                    }
                }
                thumbPressed = false;
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_DOWN: {
                // The finger that just went down becomes the active pointer, and the thumb follows
                // it from then on.
                final int index = event.getActionIndex();
                lastTouchX = event.getX(index);
                activePointerId = event.getPointerId(index);
                invalidate();
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
                handlePointerUp(event);
                invalidate();
                break;
        }
        return true;
    }


    /**
     * Replaces any previous listener; with null, every notification is skipped.
     */
    public void setOnSeekBarChangeListener(SeekBarChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Out-of-range values are clamped first: with -100..100, 150 becomes 1.0 and -150 becomes 0.
     * The listener is not told.
     */
    public void setProgress(float value) {

        float normalValue = valueToNormalized(value);
        if (value < minValue) {
            normalValue = valueToNormalized(minValue);
        }
        if (value > maxValue) {
            normalValue = valueToNormalized(maxValue);
        }

        normalizedProgress = normalValue;
        invalidate();
    }

    public void setThumbColor(int color) {

        // An immutable bitmap cannot back a Canvas, so a mutable copy is made first and replaces
        // the field.
        if (!thumbBitmap.isMutable()) {
            thumbBitmap = thumbBitmap.copy(thumbBitmap.getConfig(), true);
        }

        Canvas canvas = new Canvas(thumbBitmap);
        // SRC_IN paints the colour only where the bitmap already has alpha, so the thumb keeps its
        // shape and takes the single colour.
        canvas.drawColor(color, PorterDuff.Mode.SRC_IN);

        if (!pressedThumbBitmap.isMutable()) {
            pressedThumbBitmap = pressedThumbBitmap.copy(pressedThumbBitmap.getConfig(), true);
        }

        canvas.setBitmap(pressedThumbBitmap);
        canvas.drawColor(color, PorterDuff.Mode.SRC_IN);

        invalidate();
    }

    /**
     * A callback that notifies clients when the value is changed by a touch gesture
     * and when the gesture ends.
     */
    public interface SeekBarChangeListener {

        /**
         * Called with the value in the min..max range on each move of the pressed thumb while
         * notifyOnMove is set, and again on release.
         */
        void onValueChanged(StartPointSeekBar seekBar, float value);

        /**
         * Called when a touch gesture ends: always on release, and on cancel only if a drag was
         * under way.
         */
        void onValueCommitted(StartPointSeekBar seekBar, float value);
    }
}
