package com.velreren.animation.layer.internal;

/** A failure of the layer engine (loading, parsing or running a layer), wrapping its cause. */
public class LayerException extends Exception {

    public LayerException(Throwable cause) {
        super(cause);
    }

    public LayerException(String message) {
        super(message);
    }
}
