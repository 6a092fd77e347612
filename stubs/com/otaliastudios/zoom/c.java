// Stand-in for the scroll-event hook of ZoomLayout (written for this project): gets one-finger moves and the lift.
package com.otaliastudios.zoom;

import android.view.MotionEvent;

public interface c {
    /** A one-finger move while one-finger scroll is off, in the layout's coordinates. */
    void a(MotionEvent event);

    /** The last finger lifted, in the layout's coordinates. */
    void b(MotionEvent event);
}
