// Stand-in for SimpleCropView's Utils (written for this project): reads the picked image Uri from a result intent.
package com.isseiaoki.simplecropview.c;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class b {
    /** The image Uri the picker returned. */
    public static Uri a(Context context, Intent intent) {
        return intent.getData();
    }
}
