/*
 * Builds file paths for saved images and removes files from the device media index. When external
 * storage is mounted, output goes to a hidden temp folder or to an app-named folder under the
 * public DCIM directory; otherwise it goes to the app's private files directory. File names come
 * from a millisecond timestamp. deleteTempFolder empties and deletes the temp folder and uses
 * removeFromMediaStore for each entry. The directory helpers create their folder on demand and
 * return an empty string when that fails.
 */
package com.quanerix.automaticbackground.helpers;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.quanerix.automaticbackground.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@SuppressWarnings("ResultOfMethodCallIgnored")
public class StorageHelper {

    /**
     * Only builds the path; the file itself is never created here.
     */
    public static File getPngOutputFile(Context context, boolean temp) {
        File output = null;
        if (StorageHelper.isExternalStorageMounted()) {

            if (temp) {
                output = new File(StorageHelper.getTempDir() + File.separator
                        + StorageHelper.createPngFileName());
            } else {
                output = new File(StorageHelper.getMediaDirectory(MediaDirectory.Image, context)
                        + File.separator
                        + StorageHelper.createPngFileName());
            }
        } else {
            // Used when external storage is not mounted; the temp flag has no effect on this
            // branch.
            output = new File(context.getFilesDir().getPath() + File.separator + StorageHelper.createPngFileName());
        }
        return output;
    }

    public static String getTempDir() {

        // A folder named .temp at the external storage root; mkdirs also creates any missing
        // parents.
        File tempFolder = new File(Environment.getExternalStorageDirectory(), "/.temp");
        if (!tempFolder.exists()) {
            if (!tempFolder.mkdirs()) {
                return "";
            }
        }

        return tempFolder.getAbsolutePath();
    }

    public static String getMediaDirectory(MediaDirectory type, Context context) {
        File mediaDirectory;

        // Each media type maps to its matching public directory plus an app-name subfolder, while
        // None and any other value use an app-name folder at the external storage root.
        switch (type) {
            case Image:
                mediaDirectory = new File(
                        Environment
                                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                        context.getResources().getString(R.string.app_name));
                break;

            case Audio:
                mediaDirectory = new File(
                        Environment
                                .getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC),
                        context.getResources().getString(R.string.app_name));
                break;
            case Video:
                mediaDirectory = new File(
                        Environment
                                .getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                        context.getResources().getString(R.string.app_name));
                break;
            case None:
            default:
                mediaDirectory = new File(
                        Environment.getExternalStorageDirectory(),
                        context.getResources().getString(R.string.app_name));
                break;

        }

        // Created on demand; if creation fails, an empty string is returned instead of a path.
        if (!mediaDirectory.exists()) {
            if (!mediaDirectory.mkdirs()) {
                return "";
            }
        }

        return mediaDirectory.getAbsolutePath();
    }

    /**
     * Deletes MediaStore rows whose DATA column equals the file's path. The canonical path is
     * tried first, and the absolute path only when nothing matched and the two strings differ, as
     * they do when the path runs through a symlink or contains . or .. parts.
     */
    public static void removeFromMediaStore(ContentResolver resolver, File file) {
        // Get the path in a canonical way.
        String canonicalPath;
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (IOException e) {
            // If canonical resolution fails, the absolute path is the only form that gets tried.
            canonicalPath = file.getAbsolutePath();
        }
        // The external Files table spans all media types, so image, audio and folder rows can all
        // match.
        Uri uri = MediaStore.Files.getContentUri("external");

        if (resolver.delete(uri,
                MediaStore.Files.FileColumns.DATA + "=?",
                new String[]{canonicalPath}) == 0) {
            String absolutePath = file.getAbsolutePath();
            if (!absolutePath.equals(canonicalPath)) {
                resolver.delete(uri,
                        MediaStore.Files.FileColumns.DATA + "=?",
                        new String[]{absolutePath});
            }
        }
    }

    /**
     * Any exception from listing, deleting or the content resolver is printed and swallowed, so
     * the caller gets no failure signal.
     */
    public static void deleteTempFolder(Context context) {
        try {
            // getTempDir creates the folder when it is missing, so this call may create the folder
            // only to delete it.
            File tempDir = new File(getTempDir());
            if (tempDir.exists()) {
                if (tempDir.isDirectory()) {

                    for (File f : tempDir.listFiles()) {
                        f.delete();
                        removeFromMediaStore(context.getContentResolver(), f);
                    }
                }
                tempDir.delete();
                removeFromMediaStore(context.getContentResolver(), tempDir);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static File getJpgOutputFile(Context context, boolean temp) {
        File output = null;
        if (StorageHelper.isExternalStorageMounted()) {

            if (temp) {
                output = new File(StorageHelper.getTempDir() + File.separator
                        + StorageHelper.createJpgFileName());
            } else {
                output = new File(StorageHelper.getMediaDirectory(MediaDirectory.Image, context)
                        + File.separator
                        + StorageHelper.createJpgFileName());
            }
        } else {
            output = new File(context.getFilesDir().getPath() + File.separator + StorageHelper.createJpgFileName());
        }
        return output;
    }

    /**
     * Locale.US keeps the digits ASCII, e.g. 20240101_093000_250; names made in different
     * milliseconds differ.
     */
    public static String getTimestamp() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US)
                .format(new Date());
    }

    /**
     * Two calls within the same millisecond return the same name.
     */
    public static String createPngFileName() {
        return "IMG_" + StorageHelper.getTimestamp() + ".png";
    }

    public static String createJpgFileName() {
        return "IMG_" + StorageHelper.getTimestamp() + ".jpg";
    }

    /**
     * True only for MEDIA_MOUNTED; a read-only mount counts as unmounted and sends output to
     * private storage.
     */
    private static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    enum MediaDirectory {
        Video, Audio, Image, None
    }

}
