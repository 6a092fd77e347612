/*
 * Draws an image with a user-painted erase mask over it and can export the masked result at full
 * resolution. handleTouch builds a path stroke by stroke; each finished stroke, and each image
 * entry from addImageEntry, goes on an undo stack, and renderHistory replays that stack into
 * renderedBitmap at view size. Every onDraw recomputes the center-crop mapping of originalBitmap
 * (srcRect onto dstRect), rebuilds the view-sized mask from renderedBitmap plus the live stroke,
 * and composites it with DST_OUT, or DST_IN in active crop mode. applyMask and getResultBitmap
 * reuse that mask and srcRect, so they depend on an onDraw having run with an original loaded.
 */
package com.quanerix.automaticbackground.customViews.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.quanerix.automaticbackground.model.ToolMode.EraserMode;

import java.util.Stack;

public class ErDrawView extends View {
    /**
     * View-sized mask, recreated on every onDraw with an original and in onSizeChanged; its opaque
     * pixels mark what is removed, or what is kept in crop mode.
     */
    Bitmap maskBitmap;
    /**
     * Bitmap-sized layer that stampBitmap draws into; in MAGIC2 mode onDraw copies its visible
     * part into the mask while a stroke is live.
     */
    Bitmap magicBitmap;
    Canvas magicCanvas;
    /**
     * Full-resolution output: onDraw recycles and reallocates it every frame and applyMask fills
     * it, which is why getResultBitmap hands out a copy.
     */
    public Bitmap resultBitmap;
    Canvas resultCanvas;
    /**
     * History replayed at view size by renderHistory; outside crop mode onDraw copies it into the
     * mask.
     */
    public Bitmap renderedBitmap;
    public Bitmap originalBitmap;
    String originalPath;
    /**
     * Region of originalBitmap, in bitmap pixels, that onDraw shows; dstRect is the whole view it
     * maps onto.
     */
    Rect srcRect;
    RectF dstRect;
    private boolean brushDrawingMode;
    private int viewWidth;
    private int viewHeight;
    private PointF touchPoint;
    private Canvas maskCanvas;



    /**
     * Nominal brush width; the paint's actual stroke width is this divided by zoomScale.
     */
    public float brushSize = 25f;
    /**
     * -1 marks that no stroke is in progress; finishStroke checks for it and resets to it.
     */
    private float lastX = -1, lastY = -1;
    private Paint brushPaint;

    private Path currentPath;


    EraserMode mode = EraserMode.MANUAL;
    private int brushColor = Color.RED; // initial color
    /**
     * Paint alpha on the 0–255 scale; in MANUAL mode it is overridden with 255 for the live stroke
     * and on replay.
     */
    private int opacity = 100; // initial opacity

    /**
     * Undo holds finished strokes and image entries in order; redo holds entries undone since the
     * last new stroke.
     */
    private Stack<HistoryItem> undoStack = new Stack<>();
    private Stack<HistoryItem> redoStack = new Stack<>();

    float zoomScale = 1;
    public boolean cropEnabled = false;
    public boolean fillMode = false;
    public boolean eraserMode = false;
    // While true (compare button held), onDraw leaves the mask out so the original shows.
    public boolean isComparing = false;




