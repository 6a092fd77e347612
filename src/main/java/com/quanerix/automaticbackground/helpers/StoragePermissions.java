/*
 * Checks and requests the write-external-storage permission through one lazily created shared
 * instance. requestStoragePermission returns the current grant and starts a request when the
 * permission is missing.
 */
package com.quanerix.automaticbackground.helpers;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

public class StoragePermissions
{
    private static StoragePermissions instance;

    private StoragePermissions()
    {

    }

    public static StoragePermissions getInstance()
    {
        if (instance == null)
            instance = new StoragePermissions();
        return instance;
    }

    private boolean hasPermission(Context context, String permission)
    {
        int permissionCheck = PackageManager.PERMISSION_GRANTED;
        // Before Android M permissions are granted at install, so the check is skipped and the
        // result is true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            permissionCheck = android.support.v4.content.ContextCompat.checkSelfPermission(context, permission);
        }

        return permissionCheck == PackageManager.PERMISSION_GRANTED;
    }

    public boolean requestStoragePermission(Context context)
    {
        boolean hasPermission = hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (!hasPermission)
        {
            // The context must be an AppCompatActivity or the cast throws. The answer arrives
            // later in onRequestPermissionsResult with code 101.
            ActivityCompat.requestPermissions((android.support.v7.app.AppCompatActivity) context, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
        }
        return hasPermission;
    }
}
