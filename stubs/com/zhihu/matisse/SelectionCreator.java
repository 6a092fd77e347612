// Stand-in for Matisse's SelectionCreator (written for this project): collects the picker settings; e(requestCode) starts the platform's image picker for a result.
package com.zhihu.matisse;

import android.content.Intent;

import java.util.Set;

public final class SelectionCreator {
    private final Matisse matisse;
    private final Set<b_2> mimeTypes;
    private int maxSelectable = 1;

    SelectionCreator(Matisse matisse, Set<b_2> mimeTypes) {
        this.matisse = matisse;
        this.mimeTypes = mimeTypes;
    }

    /** Theme of Matisse's own grid; the platform picker has its own. */
    public SelectionCreator a(int themeId) {
        return this;
    }

    /** Numbered selection marks of Matisse's own grid; not shown by the platform picker. */
    public SelectionCreator a(boolean countable) {
        return this;
    }

    public SelectionCreator b(int maxSelectable) {
        this.maxSelectable = maxSelectable;
        return this;
    }

    /** Camera tile of Matisse's own grid; not offered by the platform picker. */
    public SelectionCreator b(boolean capture) {
        return this;
    }

    /** A Matisse grid option; the platform picker has none. */
    public SelectionCreator c(boolean enable) {
        return this;
    }

    /** Grid cell size of Matisse's own grid; the platform picker has its own. */
    public SelectionCreator d(int size) {
        return this;
    }

    /** Screen orientation of Matisse's own grid; the platform picker has its own. */
    public SelectionCreator c(int orientation) {
        return this;
    }

    /** Thumbnail scale of Matisse's own grid; the platform picker has its own. */
    public SelectionCreator a(float scale) {
        return this;
    }

    /** Thumbnail loader of Matisse's own grid; the platform picker loads its own. */
    public SelectionCreator a(com.zhihu.matisse.a.a.a_2 engine) {
        return this;
    }

    /** Opens the platform's image picker; the picked Uris come back with the request code. */
    public void e(int requestCode) {
        String[] types = new String[mimeTypes.size()];
        int i = 0;
        for (b_2 type : mimeTypes) {
            types[i++] = type.mimeType;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_MIME_TYPES, types);
        // The platform picker takes no count limit, so more than maxSelectable images can come
        // back; Matisse stops at the limit.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectable > 1);
        matisse.activity.startActivityForResult(intent, requestCode);
    }
}
