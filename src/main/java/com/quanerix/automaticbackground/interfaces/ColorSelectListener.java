/*
 * Declares a callback whose single method delivers a result as an Object.
 */
package com.quanerix.automaticbackground.interfaces;

public interface ColorSelectListener {
    void onResult(Object object);
}
