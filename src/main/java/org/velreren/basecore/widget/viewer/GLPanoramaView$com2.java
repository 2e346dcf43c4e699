/*
 * Adapts a Kotlin no-argument function into a PanoramaLoadListener, so each onPanoramaLoaded call
 * simply invokes that function.
 */
package org.velreren.basecore.widget.viewer;

public final class GLPanoramaView$com2 implements GLPanoramaView.PanoramaLoadListener {

    final kotlin.jvm.functions.Function0 callback;

    GLPanoramaView$com2(kotlin.jvm.functions.Function0 function) {
        this.callback = function;
    }

    @Override
    public void onPanoramaLoaded() {
        callback.invoke();
    }
}
