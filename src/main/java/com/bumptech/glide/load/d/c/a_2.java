package com.bumptech.glide.load.d.c;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;

/**
 * Loads drawables by resource id, trying the AppCompat loader first and falling back to the
 * support or platform loaders when it is missing or fails.
 */
public final class a_2 {
    // Cleared once the AppCompat loader turns out to be missing at runtime.
    private static volatile boolean a = true;

    public static Drawable a(Context context, int resId, Resources.Theme theme) {
        return a(context, context, resId, theme);
    }

    public static Drawable a(Context context, Context targetContext, int resId) {
        return a(context, targetContext, resId, null);
    }

    private static Drawable a(Context context, Context targetContext, int resId, Resources.Theme theme) {
        try {
            // Once the flag is cleared, every later call skips straight to the platform loader.
            if (a) {
                return b(targetContext, resId, theme);
            }
        } catch (NoClassDefFoundError e) {
            // A missing AppCompat class will not appear later, so the flag is cleared for good.
            a = false;
        } catch (IllegalStateException e) {
            // Only resources of another package may fall back to the compat loader here.
            if (context.getPackageName().equals(targetContext.getPackageName())) {
                throw e;
            }
            // The target package's own theme cannot be applied here, so this load uses no theme.
            return android.support.v4.content.ContextCompat.getDrawable(targetContext, resId);
        } catch (Resources.NotFoundException e) {
            // Falls through to the platform loader below.
        }
        // With no theme given, the target context's theme is used.
        return c(targetContext, resId, theme == null ? targetContext.getTheme() : theme);
    }

    private static Drawable b(Context context, int resId, Resources.Theme theme) {
        if (theme != null) {
            // Wraps the context so the AppCompat loader resolves theme attributes against the
            // given theme.
            context = new android.support.v7.view.ContextThemeWrapper(context, theme);
        }
        return android.support.v7.content.res.AppCompatResources.getDrawable(context, resId);
    }

    private static Drawable c(Context context, int resId, Resources.Theme theme) {
        return ResourcesCompat.getDrawable(context.getResources(), resId, theme);
    }
}
