/*
 * Packs a display type into the top four bits of a long and a component bit set into the low 60
 * bits. Landscape uses the sign bit and portrait uses zero, and the getters split a packed value
 * back apart without shifting.
 */
package com.iqiyi.videoview.viewconfig;

public class ComponentSpec {

    public static final long TYPE_MASK = 0xF000000000000000L;
    public static final long COMPONENT_MASK = 0x0FFFFFFFFFFFFFFFL;
    public static final int TYPE_SHIFT = 60;

    public static final long makePortraitComponentSpec(long component) {
        return makeComponentSpec(0x0L, component);
    }

    public static final long makeLandscapeComponentSpec(long component) {
        return makeComponentSpec(0x8000000000000000L, component);
    }

    public static final long getComponent(long componentSpec) {
        return componentSpec & COMPONENT_MASK;
    }

    public static final long getType(long componentSpec) {
        return componentSpec & TYPE_MASK;
    }

    public static final long makeComponentSpec(long type, long component) {
        // Each part is masked first, so stray bits cannot cross over: type 0 with component
        // 0x1000000000000001 yields 0x1, and getType then returns 0.
        return type & TYPE_MASK | component & COMPONENT_MASK;
    }
}
