/*
 * Run by hand to see the home screen as the app starts it. It resolves the manifest's launcher
 * through the package manager and builds that activity. It then gives Glide's background load of
 * iv_bg up to 100 rounds of 50 ms, about five seconds, to land. Finally it measures and lays out
 * the decor view at exactly 1080x1920 (360dp by 640dp at xxhdpi's factor of three), renders it,
 * and writes the PNG through Flow.save.
 */
package com.quanerix.automaticbackground;

import static com.quanerix.automaticbackground.Flow.idle;
import static com.quanerix.automaticbackground.Flow.render;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Start command, not a test (left out of the normal test run): starts the manifest's
 * MAIN/LAUNCHER activity on a 1080x1920 screen and writes what it shows to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The first matching launcher activity is used; with none, get(0) throws and nothing is
        // written.
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
        main.setClassName(app, launcher.activityInfo.name);
        Activity activity = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup().get();

        // Glide loads the home picture off the main thread; wait for it to land.
        ImageView background = activity.findViewById(R.id.iv_bg);
        // The loop ends as soon as the drawable is set; if it never arrives, the screen is written
        // without it.
        for (int i = 0; i < 100 && (background == null || background.getDrawable() == null); i++) {
            Thread.sleep(50);
            idle();
        }

        View screen = activity.getWindow().getDecorView();
        int width = 1080;
        int height = 1920;
        // Exact measure specs and an explicit layout fix the output size, whatever window size
        // Robolectric chose.
        screen.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, width, height);
        File png = new File("target/start.png");
        Flow.save(render(screen), png);
        System.out.println("Started " + launcher.activityInfo.name + "; screen written to " + png.getAbsolutePath());
    }
}
