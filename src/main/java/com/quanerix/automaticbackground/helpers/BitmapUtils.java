/*
 * Static helpers that build a tiled bitmap and compute a size that keeps a given width-to-height
 * ratio inside a destination size. They share no state; fitSize tries the full destination height
 * first, fitToRatio the full width first.
 */
package com.quanerix.automaticbackground.helpers;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class BitmapUtils
{
    /**
     * The drawable must be a BitmapDrawable or the cast throws; tiles repeat from the top-left
     * corner and are cut off at the right and bottom edges.
     */
    public static Bitmap tileDrawable(Drawable drawable, Point size)
    {
        Bitmap tileImage = Bitmap.createBitmap(size.x, size.y, Bitmap.Config.ARGB_8888);
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        paint.setShader(shader);
        Canvas canvas = new Canvas(tileImage);
        canvas.drawRect(0, 0, tileImage.getWidth(), tileImage.getHeight(), paint);
        return tileImage;
    }

    /**
     * Example: ratio 1.5 into (1000, 800) gives w = 1200, which is too wide, so w = 1000 and h =
     * round(666.7) = 667.
     */
    public static Point fitSize(float ratio, Point destinationSize)
    {
        int h = destinationSize.y;
        int w = Math.round(h * ratio);
        if (w > destinationSize.x)
        {
            w = destinationSize.x;
            h = Math.round(w / ratio);
        }
        return new Point(w, h);
    }

    /**
     * Example: 4000x3000 into 1920x1080 gives h = 1440, which is too tall, so h = 1080 and w =
     * 1440; a null original gives null.
     */
    public static Point fitToRatio(Point originalSize, int destWidth, int destHeight)
    {
        if (originalSize != null)
        {
            float ratio = (float) originalSize.x / originalSize.y;
            float windowRatio = (float) destWidth / destHeight;
            try
            {
                int h = destHeight;
                int w = destWidth;
                if (windowRatio != ratio)
                {
                    w = destWidth;
                    h = Math.round(w / ratio);
                    if (h > destHeight)
                    {
                        h = destHeight;
                        w = Math.round(h * ratio);
                    }
                }
                return new Point(w, h);
            } catch (OutOfMemoryError e)
            {
                e.printStackTrace();
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return null;
    }
}
