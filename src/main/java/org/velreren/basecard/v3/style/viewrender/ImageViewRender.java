package org.velreren.basecard.v3.style.viewrender;

public abstract class ImageViewRender {
}
