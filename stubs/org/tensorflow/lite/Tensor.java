// Stand-in for TensorFlow Lite's Tensor, written for this project: the handle Interpreter hands out; the callers only touch it.
package org.tensorflow.lite;

public final class Tensor {
}
