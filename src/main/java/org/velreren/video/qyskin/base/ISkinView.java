package org.velreren.video.qyskin.base;

/**
 * A view that paints itself with a skin.
 */
public interface ISkinView {
    void apply(PrioritySkin skin);
}
