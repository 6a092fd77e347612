/*
 * Draws an image scaled to cover the view and centre-cropped, and lets a finger paint brush or
 * eraser strokes on a transparent layer over it. Each stroke is placed anchorDistance pixels above
 * the touch and previewed in a magnifier lens in the top-left corner. Touches build a smoothed
 * Path; on release it is copied with its Paint onto undoStack, and redrawHistory replays that
 * stack into committedBitmap, which onDraw copies into a fresh strokeLayer. Undo and redo move
 * records between the stacks and replay them. getResultBitmap reuses the records as a mask over
 * the crop the last onDraw chose, so it needs a draw with an image set first.
 */
package com.quanerix.automaticbackground.cutImageTool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Xfermode;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quanerix.automaticbackground.helpers.ImageStore;

import java.util.Stack;

public class CutDrawView extends View {
    /**
     * Touches are handled only while this is true, and every brush setter turns it on.
     */
    private boolean brushMode;
    private Bitmap originalBitmap;
    private int viewWidth;
    private int viewHeight;
    /**
     * Stroke width in pixels, shared by brush and eraser; it reaches brushPaint only when
     * resetBrush runs.
     */
    private float brushSize = 25;
    private int brushColor = Color.RED;
    private Paint brushPaint;
    /**
     * Brush alpha on the 0..255 scale used by Paint.setAlpha, so 100 is about 39% opaque.
     */
    private int opacity = 100;
    // Undo/Redo
    private Stack<StrokeRecord> undoStack = new Stack<>();
    /**
     * Holds strokes taken off undoStack by undo; any new stroke empties it.
     */
    private Stack<StrokeRecord> redoStack = new Stack<>();
    /**
     * Canvas over strokeLayer; onSizeChanged and onDraw always replace the two together.
     */
    private Canvas strokeCanvas;
    private Path currentPath;

    /**
     * Last accepted point of the current stroke, already shifted up by the anchor distance.
     */
    private float lastX;
    private float lastY;

    /**
     * When true, onDraw replays every record onto a fresh layer and, if a committed bitmap exists,
     * uses that layer as a mask that keeps the image only inside the strokes.
     */
    public boolean renderFromHistory = false;

    /**
     * Read only when initPaint or resetBrush configure the paint, so a change takes effect at the
     * next brush setter.
     */
    public boolean fillMode = false;
    public boolean eraserMode = false;

