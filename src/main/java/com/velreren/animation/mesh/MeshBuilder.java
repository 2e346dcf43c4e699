/*
 * Holds settings for a mesh animation. Each setter stores one value in a public field and returns
 * the same builder, so calls can be chained. Nothing is checked or derived here.
 */
package com.velreren.animation.mesh;

import android.view.View;

public class MeshBuilder {
    public static final int MESH_MODE_ANIMATION = 0;
    public static final int MESH_MODE_TOUCH = 1;
    /**
     * The type constants are separate from the mode constants; both sets use 0.
     */
    public static final int MESH_MAC_OS_OUT = 0;
    public static final int MESH_VORTEX_ROLE_IN =1;
    public static final int MESH_VORTEX_ROLE_OUT=2;
    public int type;
    public int duration;
    public int bgColor;
    public int[] center; //for vortex
    public View anchor;
    public int[] macOsDismissLocation;
    public int mode = MESH_MODE_ANIMATION;

    public MeshBuilder() {
    }

    public static MeshBuilder create() {
        return new MeshBuilder();
    }

    public MeshBuilder setAnchorView(View view) {
        this.anchor = view;
        return this;
    }

    public MeshBuilder setMode(int id) {
        this.mode = id;
        return this;
    }

    public MeshBuilder setBackgroundColor(int color) {
        bgColor = color;
        return this;
    }

    /**
     * Each call allocates a fresh array, so an array taken from an earlier call is not changed.
     */
    public MeshBuilder setCenterPoint(int x, int y) {
        center = new int[2];
        center[0] = x;
        center[1] = y;
        return this;
    }

    public MeshBuilder setMeshType(int type) {
        this.type = type;
        return this;
    }

    public MeshBuilder setDuration(int dur) {
        this.duration = dur;
        return this;
    }

    /**
     * Stored in left, top, right, bottom order.
     */
    public MeshBuilder setDismissPosition(int left, int top, int right, int bottom) {
        macOsDismissLocation = new int[4];
        macOsDismissLocation[0] = left;
        macOsDismissLocation[1] = top;
        macOsDismissLocation[2] = right;
        macOsDismissLocation[3] = bottom;
        return this;
    }
}
