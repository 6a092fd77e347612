// Stand-in for SimpleCropView's crop callback (written for this project): receives the cropped bitmap.
package com.isseiaoki.simplecropview.b;

import android.graphics.Bitmap;

public interface b {
    /** The bitmap under the crop frame. */
    void a(Bitmap bitmap);

    /** Nothing could be cropped (no image). */
    void b();
}
