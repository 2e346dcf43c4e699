package com.velreren.qyui.style.render;

/**
 * What a render applies: everything, or everything but the background (for a view that shows a
 * background image of its own).
 */
public enum RenderMode {
    DEFAULT, IGNORE_BACKGROUND
}
