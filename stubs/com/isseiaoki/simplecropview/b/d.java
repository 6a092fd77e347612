// Stand-in for SimpleCropView's save callback (written for this project): the type of crop's third argument; callers pass null and nothing is saved.
package com.isseiaoki.simplecropview.b;

public interface d {
}
