// Stand-in for the RenderScript support library, written for this project: a context with no native side; the blur runs in Java.
package android.support.v8.renderscript;

import android.content.Context;

public class RenderScript {

    /**
     * Ignores ctx, unlike the real create.
     */
    public static RenderScript create(Context ctx) {
        return new RenderScript();
    }

    // No native side, so there is nothing to release.
    public void destroy() {
    }
}
