package com.velreren.animation.layer.model;

import java.io.Serializable;

/**
 * The "from" or "to" frame of a key-frame animation. Nothing reads its properties yet, so it holds
 * none; Gson skips the frame's fields.
 */
public class KeyFrame implements Serializable {
}
