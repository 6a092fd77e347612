/*
 * Holds one shared path as static global state, null until assigned.
 */
package com.quanerix.automaticbackground;

public class Constants {
    public static String sharedPath;
}
