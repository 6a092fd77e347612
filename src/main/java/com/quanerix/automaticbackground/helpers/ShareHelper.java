/*
 * Sends an image file to other apps through an ACTION_SEND intent, and checks whether a given app
 * is installed so a caller can target it directly.
 */
package com.quanerix.automaticbackground.helpers;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

public class ShareHelper
{
    public static void shareImage(Context context, String filePath, String packageName)
    {
        try
        {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("image/*");
            File imgFile = new File(filePath);
            // The authority is this app's package name plus .provider, which must match a
            // FileProvider declared in the manifest; otherwise getUriForFile throws and the share
            // is skipped.
            Uri photoUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", imgFile);
            // The receiving app gets read access to the content URI only through this flag.
            sendIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            sendIntent.putExtra(Intent.EXTRA_STREAM, photoUri);
            sendIntent.putExtra(Intent.EXTRA_TEXT, "send though Photo enhancer");
            // A named package receives the intent directly, without a chooser.
            if (packageName != null)
            {
                sendIntent.setPackage(packageName);
                context.startActivity(sendIntent);
            } else
            {
                Intent chooser = Intent.createChooser(sendIntent, "share");
                context.startActivity(chooser);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static boolean isPackageInstalled(Context context, String packageName)
    {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try
        {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e)
        {
            installed = false;
        }
        return installed;
    }
}
