package org.velreren.basecore.widget.viewer;

/**
 * Adapts a function object to PanoramaLoadListener and invokes it on every load notification.
 */
public final class GLPanoramaView$com2 implements GLPanoramaView.PanoramaLoadListener {

    final f.e.a.aux callback;

    GLPanoramaView$com2(f.e.a.aux function) {
        this.callback = function;
    }

    @Override
    public void onPanoramaLoaded() {
        callback.invoke();
    }
}
