package com.velreren.qyui.flexbox.yoga;

import com.facebook.yoga.YogaNode;

/**
 * A view that brings its own yoga node into a flex layout.
 */
public interface YogaNodeProvider {

    YogaNode getYogaNode();

    void setYogaNode(YogaNode yogaNode);
}
