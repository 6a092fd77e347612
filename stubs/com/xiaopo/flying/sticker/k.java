// Stand-in for the sticker library com.xiaopo.flying.sticker, written for this project: k is a text sticker, its text laid out with a StaticLayout.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

public class k extends h {
    /** Room around the text for its shadow. */
    private static final int PADDING = 16;
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final float scaledDensity;
    private String text = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private StaticLayout layout;
    private int width, height;

    public k(Context context) {
        scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        paint.setTextSize(32 * scaledDensity);
    }

    public String a() {
        return text;
    }

    public void a(String text) {
        this.text = text;
        layout = null;
    }

    public void a(Typeface typeface) {
        paint.setTypeface(typeface);
        layout = null;
    }

    public void a(Layout.Alignment alignment) {
        this.alignment = alignment;
        layout = null;
    }

    /** Text size in sp. */
    public void a(float size) {
        paint.setTextSize(size * scaledDensity);
        layout = null;
    }

    /** Text colour; replaces a texture. */
    public void b(int color) {
        paint.setShader(null);
        paint.setColor(color);
    }

    /** Shadow colour (transparent: no shadow). */
    public void c(int color) {
        paint.setShadowLayer(PADDING / 2f, 3, 3, color);
    }

    /** Fills the text with the drawable resource, tiled. */
    public void a(Resources resources, int textureId) {
        paint.setShader(new BitmapShader(BitmapFactory.decodeResource(resources, textureId), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
    }

    /** Lays the text out again and resizes the sticker to it, keeping its centre in place. */
    public void b() {
        int textWidth = Math.max(1, (int) Math.ceil(Layout.getDesiredWidth(text, paint)));
        layout = new StaticLayout(text, paint, textWidth, alignment, 1f, 0f, false);
        int newWidth = textWidth + 2 * PADDING;
        int newHeight = layout.getHeight() + 2 * PADDING;
        if (width > 0) {
            matrix.preTranslate((width - newWidth) / 2f, (height - newHeight) / 2f);
        }
        width = newWidth;
        height = newHeight;
    }

    @Override
    int width() {
        if (layout == null) {
            b();
        }
        return width;
    }

    @Override
    int height() {
        if (layout == null) {
            b();
        }
        return height;
    }

    @Override
    void drawContent(Canvas canvas) {
        canvas.translate(PADDING, PADDING);
        layout.draw(canvas);
    }
}