    /**
     * Transparent view-sized layer holding the strokes, drawn over the image at the end of each
     * onDraw.
     */
    Bitmap strokeLayer;
    /**
     * View-sized replay of undoStack, rebuilt by redrawHistory after each release, undo or redo.
     */
    Bitmap committedBitmap;
    // The part of the image the last draw showed (its centre crop), in image pixels.
    private Rect shownRect;
    Xfermode srcOverMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER);
    Xfermode srcMode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
    Xfermode clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

    /**
     * Snapshot of the view shown in the magnifying glass
     */
    private Bitmap magnifierBitmap;
    private BitmapShader magnifierShader;
    private Matrix shaderMatrix;
    private Paint shaderPaint;
    private Paint borderPaint;
    /**
     * Finger position from the latest event; the magnifier samples the point anchorDistance above
     * it.
     */
    private PointF lastTouchPoint;
    private PointF cursorPoint = new PointF();
    private boolean showMagnifier = false;
    private boolean showAnchors = false;
    /**
     * Pixels between the finger and the point that is actually painted, so the finger does not
     * cover the stroke.
     */
    float anchorDistance = 60f;

    /**
     * Set by any touch and cleared when a brush stroke ends; while it is true, onDraw paints the
     * live path.
     */
    boolean drawing = false;

    /**
     * This function will determine the ratio between the display view and the bitmap actual
     */
    private float computeScale(int viewWidth, int viewHeight, int imageWidth, int imageHeight) {


        // Cover scaling: fit the width, and if the height then falls short, fit the height
        // instead. With a 1080×1920 view and a 1000×1000 image, 1.08 × 1000 = 1080 < 1920, so the
        // scale becomes 1.92.
        float scale = (float) viewWidth / (float) imageWidth;

        if(scale * imageHeight < viewHeight){

            scale = (float) viewHeight/ (float) imageHeight;
        }

        return scale ;
    }
    /**
     * This function prepare the start of a new curve
     */
    private void startStroke(float touchX, float touchY) {


        // A new stroke discards everything that could be redone.
        redoStack.clear();
        currentPath.reset();
        currentPath.moveTo(touchX, touchY);
        this.lastX = touchX;
        this.lastY = touchY;
    }
    /**
     * This function expand the length of the curve
     */
    private void extendStroke(float touchX, float touchY) {

        float dx = Math.abs(touchX - lastX);
        float dy = Math.abs(touchY - lastY);
        // Moves under 4 px on both axes are dropped, which keeps the path from filling up with
        // tiny segments.
        if (dx >= 4 || dy >= 4) {

            // Uses the last point as the control point and the midpoint as the end: from (100,100)
            // to a touch at (110,100), the curve ends at (105,100).
            currentPath.quadTo(lastX, lastY, (touchX + lastX) / 2f, (touchY + lastY) / 2f);
            this.lastX = touchX;
            this.lastY = touchY;
        }
    }
    public CutDrawView(Context context) {
        this(context, null);
    }
    public CutDrawView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }
    public CutDrawView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }
    private void initPaint() {

        setLayerType(LAYER_TYPE_HARDWARE, null);
        brushPaint = new Paint();
        currentPath = new Path();
        brushPaint.setAntiAlias(true);
        brushPaint.setDither(true);
        brushPaint.setColor(brushColor);

        // At construction both mode flags are still false, so the brush starts as a stroke that
        // paints with SRC.
        if(fillMode)

            brushPaint.setStyle(Paint.Style.FILL);
        else
            brushPaint.setStyle(Paint.Style.STROKE);

        brushPaint.setStrokeJoin(Paint.Join.ROUND);
        brushPaint.setStrokeCap(Paint.Cap.ROUND);
        brushPaint.setStrokeWidth(brushSize);
        // Alpha is set after the colour, so the colour's own alpha is replaced by opacity.
        brushPaint.setAlpha(opacity);

        if(eraserMode)
            brushPaint.setXfermode(clearMode);
        else
            brushPaint.setXfermode(srcMode);

        lastTouchPoint = new PointF(0, 0);
        shaderMatrix = new Matrix();
        shaderPaint = new Paint();

    }
    /**
     * This class will store paint and path which is users drawn once
     */
    private class StrokeRecord {
        private Paint paint;
        private Path path;

        /**
         * Copies the path and the paint, so later edits to brushPaint or to the live path do not
         * change a recorded stroke.
         */
        StrokeRecord(Path p, Paint paint) {

            this.paint = new Paint(paint);
            this.path = new Path(p);
        }
        Paint getPaint() {
            return paint;
        }
        Path getPath() {
            return path;
        }
    }
    /**
     * Stop the new curve and save it into undoStack
     */
    private void finishStroke() {
        // Extends the curve to the last accepted point, since each quadTo stops at a midpoint
        // short of it.
        currentPath.lineTo(this.lastX, this.lastY);
        strokeCanvas.drawPath(currentPath, brushPaint);
        undoStack.push(new StrokeRecord(currentPath, brushPaint));
        currentPath = new Path();
    }
    /**
     * Re-applies size, opacity, fill and eraser settings to brushPaint and drops any unfinished
     * path. Every brush setter ends up here.
     */
    public void resetBrush() {

        brushMode = true;
        currentPath = new Path();

        brushPaint.setAntiAlias(true);
        brushPaint.setDither(true);

        if(fillMode)
            brushPaint.setStyle(Paint.Style.FILL);
        else
            brushPaint.setStyle(Paint.Style.STROKE);

        brushPaint.setStrokeJoin(Paint.Join.ROUND);
        brushPaint.setStrokeCap(Paint.Cap.ROUND);
        brushPaint.setStrokeWidth(brushSize);
        brushPaint.setAlpha(opacity);

        if(eraserMode)
            brushPaint.setXfermode(clearMode);
        else
            brushPaint.setXfermode(srcMode);


        lastTouchPoint = new PointF(0, 0);
        shaderMatrix = new Matrix();
        shaderPaint = new Paint();
    }
    /**
     * Needs viewWidth and viewHeight from an earlier onDraw, because a bitmap cannot be created
     * with a zero size. The previous committedBitmap is recycled and replaced.
     */
    public void redrawHistory() {

        if (committedBitmap != null && !committedBitmap.isRecycled())
            committedBitmap.recycle();

        committedBitmap =
                Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        Canvas cacheCanvas = new Canvas(committedBitmap);

        for (StrokeRecord record : undoStack) {

            Paint paint = record.getPaint();
            Xfermode temp = record.getPaint().getXfermode();
            // Each record's own Paint is changed in place: a non-clear stroke is drawn with SRC
            // and then left set to SRC_OVER for later replays.
            if(record.getPaint().getXfermode().equals(clearMode) == false)
             paint.setXfermode(srcMode);
            cacheCanvas.drawPath(record.getPath(), paint);
            if(temp != clearMode)
             paint.setXfermode(srcOverMode);
        }
        invalidate();
    }
    /**
     * Returns whether strokes remain to undo: with one stroke, the first call removes it and
     * returns false.
     */
    public boolean undo() {

        if (!undoStack.empty()) {

            redoStack.push(undoStack.pop());
            redrawHistory();
            invalidate();
        }
        return !undoStack.empty();
    }
    /**
     * Returns whether strokes remain to redo: with one undone stroke, the call restores it and
     * returns false.
     */
    public boolean redo() {

        if (!redoStack.empty()) {

            undoStack.push(redoStack.pop());
            redrawHistory();
            invalidate();
        }
        return !redoStack.empty();
    }
    public float getAnchorDistance() {
        return anchorDistance;
    }
    int getBrushColor() {
        return brushPaint.getColor();
    }
    boolean getBrushDrawingMode() {
        return brushMode;
    }
    float getBrushSize() {
        return brushSize;
    }
    /**
     * The eraser and the brush share brushSize.
     */
    float getEraserSize() {
        return brushSize;
    }
    /**
     * With no strokes, this returns originalBitmap itself. Otherwise the strokes form an opaque
     * mask, the view-sized image (the centre crop the view shows) is kept only inside it, and the
     * result is cropped to content.
     */
    public Bitmap getResultBitmap()  {

        Bitmap b = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        // b is the same crop the last onDraw showed, scaled to the view, so it lines up with the
        // strokes, which are stored in view coordinates.
        new Canvas(b).drawBitmap(originalBitmap, shownRect, new RectF(0, 0, viewWidth, viewHeight), null);

        Bitmap bmOverlay = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas overlayCanvas = new Canvas(bmOverlay);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setAlpha(180);
        paint.setMaskFilter(new BlurMaskFilter(10, BlurMaskFilter.Blur.OUTER));

        Bitmap tempOriginalBitmap = originalBitmap;

        Paint BlurPaint = new Paint();

        BlurPaint.setAntiAlias(true);

        BlurPaint.setAntiAlias(true);
        BlurPaint.setMaskFilter(new BlurMaskFilter(30, BlurMaskFilter.Blur.NORMAL));

        if(!undoStack.empty()) {

            for (StrokeRecord record : undoStack) {

                Paint _paint = record.getPaint();
                // Strokes are drawn at full alpha so the mask is opaque. Afterwards each record's
                // alpha is set to the current opacity, not to the value it was recorded with.
                _paint.setAlpha(255);

                Xfermode temp = record.getPaint().getXfermode();
                if(record.getPaint().getXfermode().equals(clearMode) == false)
                    _paint.setXfermode(srcMode);
                overlayCanvas.drawPath(record.getPath(), _paint);
                if(temp != clearMode)
                    _paint.setXfermode(srcOverMode);

                _paint.setAlpha(opacity);

            }
            Paint sourceINpaint = new Paint();
            sourceINpaint.setAntiAlias(true);
            sourceINpaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

            // SRC_IN keeps the image only where the overlay already has stroke alpha, which gives
            // the cut-out.
            overlayCanvas.drawBitmap(b, 0, 0, sourceINpaint);
            if(bmOverlay != null && bmOverlay.getWidth() != 0) {

                tempOriginalBitmap = ImageStore.cropToContent(bmOverlay);
            }
            bmOverlay.recycle();
        }
        return tempOriginalBitmap;
    }
    @Override
    protected void onDraw(Canvas canvas) {

        // Sizes are read from the canvas on every draw, and redrawHistory and getResultBitmap
        // depend on them.
        viewWidth = canvas.getWidth();
        viewHeight =  canvas.getHeight();

        if(originalBitmap != null )
        {
            final int src_w = originalBitmap.getWidth();
            final int src_h = originalBitmap.getHeight();

            //calc the ratio between screen resolution and image size
            final float scale = computeScale(viewWidth, viewHeight, src_w, src_h);

            final float scaledDest_w = scale * src_w;
            final float scaledDest_h = scale * src_h;

            // Half of the overflow, measured in image pixels, is trimmed from each side. With the
            // 1080×1920 view, the 1000×1000 image and scale 1.92: subRangeX = (1920 − 1080) / 1.92
            // / 2 = 218.75, so sub_src is (218,0,781,1000).
            final float subRangeX = (scaledDest_w - viewWidth)  / scale / 2;
            final float subRangeY = (scaledDest_h - viewHeight) / scale / 2;


            /* sub_src denotes location in src */
            int left =  (int) (0 + subRangeX);
            int top =   (int) (0 + subRangeY);
            int right = (int) (viewWidth / scale + subRangeX);
            int bottom = (int) (viewHeight / scale + subRangeY);
            Rect sub_src = new Rect(left, top, right, bottom);
            shownRect = sub_src;

            /* dst denotes location in dst */
            int left2 =  0 ;
            int top2 =   0 ;
            int right2 = viewWidth;
            int bottom2 = viewHeight;
            RectF dst = new RectF(left2, top2, right2, bottom2);


            canvas.drawBitmap(originalBitmap, sub_src, dst, null);


            // A fresh transparent layer on every frame, so strokes removed by undo do not linger.
            strokeLayer = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
            strokeCanvas = new Canvas(strokeLayer);

            if (renderFromHistory) {
                for (StrokeRecord record : undoStack) {
                    Paint paint = record.getPaint();
                    paint.setAlpha(255);
                    Xfermode temp = record.getPaint().getXfermode();
                    if(record.getPaint().getXfermode().equals(clearMode) == false)
                        paint.setXfermode(srcMode);
                    strokeCanvas.drawPath(record.getPath(), paint);
                    if(temp != clearMode)
                        paint.setXfermode(srcOverMode);

                    paint.setAlpha(opacity);
                }
            }
            else
            {
                if(committedBitmap != null && !committedBitmap.isRecycled())
                {
                    strokeCanvas.drawBitmap(committedBitmap, left2, top2, null);
                }
                // The live stroke is drawn only while a finger is down, on top of the committed
                // strokes.
                if(drawing)
                    strokeCanvas.drawPath(currentPath, brushPaint);


            }

        }
        else
        {

            // With no image, this relies on the layer made in onSizeChanged, cleared so that
            // undone strokes go and kept ones are not drawn over themselves.
            strokeLayer.eraseColor(Color.TRANSPARENT);
            for (StrokeRecord record : undoStack) {
                strokeCanvas.drawPath(record.getPath(), record.getPaint());
            }
            strokeCanvas.drawPath(currentPath, brushPaint);
        }


        // DST_IN keeps what is already on the canvas, the image, only where strokeLayer has alpha,
        // and hides it everywhere else.
        if(renderFromHistory && committedBitmap != null && !committedBitmap.isRecycled()) {

            Paint sourceINpaint = new Paint();
            sourceINpaint.setAntiAlias(true);
            sourceINpaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

            canvas.drawBitmap(strokeLayer, 0, 0, sourceINpaint);
        }
        else
        {
            canvas.drawBitmap(strokeLayer, 0, 0, null);
        }


        // magnifier
        if (!showMagnifier) {

            this.buildDrawingCache();
        }
        else
        {

            final Paint erasor = new Paint(Paint.ANTI_ALIAS_FLAG);
            erasor.setColor(brushColor);
            erasor.setStyle(Paint.Style.STROKE);
            float strokeWidth = 5f;
            erasor.setStrokeWidth(strokeWidth);
            // The ring's radius is (size − 5) / 2 with a 5-px stroke, so its outer edge sits at
            // half the brush width: with size 25 the radius is 10 and the edge 12.5.
            canvas.drawCircle(cursorPoint.x, cursorPoint.y - getAnchorDistance(), (getBrushSize() -  strokeWidth) / 2f, erasor);


            // showMagnifier is false during the capture, so any onDraw that the capture runs takes
            // the other branch instead of re-entering this one.
            showMagnifier = false;
            magnifierBitmap = ImageStore.getInstance().captureView(this);
            showMagnifier = true;

            magnifierShader = new BitmapShader(magnifierBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            shaderPaint = new Paint();
            shaderPaint.setShader(magnifierShader);
            shaderMatrix.reset();

            // A 50 px square around the stroke point is scaled into a square 0.15 h wide centred
            // on the lens. With height 1000 that square is (75,75,225,225), a 3x zoom.
            float magnifierScale = 50;

            // The lens radius is 15% of the view height but at least 150 px: 150 at height 1000,
            // 300 at height 2000. The lens sits in the top-left corner, centred at (radius,
            // radius).
            float radius = viewHeight * 0.1f * 1.5f < 150 ? 150 : viewHeight * 0.1f * 1.5f;

            // The sampled square is centred on the painted point, anchorDistance above the finger.
            RectF src = new RectF(lastTouchPoint.x - magnifierScale / 2, lastTouchPoint.y - getAnchorDistance() - magnifierScale / 2,
                    lastTouchPoint.x + magnifierScale / 2, lastTouchPoint.y - getAnchorDistance() + magnifierScale / 2);
            RectF dst = new RectF(radius - viewHeight * 0.075f, radius - viewHeight * 0.075f, radius + viewHeight * 0.075f, radius + viewHeight * 0.075f);

            shaderMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
            shaderPaint.getShader().setLocalMatrix(shaderMatrix);

            canvas.drawCircle(radius, radius, radius, shaderPaint);

            //draw border
            if (null == borderPaint) {
                borderPaint = new Paint();
                borderPaint.setStyle(Paint.Style.STROKE);
                borderPaint.setStrokeWidth(5);
                borderPaint.setColor(Color.WHITE);
            }
            canvas.drawCircle(radius, radius, radius, borderPaint);
        }

        // Preview after setAnchorDistance: a filled dot under the finger and the brush ring at the
        // point that would be painted.
        if(showAnchors) {
            final Paint cursor = new Paint(Paint.ANTI_ALIAS_FLAG);
            cursor.setColor(brushColor);
            canvas.drawCircle(cursorPoint.x, cursorPoint.y, 30, cursor);

            final Paint erasor = new Paint(Paint.ANTI_ALIAS_FLAG);
            erasor.setColor(brushColor);

            erasor.setStyle(Paint.Style.STROKE);
            float strokeWidth = 5f;
            erasor.setStrokeWidth(strokeWidth);
            canvas.drawCircle(cursorPoint.x, cursorPoint.y - getAnchorDistance(), (getBrushSize() -  strokeWidth) / 2f, erasor);
        }


    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Zero sizes are skipped because a bitmap cannot have a zero dimension; onDraw's no-image
        // path draws on the layer made here.
        if (w > 0 && h > 0) {
            strokeLayer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            strokeCanvas = new Canvas(strokeLayer);
        }
    }
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {

        // Set on every event, even when brush mode is off and the touch is declined; any touch
        // also hides the anchor preview.
        drawing = true;
        showAnchors = false;

        lastTouchPoint.x = event.getX();
        lastTouchPoint.y = event.getY();
        cursorPoint.x = event.getX();
        cursorPoint.y = event.getY();


        float touchX;
        float touchY;
        if (brushMode) {

            touchX = event.getX();
            // The stroke point is shifted up: a touch at y 500 with an anchor distance of 60
            // paints at y 440.
            touchY = event.getY() - getAnchorDistance();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    showMagnifier = true;
                    this.startStroke(touchX, touchY);
                    break;
                case MotionEvent.ACTION_MOVE:
                    showMagnifier = true;
                    extendStroke(touchX, touchY);
                    break;
                case MotionEvent.ACTION_UP:
                    showMagnifier = false;
                    finishStroke();
                    drawing = false;
                    // Rebuilds committedBitmap so the finished stroke stays visible once drawing
                    // is cleared.
                    redrawHistory();
                    break;
            }
            this.invalidate();
            return true;
        }

        return false;
    }
    /**
     * Shows the anchor preview so the new distance can be seen before the next stroke.
     */
    public void setAnchorDistance(float distance) {
        anchorDistance = distance;
        showAnchors = true;
        this.invalidate();
    }
    /**
     * The colour's alpha is overridden by opacity when setBrushDrawingMode resets the brush.
     */
    public void setBrushColor(@ColorInt int color) {
        brushPaint.setColor(color);
        setBrushDrawingMode(true);
    }
    /**
     * Turning the mode off only stops touch handling; it neither hides the view nor changes the
     * paint.
     */
    public void setBrushDrawingMode(boolean enabled) {
        brushMode = enabled;
        if (brushMode){
            this.setVisibility(VISIBLE);

            resetBrush();

        }

    }
    public void setBrushEraserColor(@ColorInt int color) {
        brushPaint.setColor(color);
        setBrushDrawingMode(true);
    }
    public void setBrushEraserSize(float brushEraserSize) {
        brushSize = brushEraserSize;
        setBrushDrawingMode(true);
    }
    public void setBrushSize(float brushSize) {
        this.brushSize = brushSize;
        setBrushDrawingMode(true);
    }
    /**
     * Enabling the eraser forces fill off, and disabling it leaves fill off; resetBrush then picks
     * CLEAR or SRC.
     */
    public void setEraser(boolean eraserMode){

        this.eraserMode = eraserMode;

        brushMode = true;

        if(this.eraserMode)
            fillMode = false;
        resetBrush();
        invalidate();

    }
    public void setOpacity(int opacity) {
        this.opacity = opacity;
        setBrushDrawingMode(true);
    }
    /**
     * No redraw is requested here, so the image appears at the next invalidate.
     */
    public void setOriginalBit(Bitmap bitmap) {
        originalBitmap = bitmap;
    }
    public void setShowAnchors(boolean show) {
        showAnchors = show;
        this.invalidate();
    }
}
