/*
 * Groups the six eraser modes as one enum nested in a class.
 */
package com.quanerix.automaticbackground.model;

public class ToolMode {
    public enum EraserMode {
        CROP, MANUAL, AUTO, MAGIC2, REPAIR, ZOOM
    }
}
