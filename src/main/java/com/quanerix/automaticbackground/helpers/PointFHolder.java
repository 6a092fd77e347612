/*
 * Wraps one private PointF starting at (0, 0), with no accessors.
 */
package com.quanerix.automaticbackground.helpers;

import android.graphics.PointF;

public class PointFHolder
{
    private PointF point = new PointF();
}
