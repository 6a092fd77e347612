// Stand-in for SimpleCropView's load callback (written for this project): told when an image Uri has loaded.
package com.isseiaoki.simplecropview.b;

public interface c {
    /** The image was loaded and shown. */
    void a();

    /** The image could not be read. */
    void b();
}
