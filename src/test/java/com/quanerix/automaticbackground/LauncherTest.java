/*
 * Checks that the manifest's launch intent resolves to MainActivity and that building it from that
 * intent puts HomeFragment in content_main. It also checks that the application object is
 * PhotoEditorPro, that it sets appContext to itself, and that it empties Glide's bitmap pool on
 * low memory.
 */
package com.quanerix.automaticbackground;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.quanerix.automaticbackground.activities.MainActivity;
import com.quanerix.automaticbackground.fragments.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherTest {

    @Test
    public void launcherActivityShowsHomeFragment() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        // The activity is built from the class the launch intent names, so a manifest change of
        // launcher is caught here.
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        assertTrue(((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof HomeFragment);
    }

    @Test
    public void photoEditorProIsTheApplicationAndClearsGlideMemory() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof PhotoEditorPro);
        assertSame(app, PhotoEditorPro.appContext);

        BitmapPool pool = Glide.get(app).getBitmapPool();
        // A pool limit above zero is needed for the pool to keep the bitmap at all, so the check
        // after onLowMemory means something.
        assertTrue(pool.getMaxSize() > 0);
        Bitmap pooled = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        pool.put(pooled);
        app.onLowMemory();
        // Once the pool is cleared, asking for the same size and config cannot give back the
        // pooled bitmap.
        assertNotSame(pooled, pool.getDirty(8, 8, Bitmap.Config.ARGB_8888));
    }
}
