/*
 * Loads, scales, rotates and saves bitmaps through one lazily created shared instance. Loading
 * reads a file's EXIF orientation, then either decodes the file at full size and rotates it
 * (loadOrientedBitmap) or decodes it with a power-of-two sample size before rotating
 * (loadScaledBitmap); loadFittedBitmap may then enlarge that result. saveJpeg and savePng recycle
 * the bitmap they write, so callers must not use it afterwards. getPathFromUri turns a content URI
 * into an existing file path, copying the image under the public Pictures folder when the media
 * store gives no path.
 */
package com.quanerix.automaticbackground.helpers;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import com.quanerix.automaticbackground.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageStore
{

    public final String jpegSuffix = ".jpg";
    public final String videoSuffix = ".mp4";

    /**
     * Set by the first getInstance call and returned by every later one.
     */
    private static ImageStore sharedInstance;

    private ImageStore()
    {
    }

    /**
     * Needs options filled by a bounds-only decode, and the result is always a power of two, at
     * least 1. Example: 4000x3000 with a request of 1000x750 has halves of 2000x1500; 2000 > 1000
     * and 1500 > 750 double the value to 2, then 1000 > 1000 fails, so the result is 2 and the
     * decode is 2000x1500.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
    {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (width > reqWidth || height > reqHeight)
        {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Double inSampleSize while both halved dimensions still exceed the requested size.
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth)
            {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Trims fully transparent (zero) border pixels by scanning inward from each edge. Returns null
     * for a fully transparent bitmap.
     */
    public static Bitmap cropToContent(Bitmap bitmap)
    {
        int firstX = -1, lastX = -1;
        int firstY = -1, lastY = -1;
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();

        // Each of the four scans moves inward from one edge and stops at the first column or row
        // with a non-zero pixel; a blank bitmap makes all four scans read every pixel.
        for (int x = 0; x < width; x++)
        {
            // -1 means no hit yet, so a hit at column or row 0 also stops the scan. A blank bitmap
            // leaves every bound at -1.
            if (firstX != -1)
                break;

            for (int y = 0; y < height; y++)
            {
                // Only an int of exactly zero counts as blank, so a pixel with zero alpha but
                // non-zero color bits is kept as content.
                if (bitmap.getPixel(x, y) != 0)
                {
                    firstX = x;
                    break;
                }
            }
        }

        for (int x = width - 1; x >= 0; x--)
        {
            if (lastX != -1)
                break;

            for (int y = 0; y < height; y++)
            {
                if (bitmap.getPixel(x, y) != 0)
                {
                    lastX = x;
                    break;
                }
            }
        }

        for (int y = 0; y < height; y++)
        {
            if (firstY != -1)
                break;
            for (int x = 0; x < width; x++)
            {
                if (bitmap.getPixel(x, y) != 0)
                {
                    firstY = y;
                    break;
                }
            }
        }

        for (int y = height - 1; y >= 0; y--)
        {
            if (lastY != -1)
                break;
            for (int x = 0; x < width; x++)
            {
                if (bitmap.getPixel(x, y) != 0)
                {
                    lastY = y;
                    break;
                }
            }
        }

        // The width and height include the last opaque column and row. A blank bitmap has no
        // content to keep.
        if (firstX == -1)
            return null;
        // Example: content in columns 2 to 5 and rows 3 to 7 gives createBitmap(bitmap, 2, 3, 4,
        // 5).
        return Bitmap.createBitmap(bitmap, firstX, firstY, lastX - firstX + 1, lastY - firstY + 1);
    }

    /**
     * The longer side gets its target and the other side follows the source ratio, truncated; a
     * square counts as landscape. Example: 300x400 with w = 600 and h = 900 gives ratio 0.75 and
     * (450, 900); 400x300 gives (600, 450).
     */
    private Bitmap scaleKeepRatio(Bitmap bitmap, int w, int h)
    {
        float ratio = (float) bitmap.getWidth() / bitmap.getHeight();
        int requiredWidth = bitmap.getHeight() > bitmap.getWidth() ? (int) (h * ratio) : w;
        int requiredHeight = bitmap.getHeight() > bitmap.getWidth() ? h : (int) (w / ratio);

        return scaleBitmap(bitmap, requiredWidth, requiredHeight);
    }

    /**
     * Same tiling as BitmapUtils.tileDrawable; the drawable must be a BitmapDrawable.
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
     * Decodes the whole file without sampling, rotates it and returns a mutable ARGB_8888 copy, or
     * null when decoding fails; an IOException from opening the file reaches the caller.
     */
    private Bitmap loadRotatedBitmap(String path, int requiredRotation) throws IOException
    {
        File f = new File(path);
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inSampleSize = 1;
        o.inPurgeable = true;
        Bitmap decodedBitmap;
        try (FileInputStream in = new FileInputStream(f))
        {
            decodedBitmap = BitmapFactory.decodeStream(in, null, o);
        }
        if (decodedBitmap != null)
        {
            int width = decodedBitmap.getWidth();
            int height = decodedBitmap.getHeight();

            Matrix matrix = new Matrix();
            matrix.postRotate(requiredRotation);
            Bitmap rotatedBitmap = Bitmap.createBitmap(decodedBitmap, 0, 0, width, height, matrix, false);
            // createBitmap can return the source itself, as it does at rotation 0, and that bitmap
            // is still needed for the copy below.
            if (rotatedBitmap != decodedBitmap)
            {
                decodedBitmap.recycle();
            }
            // Recycling the rotated bitmap after the copy also frees the decoded one when they are
            // the same object.
            Bitmap mutableBitmap = rotatedBitmap.copy(Bitmap.Config.ARGB_8888, true);
            rotatedBitmap.recycle();
            return mutableBitmap;
        }
        return null;
    }

    /**
     * Opens the file twice because a stream consumed by the bounds pass cannot be read again: the
     * first pass reads only the dimensions for calculateInSampleSize, and the second decodes with
     * that sample size. Returns null on an IOException or an OutOfMemoryError.
     */
    private Bitmap decodeSampledRotated(String path, int reqWidth, int reqHeight, int requiredRotation)
    {
        try
        {
            File f = new File(path);
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inDither = false;
            o.inPurgeable = true;
            o.inInputShareable = true;
            o.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // With this flag set, decodeStream fills outWidth and outHeight and returns no bitmap.
            o.inJustDecodeBounds = true;
            try (FileInputStream in = new FileInputStream(f))
            {
                BitmapFactory.decodeStream(in, null, o);
            }
            final int sampleSize = calculateInSampleSize(o, reqWidth, reqHeight);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            options.inPurgeable = true;
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inMutable = true;
            Bitmap bm;
            if (requiredRotation != 0)
            {
                Bitmap bmp;
                try (FileInputStream in = new FileInputStream(f))
                {
                    bmp = BitmapFactory.decodeStream(in, null, options);
                }
                Matrix matrix = new Matrix();
                matrix.preRotate(requiredRotation);
                // The output is sized to the rotated content, so 90 and 270 degrees swap width and
                // height.
                bm = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                if (bm != bmp)
                {
                    bmp.recycle();
                }

            }
            else
                try (FileInputStream in = new FileInputStream(f))
                {
                    bm = BitmapFactory.decodeStream(in, null, options);
                }
            return bm;
        } catch (IOException e)
        {
            e.printStackTrace();
        } catch (OutOfMemoryError e)
        {
            System.gc();
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same fitting as BitmapUtils.fitSize but rounds up. Example: ratio 1.25 into (100, 81) gives
     * w = ceil(101.25) = 102, which is too wide, so w = 100 and h = ceil(80) = 80.
     */
    public static Point fitSize(float ratio, Point destinationSize)
    {
        int h = destinationSize.y;
        int w = (int) Math.ceil(h * ratio);
        if (w > destinationSize.x)
        {
            w = destinationSize.x;
            h = (int) Math.ceil(w / ratio);
        }
        return new Point(w, h);
    }

    public static ImageStore getInstance()
    {
        if (sharedInstance == null)
        {
            sharedInstance = new ImageStore();
        }
        return sharedInstance;
    }

    /**
     * Returns a File under the public Pictures folder, in a directory named by the app_name string
     * plus folderName when one is given. It creates the directories but not the file, and returns
     * null when the directories cannot be made.
     */
    private File createImageFile(Context context, String fileName, String folderName, String suffix)
    {

        File path = null;
        if (folderName != null)
            path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), context.getResources().getString(R.string.app_name) + File.separator + folderName);
        else
            path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), context.getResources().getString(R.string.app_name));
        if (!path.exists())
        {
            if (!path.mkdirs())
            {
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }
        // Create a media file name

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS").format(new Date());
        if (fileName == null)
        {
            // Without a name, the file gets a millisecond timestamp, so calls in different
            // milliseconds get different paths.
            fileName = "img_" + timeStamp + suffix;
        } else
        {
            // A name that already ends in .jpg would become name.jpg.jpg with that suffix.
            fileName += suffix;
        }
        return new File(path.getPath() + File.separator + fileName);
    }


    /**
     * The media scanner indexes the file so it shows up in media queries. Any exception is
     * swallowed, so the caller gets no sign of failure.
     */
    public static void scanMediaFile(Context context, String filePath)
    {
        try
        {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File file = new File(filePath);
            Uri contentUri = Uri.fromFile(file);
            mediaScanIntent.setData(contentUri);
            context.sendBroadcast(mediaScanIntent);
        } catch (Exception e)
        {
        }
    }

    /**
     * Stretches source to exactly width by height; the ratio is kept only if the caller's sizes
     * keep it. Example: 200x100 into 400x300 is drawn at (100, 100), spanning x 100 to 300 and y
     * 100 to 200, and scaling by 2 and 3 about (200, 150) maps that to 0 to 400 and 0 to 300.
     */
    private Bitmap scaleBitmap(Bitmap source, int width, int height)
    {
        Bitmap target = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);


        float scaleX = (float) width / source.getWidth();
        float scaleY = (float) height / source.getHeight();
        float pivotX = width / 2f;
        float pivotY = height / 2f;

        Matrix matrix = new Matrix();
        matrix.setScale(scaleX, scaleY, pivotX, pivotY);

        Canvas canvas = new Canvas(target);
        canvas.setMatrix(matrix);
        canvas.drawBitmap(source, pivotX - source.getWidth() / 2f, pivotY - source.getHeight() / 2f, new Paint(Paint.FILTER_BITMAP_FLAG));
        return target;
    }

    /**
     * The view must be laid out; a zero width or height makes createBitmap throw.
     */
    public Bitmap captureView(View v)
    {
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);
        return bitmap;
    }

    /**
     * A missing EXIF orientation counts as normal. Returns null for a null path, an IOException or
     * a failed decode. It also returns null, without decoding, for an orientation the switch
     * leaves at -1, such as the mirrored ones.
     */
    public Bitmap loadOrientedBitmap(String path)
    {
        Bitmap imageBitmap = null;
        if (path == null)
            return null;
        File imageFile = new File(path);
        ExifInterface exif;
        try
        {
            exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int rotate = -1;
            switch (orientation)
            {
                case ExifInterface.ORIENTATION_UNDEFINED:
                case ExifInterface.ORIENTATION_NORMAL:
                    rotate = 0;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }
            Log.i("Exif", "Exif:rotation " + rotate);
            if (rotate != -1)
                imageBitmap = loadRotatedBitmap(path, rotate);
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        return imageBitmap;
    }

    /**
     * Same orientation mapping as loadOrientedBitmap, but the sampled decode is mutable and
     * reduced by a power of two toward the request, so it can stay larger than reqWidth by
     * reqHeight.
     */
    public Bitmap loadScaledBitmap(String path, int reqWidth, int reqHeight)
    {
        Bitmap imageBitmap = null;
        File imageFile = new File(path);
        ExifInterface exif;
        try
        {
            exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int rotate = -1;
            switch (orientation)
            {
                case ExifInterface.ORIENTATION_UNDEFINED:
                case ExifInterface.ORIENTATION_NORMAL:
                    rotate = 0;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }
            if (rotate != -1)
                imageBitmap = decodeSampledRotated(path, reqWidth, reqHeight, rotate);
        } catch (IOException e)
        {
            e.printStackTrace();
        } catch (OutOfMemoryError e)
        {
            System.gc();
            e.printStackTrace();
        }
        return imageBitmap;
    }

    /**
     * Only a result smaller than the request in both dimensions is enlarged; any other result is
     * returned as decoded. Example: a 300x400 image for 600x900 becomes 450x900, while a 2000x1500
     * image for 1000x750 stays 2000x1500.
     */
    public Bitmap loadFittedBitmap(String path, int reqWidth, int reqHeight)
    {
        Bitmap loadedBitmap = loadScaledBitmap(path, reqWidth, reqHeight);
        if (loadedBitmap == null)
        {
            return null;
        }
        Bitmap scaledKeepRatio = null;
        if (loadedBitmap.getHeight() < reqHeight && loadedBitmap.getWidth() < reqWidth)
        {
            scaledKeepRatio = scaleKeepRatio(loadedBitmap, reqWidth, reqHeight);
            // scaleBitmap always returns a new bitmap, so the decoded one is always recycled here.
            if (scaledKeepRatio != loadedBitmap)
            {
                loadedBitmap.recycle();
            }
        } else
        {
            return loadedBitmap;
        }

        return scaledKeepRatio;
    }

    /**
     * The resource must decode to a BitmapDrawable. saveJpeg recycles the tiled bitmap, and this
     * path is returned even when that save fails.
     */
    public String createTiledImageFromResource(Context context, int resourceId, Point size)
    {
        File imgFile = new File(StorageHelper.getTempDir(), StorageHelper.createJpgFileName());
        Drawable drawable = context.getResources().getDrawable(resourceId);
        Bitmap tileImage = Bitmap.createBitmap(size.x, size.y, Bitmap.Config.ARGB_8888);
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        paint.setShader(shader);
        Canvas canvas = new Canvas(tileImage);
        canvas.drawRect(0, 0, tileImage.getWidth(), tileImage.getHeight(), paint);
        ImageStore.getInstance().saveJpeg(tileImage, imgFile.getAbsolutePath());
        return imgFile.getAbsolutePath();
    }

    /**
     * Tries the media store's DATA column first, then a copy of the image when that column is
     * null, then the URI's own path. Any exception in the first two steps, such as one from a null
     * or empty cursor, is printed and falls through to the URI path.
     */
    public String getPathFromUri(Context context, Uri uri, String suffix)
    {
        String imagePath = null;
        try
        {
            {
                String[] projection = {MediaStore.Images.Media.DATA};
                try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null))
                {
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(projection[0]);
                    imagePath = cursor.getString(columnIndex);
                    if (imagePath == null)
                    {
                        // The suffix only names the copy; saveJpeg always writes JPEG data.
                        File f = createImageFile(context, null, "Images", suffix);
                        if (f != null)
                        {
                            imagePath = f.getAbsolutePath();
                            Bitmap image;
                            try (ParcelFileDescriptor descriptor = context.getContentResolver().openFileDescriptor(uri, "r"))
                            {
                                image = BitmapFactory.decodeFileDescriptor(descriptor.getFileDescriptor());
                            }
                            // A failed save gives null, so the empty file's path is not returned.
                            imagePath = saveJpeg(image, imagePath);
                        }
                    }
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        if (imagePath == null)
        {
            imagePath = uri.getPath();
        }
        // Returns the path only when it names an existing file; a null path gives null.
        if (!(imagePath != null && !new File(imagePath).exists()))
        {
            return imagePath;
        } else
        {
            return null;
        }
    }

    /**
     * Writes a quality-100 JPEG and returns the path. src is recycled after a successful write, so
     * the caller must not use it again; on an exception src is not recycled and null is returned.
     */
    public String saveJpeg(Bitmap src, String output)
    {
        try
        {
            File file = new File(output);
            try (FileOutputStream ostream = new FileOutputStream(file))
            {
                src.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
                ostream.flush();
            }
            src.recycle();
            return file.toString();
        } catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same as saveJpeg but writes PNG, which is lossless and ignores the quality value.
     */
    public String savePng(Bitmap src, String output)
    {
        try
        {
            File file = new File(output);
            try (FileOutputStream ostream = new FileOutputStream(file))
            {
                src.compress(Bitmap.CompressFormat.PNG, 100, ostream);
                ostream.flush();
            }
            src.recycle();
            return file.toString();
        } catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

}
