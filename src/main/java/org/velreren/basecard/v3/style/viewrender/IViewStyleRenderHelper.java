package org.velreren.basecard.v3.style.viewrender;

public interface IViewStyleRenderHelper {
}
