package com.velreren.qyui.view;

/**
 * A view that draws the shadow of its rounded shape itself, so the style renderer hands it the
 * shape even without corner radii.
 */
public interface ShadowCapableView {
}
