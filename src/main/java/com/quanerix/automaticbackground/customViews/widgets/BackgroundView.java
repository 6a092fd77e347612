/*
 * Hosts a zoomable background eraser. Touch events from the zoom layout are mapped from screen to
 * image coordinates, and a cursor view follows the finger. Depending on the eraser mode, each
 * point goes to erDrawView as a brush stroke, is matched by colour across the whole result bitmap,
 * or is matched inside a small patch on a background task. Each resulting mask is written to a new
 * output file by SaveTask, and that file's path is first added to erDrawView's image entries.
 * setUpBgview registers the touch callback and, after layout, sets the display and image sizes
 * that coordinate mapping depends on. The flags isProcessing, magicReady and isSaving and the
 * snapshot sourceCopy are shared by the touch handlers and both AsyncTasks, and they order patch
 * selection before saving.
 */
package com.quanerix.automaticbackground.customViews.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.quanerix.automaticbackground.R;
import com.quanerix.automaticbackground.activities.BaseActivity;
import com.quanerix.automaticbackground.model.BitmapFile;
import com.quanerix.automaticbackground.model.ToolMode.EraserMode;
import com.quanerix.automaticbackground.helpers.ImageStore;
import com.quanerix.automaticbackground.helpers.StorageHelper;
import com.otaliastudios.zoom.ZoomLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BackgroundView extends RelativeLayout {

    /**
     * Last touch point in image pixels, written by mapToImage. The touch handlers divide these by
     * imageScale again when they need display coordinates for erDrawView.
     */
    float imageX, imageY;

    /**
     * Supplies the pan and zoom that mapToImage undoes. Its zoom also shrinks the patch that
     * MagicSelectTask samples.
     */
    @BindView(R.id.zoomLayout)
    ZoomLayout zoomLayout;
    /**
     * Cursor image showing the brush. The first layout callback sizes it to a quarter of
     * zoomParent's width and four times that height, and moveColorPicker moves it.
     */
    @BindView(R.id.ivColorPicker)
    ImageView ivColorPicker;
    @BindView(R.id.erDrawView)
    public ErDrawView erDrawView;
    /**
     * Display size of the image. These hold the measured size of drawViewParent's grandparent
     * until the fitted size replaces them in the setUpBgview layout callback. Non-zero values also
     * stop setUpBgview from loading again.
     */
    int parentWidth;
    int parentHeight;
    @BindView(R.id.viewBg)
    ImageView viewBg;
    @BindView(R.id.zoomParent)
    RelativeLayout zoomParent;
    @BindView(R.id.drawViewParent)
    FrameLayout drawViewParent;
    ImageStore imageStore;
    /**
     * Shared Glide options with a transparent placeholder and full disk caching, used for both the
     * cursor and the background loads.
     */
    RequestOptions requestOptions;
    @BindView(R.id.ivbg)
    ImageView ivbg;
    /**
     * Image pixels per display pixel, set to imageWidth / parentWidth in setupDrawing. For a
     * 3000-pixel-wide image shown 1000 pixels wide it is 3, so display x 200 maps to image x 600.
     * It stays 1 until setupDrawing runs.
     */
    private float imageScale = 1;
    /**
     * Chosen by setBackground: true loads the black background path, false loads the white one.
     */
    public boolean isBackground;
    /**
     * Pixel size of the oriented bitmap loaded in setUpBgview. The AUTO and MAGIC2 handlers reject
     * points on or beyond these limits.
     */
    int imageWidth;
    int imageHeight;

    /**
     * Half the cursor's width and height, both 0 until the first layout callback. The cursor
     * bitmap is drawn around (halfWidth, halfHeight), and the crosshair radius derives from
     * halfWidth.
     */
    int halfWidth = 0;
    int halfHeight = 0;
    /**
     * offsetY is the largest lift: the distance from the cursor centre to the centre of a square
     * of cursor width placed at its top. setCurrentPointerDistance scales offsetX + offsetY by a
     * percentage.
     */
    float offsetX = 0;
    float offsetY = 0;
    /**
     * Vertical gap in display pixels between the finger and the brush point drawn above it.
     * mapToImage subtracts it, so edits land at the raised point rather than under the finger.
     */
    float pointerDistance = 0;

    /**
     * Stroke of the crosshair ring. MagicSelectTask also subtracts half of it when deriving its
     * sample size, so the patch follows the ring's radius.
     */
    int strokeWidth = 18;
    int lineWidth = 3;

    /**
     * Set to 30 on every cursor redraw. It is the radius of the translucent finger circle and also
     * sets MagicSelectTask's sampling radius.
     */
    int brushSize;
    Bitmap brushBitmap;

    /**
     * Per-channel distance from a sampled colour that still counts as a match. The default is 20,
     * so a sample with green 100 matches greens from 80 to 120.
     */
    public int colorTolerance;
    /**
     * Set to red whenever a touch lands on or outside the image edge in AUTO or MAGIC2 mode.
     */
    int pickedColor;
    /**
     * True from MagicSelectTask.onPreExecute until applySelection. While set, no new patch task
     * starts and the finger-up handler leaves sourceCopy alone because a task may still read it.
     */
    boolean isProcessing = false;
    /**
     * Set when the finger lifts in MAGIC2 mode. It stops further patch tasks and makes
     * applySelection recycle the snapshot and save. SaveTask.onSaved clears it again in MAGIC2
     * mode.
     */
    boolean magicReady = false;

    /**
     * Colours found under the brush circle by the last patch task. The list is cleared and
     * refilled only when the touched pixel is non-zero; otherwise the previous samples are reused.
     */
    List<Integer> colorSamples = new ArrayList<>();
    String imagePath;
    boolean isDrawing = false;

    /**
     * Scratch bitmaps for selectSimilarColor, plus sourceCopy, a copy of erDrawView.resultBitmap
     * that MagicSelectTask reads on its worker thread.
     */
    Bitmap workBitmap;
    Bitmap selectionBitmap;
    Bitmap sourceCopy;
    Bitmap maskBitmap;
    BitmapFile savedFile;
    /**
     * Set before the finger-up save in MAGIC2 mode and cleared in onSaved. While it is set,
     * another lift does not queue a second save of magicBitmap.
     */
    boolean isSaving = false;

    public BackgroundView(Context context) {
        this(context, null, -1);
    }

    public BackgroundView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * All constructors end here. The tolerance is set before init, and init inflates and binds the
     * child views, so the bound fields are usable once construction returns.
     */
    public BackgroundView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        colorTolerance = 20;
        init(context);
    }

    /**
     * Inflates view_background into this view and binds the annotated fields. Cursor sizing waits
     * for the first global layout, because zoomParent has no width before then.
     */
    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        requestOptions = new RequestOptions();
        requestOptions.placeholder(R.color.transparent);
        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        View view = inflater.inflate(R.layout.view_background, this, true);
        ButterKnife.bind(this, view);
        // A pivot at the top-left corner makes any scaling of viewBg grow from its origin instead
        // of its centre.
        this.viewBg.setPivotX(0.0f);
        this.viewBg.setPivotY(0.0f);
        this.imageStore = ImageStore.getInstance();
        // One-shot setup after layout: the listener removes itself, then derives every cursor
        // dimension from zoomParent's measured width.
        this.viewBg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // removeOnGlobalLayoutListener exists from API 16; older releases only have the
                // deprecated removeGlobalOnLayoutListener.
                if (Build.VERSION.SDK_INT < 16) {
                    BackgroundView.this.ivColorPicker.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    BackgroundView.this.ivColorPicker.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                // Example: a zoomParent 1080 pixels wide gives a 270 x 1080 cursor, with halfWidth
                // 135 and halfHeight 540.
                int cursorWidth = Math.round(BackgroundView.this.zoomParent.getWidth() * 25.0f / 100.0f);
                int cursorHeight = cursorWidth * 4;
                BackgroundView.this.ivColorPicker.getLayoutParams().width = cursorWidth;
                BackgroundView.this.ivColorPicker.getLayoutParams().height = cursorHeight;
                BackgroundView.this.halfWidth = Math.round(cursorWidth / 2.0f);
                BackgroundView.this.halfHeight = Math.round(cursorHeight / 2.0f);
                // Must follow the halfWidth assignment, because the crosshair's circle and lines
                // are positioned at halfWidth.
                BackgroundView.this.createCrosshairBitmap(cursorWidth);
                BackgroundView.this.offsetX = 0.0f;
                // With the example sizes offsetY is 540 - 135 = 405. A full lift of 405 puts the
                // crosshair's top at the cursor's top edge (540 - 135 - 405 = 0).
                BackgroundView.this.offsetY = (float) (BackgroundView.this.halfHeight - BackgroundView.this.halfWidth);
                // Draws the first cursor with no lift, since offsetX is 0.
                BackgroundView.this.updateBrushCursor(BackgroundView.this.offsetX);
            }
        });
        this.erDrawView.setMode(EraserMode.MANUAL);
    }

    public void setupDrawing() {
        this.erDrawView.setBrushDrawingMode(true);
        this.erDrawView.setOriginalBitPath(this.imagePath);
        this.imageScale = ((float) this.imageWidth) / ((float) this.parentWidth);
    }

    /**
     * Rebuilds the whole cursor image at the cursor's size. A translucent red circle of radius 30
     * at the centre marks the finger, and the brush mark is drawn pointerDistance above it. In
     * MANUAL and REPAIR the mark is a circle of half erDrawView's brush size; in other modes the
     * crosshair bitmap is placed there instead. Every brush, mode or lift change calls this.
     */
    public void updateBrushCursor(float _pointerDistance) {
        this.pointerDistance = _pointerDistance;
        // Needs halfWidth and halfHeight from the layout callback; with zero sizes
        // Bitmap.createBitmap throws IllegalArgumentException.
        Bitmap brushCursor = Bitmap.createBitmap(this.halfWidth * 2, this.halfHeight * 2, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(brushCursor);
        this.brushSize = 30;
        Paint fillPaint = new Paint();
        fillPaint.setColor(Color.RED);
        fillPaint.setStrokeWidth((float) this.brushSize);
        fillPaint.setStyle(Paint.Style.STROKE);
        fillPaint.setAntiAlias(true);
        fillPaint.setAlpha(155);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        c.drawCircle((float) this.halfWidth, (float) this.halfHeight, (float) this.brushSize, fillPaint);
        fillPaint.setAlpha(255);
        if (this.erDrawView.getMode() == EraserMode.MANUAL || this.erDrawView.getMode() == EraserMode.REPAIR) {
            c.drawCircle((float) this.halfWidth, ((float) this.halfHeight) - this.pointerDistance, this.erDrawView.brushSize / 2.0f, fillPaint);
        } else if (!(this.brushBitmap == null || this.brushBitmap.isRecycled())) {
            // The crosshair's top is placed at halfHeight - halfWidth - pointerDistance, so its
            // centre lands at halfHeight - pointerDistance, the same raised point the manual
            // circle uses.
            c.drawBitmap(this.brushBitmap, 0.0f, (((float) this.halfHeight) - ((float) this.halfWidth)) - this.pointerDistance, fillPaint);
        }
        // MAGIC2 also gets a small solid dot: with brushSize 30 its radius is 7.5 and its centre
        // sits 3.75 pixels above the raised point.
        if (this.erDrawView.getMode() == EraserMode.MAGIC2) {
            c.drawCircle((float) this.halfWidth, (((float) this.halfHeight) - (((float) this.brushSize) / 8.0f)) - this.pointerDistance, ((float) this.brushSize) / 4.0f, fillPaint);
        }
        // Glide receives a mutable copy, so the local bitmap can be recycled straight after this
        // call without affecting the load.
        Glide.with(getContext())
                .load(brushCursor.copy(brushCursor.getConfig(), true)).apply(RequestOptions.noTransformation()).apply(RequestOptions.noAnimation()).apply(this.requestOptions).into(this.ivColorPicker);
        brushCursor.recycle();
    }

    /**
     * Undoes pan and zoom, then scales by imageScale. Example: pan 100, zoom 2, imageScale 3 and
     * touch x 500 give (500 - 100) / 2 = 200 display pixels, then 600 image pixels. For y,
     * pointerDistance is removed first so the raised brush point is mapped.
     */
    public void mapToImage(float x, float y) {
        this.imageX = (x - this.zoomLayout.getScaledPanX()) / this.zoomLayout.getZoom();
        this.imageY = ((y - this.pointerDistance) - this.zoomLayout.getScaledPanY()) / this.zoomLayout.getZoom();
        this.imageX *= this.imageScale;
        this.imageY *= this.imageScale;
    }

    /**
     * Draws a square red ring crossed by a horizontal and a vertical line through its centre. The
     * radius halfWidth - strokeWidth / 2 keeps the thick stroke inside the square; with width 270
     * it is 135 - 9 = 126. Positions use halfWidth, so width should be twice halfWidth.
     */
    public void createCrosshairBitmap(final int width) {
        this.brushBitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        if (this.brushBitmap != null && !this.brushBitmap.isRecycled()) {
            Canvas c = new Canvas(this.brushBitmap);
            Paint fillPaint = new Paint();
            fillPaint.setColor(Color.RED);
            fillPaint.setStrokeWidth((float) this.strokeWidth);
            fillPaint.setStyle(Paint.Style.STROKE);
            fillPaint.setAntiAlias(true);
            c.drawCircle((float) this.halfWidth, (float) this.halfWidth, ((float) this.halfWidth) - (((float) this.strokeWidth) / 2.0f), fillPaint);
            fillPaint.setStrokeWidth((float) this.lineWidth);
            c.drawLine(0.0f, (float) this.halfWidth, (float) width, (float) this.halfWidth, fillPaint);
            c.drawLine((float) this.halfWidth, 0.0f, (float) this.halfWidth, (float) width, fillPaint);
            // The ring is drawn a second time with the thin line stroke, on top of the thick ring.
            c.drawCircle((float) this.halfWidth, (float) this.halfWidth, ((float) this.halfWidth) - (((float) this.strokeWidth) / 2.0f), fillPaint);
            fillPaint.setStrokeWidth((float) this.lineWidth);
        }
    }

    // Centres the picker on the touch point, keeping it within the view's bounds.
    public void moveColorPicker(int x, int y) {
        // Stops ancestor views from taking over the gesture while the cursor tracks the finger.
        getParent().requestDisallowInterceptTouchEvent(true);
        y -= this.ivColorPicker.getHeight() / 2;
        x -= this.ivColorPicker.getWidth() / 2;
        // The left clamp allows at most half the cursor to leave the view; with a 270-pixel
        // cursor, x never goes below -135.
        if (x < (-this.ivColorPicker.getWidth()) / 2) {
            x = (-this.ivColorPicker.getWidth()) / 2;
        }
        // The top clamp lets the raised point reach the view's top edge but not pass it. With
        // height 1080 and lift 405, y stops at -(540 - 405) = -135, and the point sits at -135 +
        // 540 - 405 = 0.
        if (((float) y) < (-(((float) this.ivColorPicker.getHeight()) / 2.0f - this.pointerDistance))) {
            y = -Math.round((((float) this.ivColorPicker.getHeight()) / 2.0f) - this.pointerDistance);
        }
        // The right clamp mirrors the left one: half the cursor may extend past getWidth().
        if (x > getWidth() - (this.ivColorPicker.getWidth() / 2)) {
            x = getWidth() - (this.ivColorPicker.getWidth() / 2);
        }
        if (((float) y) >= ((float) this.zoomParent.getHeight()) + (((float) this.ivColorPicker.getHeight()) / 2.0f) + (this.pointerDistance - ((float) this.halfWidth))) {
            y = Math.round(((float) this.zoomParent.getHeight()) + (((float) this.ivColorPicker.getHeight()) / 2.0f) + this.pointerDistance - ((float) this.halfWidth));
        }
        this.ivColorPicker.setX((float) x);
        this.ivColorPicker.setY((float) y);
    }

    // Builds a mask of the pixels whose colour is within colorTolerance of the touched pixel and saves it.
    public void selectSimilarColor(int x, int y, int maskColor) {
        int red;
        int green;
        int blue;
        try {
            // The colour match runs on a mutable copy of erDrawView.resultBitmap taken after
            // applyMask; resultBitmap itself is not written here.
            this.erDrawView.applyMask();
            if (!(this.workBitmap == null || this.workBitmap.isRecycled())) {
                this.workBitmap.recycle();
            }
            this.workBitmap = this.erDrawView.resultBitmap.copy(this.erDrawView.resultBitmap.getConfig(), true);
            int imgWidth = this.workBitmap.getWidth();
            int imgHeight = this.workBitmap.getHeight();
            int[] allpixels = new int[(imgHeight * imgWidth)];
            int[] maskPixels = new int[(imgHeight * imgWidth)];
            if (!(this.workBitmap == null || this.workBitmap.isRecycled())) {
                this.workBitmap.getPixels(allpixels, 0, imgWidth, 0, 0, imgWidth, imgHeight);
                // If the touched pixel is 0 (fully transparent black), nothing further happens and
                // nothing is saved. getPixel throws for points outside this bitmap, and the
                // general catch swallows that.
                int pixel = this.workBitmap.getPixel(x, y);
                if (pixel != 0) {
                    red = Color.red(pixel);
                    green = Color.green(pixel);
                    blue = Color.blue(pixel);
                    // Per-channel bounds around the touched colour. The match is tested on every
                    // pixel of the bitmap, whether or not it connects to the touched point.
                    int lowerRed = red - this.colorTolerance;
                    int upperRed = this.colorTolerance + red;
                    int lowerGreen = green - this.colorTolerance;
                    int upperGreen = green + this.colorTolerance;
                    int lowerBlue = blue - this.colorTolerance;
                    int upperBlue = blue + this.colorTolerance;
                    for (int i = 0; i < imgHeight; i++) {
                        for (int j = 0; j < imgWidth; j++) {
                            int pixelIndex = (i * imgWidth) + j;
                            if (Color.red(allpixels[pixelIndex]) > lowerRed && Color.red(allpixels[pixelIndex]) <= upperRed && Color.green(allpixels[pixelIndex]) >= lowerGreen && Color.green(allpixels[pixelIndex]) <= upperGreen && Color.blue(allpixels[pixelIndex]) >= lowerBlue && Color.blue(allpixels[pixelIndex]) <= upperBlue) {
                                // Matched pixels take maskColor in allpixels. The AUTO handler
                                // passes 0, which makes them fully transparent there.
                                allpixels[pixelIndex] = maskColor;
                                maskPixels[pixelIndex] = red;
                            }
                        }
                    }
                    if (!(this.selectionBitmap == null || this.selectionBitmap.isRecycled())) {
                        this.selectionBitmap.recycle();
                    }
                    // selectionBitmap is the image with the matched pixels replaced and all other
                    // pixels keeping their colour.
                    this.selectionBitmap = Bitmap.createBitmap(allpixels, imgWidth, imgHeight, Bitmap.Config.ARGB_8888);
                    if (!(this.maskBitmap == null || this.maskBitmap.isRecycled())) {
                        this.maskBitmap.recycle();
                    }
                    this.maskBitmap = Bitmap.createBitmap(maskPixels, imgWidth, imgHeight, Bitmap.Config.ARGB_8888);
                    // Bitmaps created from an int array are immutable, so mutable copies are made
                    // before a Canvas draws into them.
                    if (!(this.maskBitmap == null || this.maskBitmap.isRecycled() || this.maskBitmap.isMutable())) {
                        this.maskBitmap = this.maskBitmap.copy(this.maskBitmap.getConfig(), true);
                    }
                    if (!this.selectionBitmap.isMutable()) {
                        this.selectionBitmap = this.selectionBitmap.copy(this.selectionBitmap.getConfig(), true);
                    }
                    if (this.maskBitmap != null && !this.maskBitmap.isRecycled()) {
                        // Black fill followed by a DST_OUT draw multiplies the destination alpha
                        // by one minus the source alpha. Pixels opaque in the selection become
                        // transparent, and pixels made transparent by the match stay black, so
                        // with maskColor 0 the mask is black exactly where colours matched.
                        Canvas canvas = new Canvas(this.maskBitmap);
                        canvas.drawColor(Color.BLACK);
                        Paint paint = new Paint();
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                        canvas.drawBitmap(this.selectionBitmap, 0.0f, 0.0f, paint);
                        if (this.maskBitmap != null && !this.maskBitmap.isRecycled()) {
                            Bitmap.Config config = this.maskBitmap.getConfig();
                            Bitmap oldBitmap = this.maskBitmap;
                            // A copy goes to saveBitmap because maskBitmap is recycled a few lines
                            // later, while the save runs afterwards on a worker thread.
                            saveBitmap(oldBitmap.copy(config, true));
                        }
                        if (!(this.selectionBitmap == null || this.selectionBitmap.isRecycled())) {
                            this.selectionBitmap.recycle();
                        }
                        if (!(this.maskBitmap == null || this.maskBitmap.isRecycled())) {
                            this.maskBitmap.recycle();
                        }
                        if (this.workBitmap != null && !this.workBitmap.isRecycled()) {
                            this.workBitmap.recycle();
                        }
                    }
                }
            }
        } catch (Exception e) {
        } catch (OutOfMemoryError e2) {
            if (this.workBitmap != null && !this.workBitmap.isRecycled()) {
                this.workBitmap.recycle();
            }
            if (!(this.maskBitmap == null || this.maskBitmap.isRecycled())) {
                this.maskBitmap.recycle();
            }
            if (!(this.selectionBitmap == null || this.selectionBitmap.isRecycled())) {
                this.selectionBitmap.recycle();
            }
        }
    }

    /**
     * Ignores null or recycled bitmaps. The output path is added to erDrawView's image entries
     * before the write starts, and the write runs on SaveTask's worker thread. Exceptions are
     * swallowed, so a failure here queues no save.
     */
    public void saveBitmap(Bitmap b) {
        try {
            if (b != null && !b.isRecycled()) {
                File outputFile = StorageHelper.getJpgOutputFile(getContext(), true);
                // Every save wraps its own bitmap and output file, so SaveTask writes the file
                // that the history entry below points at.
                this.savedFile = new BitmapFile(outputFile, b);
                this.erDrawView.addImageEntry(outputFile.getAbsolutePath());
                new SaveTask().execute(this.savedFile);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Registers a callback whose handlers a and b branch on the eraser mode. In ZOOM mode both
     * return at once and nothing is edited. Any error inside a handler is dropped and the event is
     * lost.
     */
    public void setupTouchListener() {
        this.zoomLayout.setGetScrollEvent(new com.otaliastudios.zoom.c() {
            // Called per event. Each event maps the point and moves the cursor. In MANUAL and
            // REPAIR, the first call after b passes true as handleTouch's third argument and sets
            // isDrawing; later calls pass true as the fourth.
            public void a(MotionEvent e) {
                try {
                    if (BackgroundView.this.erDrawView.getMode() == EraserMode.ZOOM) {
                        return;
                    }
                    BackgroundView.this.mapToImage(e.getX(), e.getY());
                    BackgroundView.this.moveColorPicker((int) e.getX(), (int) e.getY());
                    if (BackgroundView.this.erDrawView.getMode() == EraserMode.MANUAL || BackgroundView.this.erDrawView.getMode() == EraserMode.REPAIR) {
                        if (BackgroundView.this.isDrawing) {
                            // Dividing by imageScale turns the image point back into coordinates
                            // of the fitted display. mapToImage is still needed because it removes
                            // pan, zoom and the pointer lift.
                            BackgroundView.this.erDrawView.handleTouch(BackgroundView.this.imageX / BackgroundView.this.imageScale, BackgroundView.this.imageY / BackgroundView.this.imageScale, false, true, false);
                        } else {
                            BackgroundView.this.erDrawView.handleTouch(BackgroundView.this.imageX / BackgroundView.this.imageScale, BackgroundView.this.imageY / BackgroundView.this.imageScale, true, false, false);
                            BackgroundView.this.isDrawing = true;
                        }
                    } else if (BackgroundView.this.erDrawView.getMode() == EraserMode.MAGIC2) {
                        // Points on or outside the image edge only set pickedColor; no patch task
                        // starts for them.
                        if (BackgroundView.this.imageX <= 0.0f || BackgroundView.this.imageY <= 0.0f || BackgroundView.this.imageX >= ((float) BackgroundView.this.imageWidth) || BackgroundView.this.imageY >= ((float) BackgroundView.this.imageHeight)) {
                            BackgroundView.this.pickedColor = Color.RED;
                        } else if (!BackgroundView.this.isProcessing && !BackgroundView.this.magicReady) {
                            // Takes the snapshot once per stroke; it is recycled after the finger
                            // lifts.
                            if (BackgroundView.this.sourceCopy == null || BackgroundView.this.sourceCopy.isRecycled()) {
                                BackgroundView.this.erDrawView.applyMask();
                                if (!(BackgroundView.this.erDrawView.resultBitmap == null || BackgroundView.this.erDrawView.resultBitmap.isRecycled())) {
                                    BackgroundView.this.sourceCopy = BackgroundView.this.erDrawView.resultBitmap.copy(BackgroundView.this.erDrawView.resultBitmap.getConfig(), true);
                                }
                            }
                            new MagicSelectTask().execute(new Point((int) BackgroundView.this.imageX, (int) BackgroundView.this.imageY));
                        }
                    }
                } catch (OutOfMemoryError | Exception e2) {
                }
            }

            // Finishes the current stroke for the active mode. Clearing isDrawing makes the next
            // call of a pass the third-argument start flag again.
            public void b(MotionEvent e) {
                try {
                    if (BackgroundView.this.erDrawView.getMode() == EraserMode.ZOOM) {
                        return;
                    }
                    BackgroundView.this.mapToImage(e.getX(), e.getY());
                    BackgroundView.this.moveColorPicker((int) e.getX(), (int) e.getY());
                    BackgroundView.this.isDrawing = false;
                    if (BackgroundView.this.erDrawView.getMode() == EraserMode.MANUAL || BackgroundView.this.erDrawView.getMode() == EraserMode.REPAIR) {
                        // The brush size is adjusted to the current zoom before the last
                        // handleTouch call, which passes true as the fifth argument.
                        BackgroundView.this.erDrawView.setBrushSizeOnZoom(BackgroundView.this.zoomLayout.getZoom());
                        BackgroundView.this.erDrawView.handleTouch(BackgroundView.this.imageX / BackgroundView.this.imageScale, BackgroundView.this.imageY / BackgroundView.this.imageScale, false, false, true);
                    } else if (BackgroundView.this.erDrawView.getMode() == EraserMode.AUTO) {
                        // AUTO selection runs synchronously inside this handler over the whole
                        // bitmap. maskColor 0 makes the matched pixels black in the saved mask.
                        if (BackgroundView.this.imageX <= 0.0f || BackgroundView.this.imageY <= 0.0f || BackgroundView.this.imageX >= ((float) BackgroundView.this.imageWidth) || BackgroundView.this.imageY >= ((float) BackgroundView.this.imageHeight)) {
                            BackgroundView.this.pickedColor = Color.RED;
                        } else {
                            BackgroundView.this.selectSimilarColor((int) BackgroundView.this.imageX, (int) BackgroundView.this.imageY, 0);
                        }
                    } else if (BackgroundView.this.erDrawView.getMode() == EraserMode.MAGIC2) {
                        // While a task runs, the snapshot is not recycled here because doSelection
                        // may still be reading it.
                        if (!BackgroundView.this.isProcessing && !(BackgroundView.this.sourceCopy == null || BackgroundView.this.sourceCopy.isRecycled())) {
                            BackgroundView.this.sourceCopy.recycle();
                        }
                        BackgroundView.this.magicReady = true;
                        // If a region task is still running, applySelection recycles the snapshot
                        // and saves the mask after it finishes, because magicReady is now set.
                        if (!BackgroundView.this.isProcessing && BackgroundView.this.erDrawView.magicBitmap != null && !BackgroundView.this.erDrawView.magicBitmap.isRecycled() && !BackgroundView.this.isSaving) {
                            BackgroundView.this.isSaving = true;
                            BackgroundView.this.saveBitmap(BackgroundView.this.erDrawView.magicBitmap);
                        }
                    }
                } catch (OutOfMemoryError | Exception e2) {
                }
            }
        });
    }

    public float getCurrentPointerDistance() {
        return this.pointerDistance;
    }

    /**
     * Writes a BitmapFile on the AsyncTask worker thread, then refreshes erDrawView on the main
     * thread. In MAGIC2 mode it also clears magicReady and calls clearAll, so new patch tasks can
     * start. isSaving is cleared in every mode.
     */
    private class SaveTask extends AsyncTask<BitmapFile, Void, String> {
        protected String saveInBackground(BitmapFile... files) {
            File output;
            BitmapFile data = files[0];
            // A missing or recycled bitmap returns null without writing, but onSaved still runs
            // and resets the flags.
            if (data.getBitmap() == null || data.getBitmap().isRecycled()) {
                return null;
            }
            output = data.getFile();
            // The target path is the one already recorded in erDrawView's image entries by
            // saveBitmap.
            ImageStore.getInstance().savePng(data.getBitmap(), output.getAbsolutePath());
            return output.getAbsolutePath();
        }

        protected void updateProgress(Void... progress) {
        }

        protected void onSaved(String savedFilePath) {
            BackgroundView.this.erDrawView.refresh();
            if (BackgroundView.this.erDrawView.mode == EraserMode.MAGIC2) {
                BackgroundView.this.magicReady = false;
                BackgroundView.this.erDrawView.clearAll();
            }
            BackgroundView.this.isSaving = false;
        }

        protected void onPreExecute() {
        }

        /**
         * AsyncTask's worker-thread hook delegates to saveInBackground. onPostExecute and
         * onProgressUpdate delegate the same way on the main thread.
         */
        protected String doInBackground(BitmapFile... params) {
            return saveInBackground(params);
        }

        protected void onPostExecute(String path) {
            onSaved(path);
        }

        protected void onProgressUpdate(Void... progress) {
            updateProgress(progress);
        }
    }

    // Builds a mask patch around the touched point from the colours sampled under the brush.
    private class MagicSelectTask extends AsyncTask<Point, Void, Void> {
        /**
         * bitmap is the width x height patch to be stamped at (left, top). scale, imgW and imgH
         * are read in onPreExecute on the main thread, so the worker uses the zoom and snapshot
         * size from when the task started.
         */
        Bitmap bitmap;
        float scale;
        int top;
        int left;
        int width;
        int height;
        int imgW;
        int imgH;

        /**
         * Clips a square of side 2 * sampleSize + 1 around the point to the snapshot. It samples
         * the pixels inside a small circle at the patch centre, clears every patch pixel that
         * matches any sample, and turns the result into a black mask patch. Any failure is
         * swallowed, and applySelection runs afterwards regardless.
         */
        protected Void doSelection(Point... params) {
            try {
                int x = params[0].x;
                int y = params[0].y;
                if (BackgroundView.this.sourceCopy != null && !BackgroundView.this.sourceCopy.isRecycled()) {
                    int pickedColor = BackgroundView.this.sourceCopy.getPixel(x, y);
                    // Example: halfWidth 135, strokeWidth 18 and zoom 2 give (135 - 9) / 3 / 2 =
                    // 21, so the patch is at most 43 x 43 pixels. Zooming in shrinks the patch, so
                    // it covers about the same area on screen.
                    int sampleSize = Math.round(((((float) BackgroundView.this.halfWidth) - (((float) BackgroundView.this.strokeWidth) / 2.0f)) / 3.0f) / this.scale);
                    // Edge clipping: at x 10 with sampleSize 21, left is 0 and width is min(imgW -
                    // 1, 31) - 0 + 1 = 32 when the image is wider than 31 pixels.
                    this.left = Math.max(0, x - sampleSize);
                    this.top = Math.max(0, y - sampleSize);
                    this.width = (Math.min(this.imgW - 1, x + sampleSize) - this.left) + 1;
                    this.height = (Math.min(this.imgH - 1, y + sampleSize) - this.top) + 1;
                    int[] allPixels = new int[(this.width * this.height)];
                    if (BackgroundView.this.sourceCopy != null && !BackgroundView.this.sourceCopy.isRecycled()) {
                        BackgroundView.this.sourceCopy.getPixels(allPixels, 0, this.width, this.left, this.top, this.width, this.height);
                        Log.e("allcolors", BackgroundView.this.colorSamples.size() + "");
                        if (pickedColor != 0) {
                            BackgroundView.this.colorSamples.clear();
                            for (int i = 0; i < this.height; i++) {
                                for (int j = 0; j < this.width; j++) {
                                    // Squared distance from the centre of the clipped patch, which
                                    // differs from the touch point when the patch is cut at an
                                    // image edge. Pixels closer than brushSize / (4 * zoom), 3.75
                                    // with brushSize 30 and zoom 2, become samples.
                                    float lengthF = Math.abs(((float) j) - (((float) this.width) / 2.0f)) * Math.abs(((float) j) - (((float) this.width) / 2.0f));
                                    lengthF = lengthF + (Math.abs(((float) i) - (((float) this.height) / 2.0f)) * Math.abs(((float) i) - (((float) this.height) / 2.0f)));
                                    if (((float) Math.sqrt((double) lengthF)) < ((float) BackgroundView.this.brushSize) / (this.scale * 4.0f)) {
                                        BackgroundView.this.colorSamples.add(allPixels[(this.width * i) + j]);
                                    }
                                }
                            }
                        }
                        if (BackgroundView.this.colorSamples.size() > 0) {
                            Log.e("allcolors", BackgroundView.this.colorSamples.size() + "");
                            // Each sample clears its own tolerance box, so the cleared set is the
                            // union over all samples. The work grows with the number of samples
                            // times the patch area.
                            for (int sampleIndex = 0; sampleIndex < BackgroundView.this.colorSamples.size(); sampleIndex++) {
                                int red = Color.red(BackgroundView.this.colorSamples.get(sampleIndex));
                                int green = Color.green(BackgroundView.this.colorSamples.get(sampleIndex));
                                int blue = Color.blue(BackgroundView.this.colorSamples.get(sampleIndex));
                                int lowerRed = red - BackgroundView.this.colorTolerance;
                                int upperRed = red + BackgroundView.this.colorTolerance;
                                int lowerGreen = green - BackgroundView.this.colorTolerance;
                                int upperGreen = green + BackgroundView.this.colorTolerance;
                                int lowerBlue = blue - BackgroundView.this.colorTolerance;
                                int upperBlue = blue + BackgroundView.this.colorTolerance;
                                for (int i = 0; i < this.height; i++) {
                                    for (int j = 0; j < this.width; j++) {
                                        int pixelIndex = (i * this.width) + j;
                                        if (Color.red(allPixels[pixelIndex]) > lowerRed && Color.red(allPixels[pixelIndex]) <= upperRed && Color.green(allPixels[pixelIndex]) >= lowerGreen && Color.green(allPixels[pixelIndex]) <= upperGreen && Color.blue(allPixels[pixelIndex]) >= lowerBlue && Color.blue(allPixels[pixelIndex]) <= upperBlue) {
                                            allPixels[pixelIndex] = 0;
                                        }
                                    }
                                }
                            }
                        }
                        // Cleared pixels have alpha 0. The same black fill and DST_OUT draw used
                        // in selectSimilarColor makes those pixels black and every opaque pixel
                        // transparent, so the patch is black where colours matched.
                        Bitmap mask = Bitmap.createBitmap(allPixels, this.width, this.height, Bitmap.Config.ARGB_8888);
                        this.bitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
                        if (!mask.isMutable()) {
                            mask = mask.copy(mask.getConfig(), true);
                        }
                        Canvas canvas = new Canvas(this.bitmap);
                        canvas.drawColor(Color.BLACK);
                        Paint paint = new Paint();
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                        if (!(mask == null || mask.isRecycled())) {
                            canvas.drawBitmap(mask, 0.0f, 0.0f, paint);
                        }
                        mask.recycle();
                    }
                }
            } catch (OutOfMemoryError | Exception e) {
            }
            return null;
        }

        protected void updateProgress(Void... progress) {
        }

        /**
         * Runs on the main thread after doSelection. It clears isProcessing so the next event can
         * start a task and stamps the patch at (left, top). If the finger has already lifted, it
         * also recycles the snapshot and saves magicBitmap.
         */
        protected void applySelection(Void p) {
            Throwable e;
            try {
                BackgroundView.this.isProcessing = false;
                if (BackgroundView.this.magicReady && BackgroundView.this.sourceCopy != null) {
                    BackgroundView.this.sourceCopy.recycle();
                }
                BackgroundView.this.erDrawView.stampBitmap(this.bitmap, this.left, this.top);
                if (BackgroundView.this.magicReady && BackgroundView.this.erDrawView.magicBitmap != null && !BackgroundView.this.erDrawView.magicBitmap.isRecycled()) {
                    BackgroundView.this.saveBitmap(BackgroundView.this.erDrawView.magicBitmap);
                }
            } catch (OutOfMemoryError e2) {
                try {
                    if (BackgroundView.this.erDrawView.magicBitmap != null) {
                        if (!BackgroundView.this.erDrawView.magicBitmap.isRecycled()) {
                            BackgroundView.this.saveBitmap(BackgroundView.this.erDrawView.magicBitmap);
                        }
                    }
                } catch (OutOfMemoryError e3) {
                    e = e3;
                }
            } catch (Exception e2) {
                e = e2;
            }
        }

        /**
         * onPreExecute runs synchronously inside execute on the calling thread, so isProcessing is
         * already true when the next touch event arrives.
         */
        protected void onPreExecute() {
            BackgroundView.this.isProcessing = true;
            this.scale = BackgroundView.this.zoomLayout.getZoom();
            // Without a snapshot, imgW and imgH keep their zero defaults; doSelection checks
            // sourceCopy itself and does nothing in that case.
            if (!(BackgroundView.this.sourceCopy == null || BackgroundView.this.sourceCopy.isRecycled())) {
                this.imgW = BackgroundView.this.sourceCopy.getWidth();
                this.imgH = BackgroundView.this.sourceCopy.getHeight();
            }
        }

        protected Void doInBackground(Point... params) {
            return doSelection(params);
        }

        protected void onPostExecute(Void p) {
            applySelection(p);
        }

        protected void onProgressUpdate(Void... progress) {
            updateProgress(progress);
        }
    }

    /**
     * The cursor is redrawn so the MANUAL and REPAIR circle matches erDrawView's new brush size.
     */
    public void setBrushSize(float brushSize) {
        this.erDrawView.setBrushSize(brushSize);
        updateBrushCursor(this.pointerDistance);
    }

    /**
     * Takes a percentage of the largest lift, offsetX + offsetY. With offsetY 405, an input of 50
     * gives 202.5 display pixels, and getCurrentPointerDistance then returns this converted value.
     */
    public void setCurrentPointerDistance(float pointerDistance) {
        this.pointerDistance = ((this.offsetX + this.offsetY) * pointerDistance) / 100.0f;
        updateBrushCursor(this.pointerDistance);
    }

    /**
     * In ZOOM and AUTO the cursor is hidden and one-finger scroll is enabled. In every other mode
     * the cursor shows and one-finger scroll is turned off. The cursor is redrawn first so it
     * matches the new mode.
     */
    public void setMode(EraserMode mode) {
        boolean enabled = true;
        this.erDrawView.setMode(mode);
        updateBrushCursor(this.pointerDistance);
        if (this.erDrawView.getMode() == EraserMode.ZOOM || this.erDrawView.getMode() == EraserMode.AUTO) {
            this.ivColorPicker.setVisibility(View.INVISIBLE);
        } else {
            this.ivColorPicker.setVisibility(View.VISIBLE);
            enabled = false;
        }
        this.zoomLayout.setOneFingerScrollEnabled(enabled);
    }

    /**
     * Registers the touch callback, then waits for drawViewParent's layout to load and size the
     * image, but only while the display size is unknown. A later call after sizing only registers
     * the callback again.
     */
    public void setUpBgview(final String path) {
        this.imagePath = path;
        setupTouchListener();
        if (this.parentWidth <= 0 || this.parentHeight <= 0) {
            this.drawViewParent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT < 16) {
                        BackgroundView.this.drawViewParent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        BackgroundView.this.drawViewParent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    // Starts from the measured size of drawViewParent's grandparent, which must be
                    // a RelativeLayout or the cast throws.
                    BackgroundView.this.parentWidth = ((RelativeLayout) BackgroundView.this.drawViewParent.getParent().getParent()).getMeasuredWidth();
                    BackgroundView.this.parentHeight = ((RelativeLayout) BackgroundView.this.drawViewParent.getParent().getParent()).getMeasuredHeight();
                    // The bitmap is loaded only for its oriented dimensions and is recycled at the
                    // end. If it is null, the measured sizes stay set and a later setUpBgview call
                    // does not retry.
                    Bitmap bm = BackgroundView.this.imageStore.loadOrientedBitmap(path);
                    if (bm != null && !bm.isRecycled()) {
                        BackgroundView.this.imageWidth = bm.getWidth();
                        BackgroundView.this.imageHeight = bm.getHeight();
                        // fitSize receives the image aspect ratio, for example 4000 / 3000 =
                        // 1.333, and the measured box. The Point it returns becomes the display
                        // size applied to drawViewParent.
                        Point resized = ImageStore.fitSize(((float) BackgroundView.this.imageWidth) / ((float) BackgroundView.this.imageHeight), new Point(BackgroundView.this.parentWidth, BackgroundView.this.parentHeight));
                        BackgroundView.this.parentWidth = resized.x;
                        BackgroundView.this.parentHeight = resized.y;
                        BackgroundView.this.drawViewParent.getLayoutParams().width = BackgroundView.this.parentWidth;
                        BackgroundView.this.drawViewParent.getLayoutParams().height = BackgroundView.this.parentHeight;
                        BackgroundView.this.drawViewParent.requestLayout();
                        BackgroundView.this.drawViewParent.invalidate();
                        // Must run after the fitted parentWidth is stored, because imageScale
                        // divides by it.
                        BackgroundView.this.setupDrawing();
                        if (BackgroundView.this.getContext() instanceof BaseActivity) {
                            ((BaseActivity) BackgroundView.this.getContext()).setSeekBarVisible(true);
                        }
                        // Each newly loaded image starts on the white background.
                        BackgroundView.this.setBackground(false);
                        bm.recycle();
                    }
                }
            });
        }
    }

    /**
     * Clears ivbg, then loads the black or white background path held by the hosting activity.
     * getContext() must be a BaseActivity here or the cast throws ClassCastException.
     */
    public void setBackground(boolean isBackground) {
        this.isBackground = isBackground;
        this.ivbg.setImageBitmap(null);
        if (isBackground) {
            Glide.with(getContext()).load(((BaseActivity) getContext()).blackBackgroundPath).apply(this.requestOptions).into(this.ivbg);
        } else {
            Glide.with(getContext()).load(((BaseActivity) getContext()).whiteBackgroundPath).apply(this.requestOptions).into(this.ivbg);
        }
        this.ivbg.invalidate();
    }
}