    /**
     * Shared mode objects; paints whose xfermode is clearMode are erase strokes and are replayed
     * with CLEAR.
     */
    Xfermode srcOverMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER);
    Xfermode srcMode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
    Xfermode clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

    public ErDrawView(Context context){
        this(context, null);


    }

    public ErDrawView(Context context, AttributeSet attrs){
        super(context, attrs);

        initPaint();
    }

    public ErDrawView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        initPaint();
    }



    /**
     * Returns the center-crop scale, the ratio that makes the scaled bitmap cover the view on both
     * axes. Example: view 1000x500, bitmap 2000x2000 gives fitW 0.5; height 2000*0.5 = 1000 covers
     * 500, so 0.5 is returned. For a 500x1000 view, fitW 0.25 leaves a height of 500, short of
     * 1000, so fitH 0.5 is used.
     */
    private float computeFitScale(int viewW, int viewH, int bmpW, int bmpH) {
        // Center-crop: scale so that the image covers the whole view
        float fitW = (float) viewW / bmpW;
        float fitH = (float) viewH / bmpH;

        // Width fills the view and the height covers it
        if (bmpH * fitW >= viewH) {
            return fitW;
        }

        // Otherwise scale by height so the view is covered
        return fitH;

    }


    /**
     * Begins a stroke at a point in view pixels; clearing redoStack means a new stroke discards
     * anything undone before it.
     */
    private void startStroke(float x, float y) {
        redoStack.clear();

        currentPath.reset();
        currentPath.moveTo(x, y);

        // store first point
        lastX = x;
        lastY = y;
    }

    private void continueStroke(float x, float y) {
        float dx = Math.abs(x - lastX);
        float dy = Math.abs(y - lastY);

        // ignore moves smaller than 4px
        if (dx >= 4 || dy >= 4) {
            // Uses the previous point as control and the midpoint as end, which smooths the line.
            // Example: last (10,10), new (18,10) gives dx 8, so the curve ends at (14,10) and the
            // last point becomes (18,10); a move to (12,13) instead is dropped, since dx is 2 and
            // dy is 3.
            currentPath.quadTo(
                    lastX,
                    lastY,
                    (x + lastX) / 2,
                    (y + lastY) / 2
            );

            // update last position
            lastX = x;
            lastY = y;
        }
    }


    /**
     * Runs once per constructor and sets up brushPaint and currentPath with the same settings that
     * resetBrush reapplies later.
     */
    private void initPaint(){
        // Gives the view its own offscreen layer, so the DST_OUT and DST_IN passes in onDraw blend
        // with this view's drawing.
        setLayerType(LAYER_TYPE_HARDWARE, null);
        brushPaint = new Paint();
        currentPath = new Path();


        brushPaint.setAntiAlias(true);
        brushPaint.setDither(true);
        brushPaint.setColor(brushColor);

        brushPaint.setStyle(fillMode ? Paint.Style.FILL : Paint.Style.STROKE);

        brushPaint.setStrokeJoin(Paint.Join.ROUND);
        brushPaint.setStrokeCap(Paint.Cap.ROUND);
        brushPaint.setStrokeWidth(brushSize/zoomScale);

        brushPaint.setAlpha(opacity);

        brushPaint.setXfermode(eraserMode ? clearMode : srcMode);



        touchPoint = new PointF(0,0);
    }

    private PointF lastPoint = new PointF();

    private boolean showAnchors = false;
    float anchorDistance = 0f;





    /**
     * Commits the live stroke: ends it at the last accepted point, draws it into the current mask,
     * stores a copy on the undo stack and starts a fresh path. Does nothing if no stroke was
     * started.
     */
    private void finishStroke() {
        if (lastX != -1 && lastY != -1) {
            currentPath.lineTo(lastX, lastY);
            maskCanvas.drawPath(currentPath, brushPaint);
            undoStack.push(new HistoryItem(currentPath, brushPaint));
            currentPath = new Path();
            lastX = -1;
            lastY = -1;
        }
    }


    /**
     * Reapplies style, width, alpha and xfermode from the fields after any size, opacity or mode
     * change, and switches brush drawing on; the color is left as set.
     */
    public void resetBrush(){
        brushDrawingMode = true;
        currentPath = new Path();
        brushPaint.setAntiAlias(true);
        brushPaint.setDither(true);
        brushPaint.setStyle(fillMode ? Paint.Style.FILL : Paint.Style.STROKE);
        brushPaint.setStrokeJoin(Paint.Join.ROUND);
        brushPaint.setStrokeCap(Paint.Cap.ROUND);
        brushPaint.setStrokeWidth(brushSize/zoomScale);

        brushPaint.setAlpha(opacity);
        brushPaint.setXfermode(eraserMode ? clearMode : srcMode);

        touchPoint = new PointF(0,0);

    }

    /**
     * True while a stroke is live; onDraw draws currentPath, and the MAGIC2 layer, into the mask
     * only then.
     */
    boolean drawing = false;

    /**
     * Draws bmp into magicBitmap at (x, y) in original-bitmap pixels and then recycles bmp, so the
     * caller must not use it afterwards. Needs magicCanvas, which onDraw creates once an original
     * is loaded; an OutOfMemoryError is passed on after the finally block invalidates.
     */
    public void stampBitmap(Bitmap bmp, int x, int y) {
        try {
            drawing = true;
            invalidate();

            if (bmp != null && !bmp.isRecycled()){
                magicCanvas.drawBitmap(bmp, x, y, null);
                bmp.recycle();
            }
        }catch (OutOfMemoryError e){
            throw e;

        }
        finally {
            invalidate();
        }

    }

    /**
     * Records an image file as a history step; renderHistory decodes it and draws it through
     * srcRect into the view area.
     */
    public void addImageEntry(String imgPath){
        undoStack.push(new HistoryItem(imgPath));
    }


    /**
     * Feeds one touch point in view pixels; the flags are checked in the order down, move, up.
     * Returns false and ignores the event unless brush drawing mode is on. On up, drawing is
     * cleared before renderHistory, so the next frame shows the committed stroke from
     * renderedBitmap rather than the live path.
     */
    public boolean handleTouch(float x, float y, boolean isDown, boolean isMove, boolean isUp){
        drawing = true;
        showAnchors = false;

        touchPoint.x = x;
        touchPoint.y = y;

        lastPoint.x = x;
        lastPoint.y = y;

        if (brushDrawingMode) {
            if (isDown) {
                startStroke(x, y);
            } else if (isMove) {
                continueStroke(x, y);
            } else if (isUp) {
                finishStroke();
                drawing = false;
                renderHistory();
            }
            invalidate();
            return true;
        }
        return false;
    }

    /**
     * Rebuilds renderedBitmap from the whole undo stack, in order and at view size. Needs a prior
     * onDraw to set viewWidth, viewHeight, srcRect and dstRect, because createBitmap rejects a
     * zero size.
     */
    public void renderHistory() {


        if (renderedBitmap != null && !renderedBitmap.isRecycled()) {
            renderedBitmap.recycle();
        }
        renderedBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(renderedBitmap);

        for (HistoryItem item : undoStack) {
            // Stroke entries have no image path; image entries have no paint.
            if(item.getImagePath()==null || item.getImagePath().equals("")){
                Paint paint = item.getPaint();

                Xfermode xfermode = item.getPaint().getXfermode();

                // Non-erase strokes are drawn with SRC so that each one replaces pixels, while
                // erase strokes keep CLEAR and cut out what came before. The stored paint is
                // changed in place and is left with SRC_OVER afterwards.
                if(!(item.getPaint().getXfermode()).equals(clearMode)){
                    paint.setXfermode(srcMode);
                }

                // In MANUAL mode the stored alpha is overwritten with 255 for good, so replayed
                // strokes are fully opaque.
                if(this.mode == EraserMode.MANUAL) {
                    paint.setAlpha(255);
                }
                canvas.drawPath(item.getPath(), paint);

                if(xfermode!=clearMode){
                    paint.setXfermode(srcOverMode);

                }
            }else {
                Bitmap bitmap = BitmapFactory.decodeFile(item.getImagePath());
                if(bitmap!=null){
                    if (!bitmap.isMutable()) {
                        bitmap = bitmap.copy(bitmap.getConfig(), true);
                    }
                    // Maps the visible crop of the image file (srcRect) onto the full view, the
                    // same way onDraw shows the original.
                    canvas.drawBitmap(bitmap, srcRect, dstRect, null);

                }

            }
        }


        invalidate();
    }


    /**
     * Moves the newest entry to redo and re-renders. Returns whether more can be undone: with one
     * entry, undo moves it and returns false, and on an empty stack nothing changes and false is
     * returned.
     */
    public boolean undo(){
        drawing = false;
        if(!undoStack.empty()){
            redoStack.push(undoStack.pop());
            renderHistory();

            invalidate();
        }
        return !undoStack.empty();
    }

    /**
     * Mirror of undo; returns whether redo entries remain after this step.
     */
    public boolean redo(){
        drawing = false;
        if(!redoStack.empty()){
            undoStack.push(redoStack.pop());
            renderHistory();
            invalidate();
        }
        return !redoStack.empty();
    }


    /**
     * Copies the original into the result, then removes mask pixels. The view-sized mask is
     * mapped onto the bitmap region the view shows (srcRect).
     */
    public void applyMask(){
        // Needs resultCanvas and srcRect from an earlier onDraw with an original loaded; otherwise
        // nothing is written.
        if(resultCanvas!=null && originalBitmap!=null && !originalBitmap.isRecycled()){

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

            resultCanvas.drawBitmap(originalBitmap, 0, 0, null);
            Rect maskRect = new Rect(0,0,viewWidth, viewHeight);
            RectF bmpRect = new RectF (srcRect);

            // DST_OUT makes result pixels transparent where the mask is opaque. maskRect spans the
            // view and bmpRect the visible bitmap region, so a 1000x500 mask over srcRect
            // (0,500,2000,1500) is scaled up by 2.
            resultCanvas.drawBitmap(maskBitmap, maskRect, bmpRect, paint);
        }

    }

    public void refresh(){
        renderHistory();
        invalidate();
    }


    /**
     * Drops only the stamped MAGIC2 layer; the undo stack is kept, so strokes are re-rendered as
     * before.
     */
    public void clearAll() {
        drawing = false;
        // onDraw recreates the magic bitmap once it is recycled; without an original there is none.
        if (magicBitmap != null) magicBitmap.recycle();
        renderHistory();
        invalidate();
    }

    public float getAnchorDistance() { return this.anchorDistance; }

    int getBrushColor(){
        return brushPaint.getColor();
    }

    boolean getBrushDrawingMode(){
        return brushDrawingMode;
    }

    float getBrushSize(){
        return brushSize;
    }

    float getEraserSize() { return brushSize; }

    public EraserMode getMode(){
        return this.mode;
    }

    /**
     * Cuts the mask from the original, then returns a mutable copy, since onDraw recycles
     * resultBitmap on the next frame.
     */
    public Bitmap getResultBitmap(){
        applyMask();
        return resultBitmap.copy(resultBitmap.getConfig(), true);
    }

    /**
     * Each frame recomputes the crop geometry, draws the visible original, rebuilds the mask and
     * composites it. Any exception or OutOfMemoryError is logged and the frame is skipped instead
     * of crashing.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        try {


            if (resultBitmap != null && !resultBitmap.isRecycled()) resultBitmap.recycle();
            // The view size is read from the canvas here; renderHistory and applyMask use these
            // values.
            viewWidth = canvas.getWidth();
            viewHeight = canvas.getHeight();

            if (originalBitmap != null && !originalBitmap.isRecycled()) {
                int bmpW = originalBitmap.getWidth();
                int bmpH = originalBitmap.getHeight();
                resultBitmap = Bitmap.createBitmap(bmpW, bmpH, Bitmap.Config.ARGB_8888);
                resultCanvas = new Canvas(resultBitmap);


                // Kept across frames so stamps persist; it is only allocated on first use or after
                // clearAll recycles it.
                if (magicBitmap == null || magicBitmap.isRecycled()) {
                    magicBitmap = Bitmap.createBitmap(bmpW, bmpH, Bitmap.Config.ARGB_8888);
                    magicCanvas = new Canvas(magicBitmap);
                }

                // 1) compute fit scale and translation to center image
                float scale = computeFitScale(viewWidth, viewHeight, bmpW, bmpH);
                // size of the scaled bitmap in view pixels
                float dstW = bmpW * scale;
                float dstH = bmpH * scale;

                // compute left/top crop offsets (in bitmap px) that center the bitmap
                float dx = (dstW - viewWidth) / scale / 2f;
                // The offsets are half the overflow, converted back to bitmap pixels. Example:
                // view 1000x500, bitmap 2000x2000 and scale 0.5 give dstH 1000, dy =
                // (1000-500)/0.5/2 = 500 and dx 0, so srcRect is (0,500,2000,1500).
                float dy = (dstH - viewHeight) / scale / 2f;

                // source rect: which part of original bitmap is shown (in bitmap px)
                // create source rect that defines the region of the bitmap to sample

                float left = dx;
                float top = dy;
                float right = viewWidth / scale + left;
                float bottom = viewHeight / scale + top;

                srcRect = new Rect((int) left, (int) top, (int) right, (int) bottom);



                dstRect = new RectF(0, 0, viewWidth, viewHeight);

                canvas.drawBitmap(originalBitmap, srcRect, dstRect, null);

                // A fresh, empty mask each frame; everything in it is redrawn below.
                maskBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
                maskCanvas = new Canvas(maskBitmap);

                // In active crop mode every stroke item is drawn at full alpha straight into the
                // mask, and its alpha is set back to opacity afterwards; renderedBitmap is not
                // used here.
                if (mode == EraserMode.CROP && cropEnabled) {
                    for (HistoryItem item : undoStack) {
                        Paint paint = item.getPaint();
                        // Image entries have no paint; only strokes make the crop mask.
                        if (paint == null) continue;
                        paint.setAlpha(255);
                        Xfermode xfermode = item.getPaint().getXfermode();
                        if (!(item.getPaint().getXfermode()).equals(clearMode)) {
                            paint.setXfermode(srcMode);
                        }
                        maskCanvas.drawPath(item.getPath(), paint);
                        if (xfermode != clearMode) {
                            paint.setXfermode(srcOverMode);
                        }
                        paint.setAlpha(opacity);
                    }
                } else {
                    // MANUAL draws the live stroke opaque, matching how renderHistory replays it.
                    if (this.mode == EraserMode.MANUAL) {
                        brushPaint.setAlpha(255);
                    }
                    if (renderedBitmap != null && !renderedBitmap.isRecycled()) {
                        maskCanvas.drawBitmap(renderedBitmap, 0, 0, null);
                    }
                    if (drawing) {
                        // MAGIC2 adds the stamped layer, scaled from bitmap to view pixels, while
                        // a stroke is live.
                        if (mode == EraserMode.MAGIC2) {
                            maskCanvas.drawBitmap(magicBitmap, srcRect, dstRect, null);
                        }
                        maskCanvas.drawPath(currentPath, brushPaint);

                    }
                }
            } else {
                // With no original, the mask left from earlier frames or from onSizeChanged is
                // reused, so strokes and the live path pile up on it.
                for (HistoryItem item : undoStack) {
                    // Image entries need the original's crop, so only strokes are drawn here.
                    if (item.getPaint() != null)
                        maskCanvas.drawPath(item.getPath(), item.getPaint());

                }
                maskCanvas.drawPath(currentPath, brushPaint);

            }

            Paint xfremodePaint;

            // DST_IN keeps the original only where the mask is opaque (crop); DST_OUT removes it
            // there (erase).
            if (mode == EraserMode.CROP && cropEnabled && renderedBitmap != null && !renderedBitmap.isRecycled()) {
                xfremodePaint = new Paint();
                xfremodePaint.setAntiAlias(true);
                xfremodePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            } else {
                xfremodePaint = new Paint();
                xfremodePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            }

            if (!isComparing)
            canvas.drawBitmap(maskBitmap, 0, 0, xfremodePaint);


        }catch (Exception | OutOfMemoryError e){
            Log.e("ErDrawView", "frame not drawn", e);
        }

    }

    /**
     * Allocates a view-sized mask as soon as the size is known, so drawing works before onDraw
     * replaces it; zero sizes are skipped because createBitmap rejects them.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            maskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            maskCanvas = new Canvas(maskBitmap);
        }
    }

    public void setAnchorDistance(float newValue) { this.anchorDistance = newValue; this.showAnchors = true; invalidate(); }

    /**
     * Sets the paint color and reapplies the brush settings; resetBrush keeps this color.
     */
    public void setBrushColor(int color){
        brushPaint.setColor(color);
        setBrushDrawingMode(true);
    }

    /**
     * Turning drawing on resets the brush from the current fields; turning it off leaves the paint
     * as it is and makes handleTouch return false.
     */
    public void setBrushDrawingMode(boolean status){
        brushDrawingMode = status;
        if(status) {
            resetBrush();
        }
    }

    public void setBrushEraserColor(int color) {
        brushPaint.setColor(color);
        setBrushDrawingMode(true);
    }

    public void setBrushEraserSize(float newValue) {
        this.brushSize = newValue;
        setBrushDrawingMode(true);
    }


    public void setBrushSize(float newSize){
        brushSize = newSize;
        setBrushDrawingMode(true);
    }

    /**
     * Sets the stroke width to brushSize divided by the zoom, so size 25 at scale 2.5 gives width
     * 10. Scales of zero or below are ignored, which avoids dividing by zero or flipping the sign.
     */
    public void setBrushSizeOnZoom(float scale){
        if(brushPaint != null && scale>0){
            zoomScale = scale;
            brushPaint.setStrokeWidth(brushSize/zoomScale);
        }
    }

    /**
     * Eraser strokes use CLEAR and are never filled; turning the eraser off leaves fillMode as it
     * was.
     */
    public void setEraser(boolean status){
        eraserMode = status;
        brushDrawingMode = true;
        if (eraserMode) {
            fillMode = false;
        }
        resetBrush();
        invalidate();
    }

    /**
     * The parent must be a FrameLayout, and its first child is hidden. The mask is applied with
     * the old mode before switching, so the result reflects the mode that was in effect until now.
     */
    protected void setMode(EraserMode mode) {
        ((FrameLayout)this.getParent()).getChildAt(0).setVisibility(INVISIBLE);
        applyMask();
        this.mode = mode;
    }

    public void setOpacity(int val){
        opacity = val;
        setBrushDrawingMode(true);
    }

    /**
     * decodeFile returns null for an unreadable path, and onDraw then takes the branch with no
     * original.
     */
    public void setOriginalBitPath(String path){
        originalPath = path;
        originalBitmap = BitmapFactory.decodeFile(path);
    }

    public void setShowAnchors(boolean status){
        showAnchors = status;
        invalidate();
    }

    /**
     * One history step: either a stroke holding its own copies of the path and paint, so later
     * brush changes don't alter it, or an image path with null paint and path.
     */
    private class HistoryItem {
        private String imagePath = null;
        private Paint paint;
        private Path path;

        HistoryItem(Path path, Paint paint){
            this.paint = new Paint(paint);
            this.path = new Path(path);
        }

        public HistoryItem(String imgPath) {
            imagePath = imgPath;
        }

        public String getImagePath() {
            return imagePath;
        }

        Paint getPaint(){
            return paint;
        }

        Path getPath(){
            return path;
        }
    }
}
