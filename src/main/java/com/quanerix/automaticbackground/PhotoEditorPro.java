/*
 * Clears Glide's memory cache when the process starts and again on low-memory callbacks, and
 * publishes the application context statically, so appContext stays null until onCreate has run.
 * The disk cache is cleared on a separate new thread because Glide requires clearDiskCache to run
 * off the main thread.
 */
package com.quanerix.automaticbackground;

import android.app.Application;
import android.content.Context;

import com.bumptech.glide.Glide;

public class PhotoEditorPro extends Application {
    public static Context appContext;
    Runnable clearDiskCacheTask = new Runnable() {
        @Override
        public void run() {
            Glide.get(PhotoEditorPro.this).clearDiskCache();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        Glide.get(this).clearMemory();
        new Thread(this.clearDiskCacheTask).start();
        appContext = getApplicationContext();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Glide.get(this).clearMemory();
    }
}
