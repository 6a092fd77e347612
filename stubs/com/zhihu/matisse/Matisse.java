// Stand-in for Matisse (written for this project): the picker call chain starts the platform's image picker; obtainResult reads the picked Uris.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Matisse {
    final Activity activity;

    private Matisse(Activity activity) {
        this.activity = activity;
    }

    /** Starts a picker chain whose result goes to the activity. */
    public static Matisse a(Activity activity) {
        return new Matisse(activity);
    }

    /** The picker shows these types. */
    public SelectionCreator a(Set<b_2> mimeTypes) {
        return new SelectionCreator(this, mimeTypes);
    }

    /** The Uris the picker returned, several through ClipData or one through getData(). */
    public static List<Uri> obtainResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        // Real Matisse reads its own extra; this reads the platform picker's result.
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }
}
