/*
 * Lazily creates one InstanceHolder on the first getInstance call and returns it after that; it
 * holds no state.
 */
package com.quanerix.automaticbackground.helpers;

public class InstanceHolder {

    private static InstanceHolder instance;

    private InstanceHolder() {

    }

    public static InstanceHolder getInstance() {
        if (instance == null) {
            instance = new InstanceHolder();
        }
        return instance;
    }
}
