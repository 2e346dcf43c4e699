// Stand-in for the PAG animation library's view (a native renderer, not in the registry): keeps the
// composition, progress, repeat count and play state; draws nothing.
package org.libpag;

import android.content.Context;
import android.view.View;

public class PAGView extends View {
    private PAGFile composition;
    private double progress;
    private int repeatCount = 1;
    private int scaleMode;
    private boolean playing;

    public PAGView(Context context) {
        super(context);
    }

    public void setComposition(PAGFile file) {
        composition = file;
        progress = 0;
    }

    public void setProgress(double value) {
        progress = Math.max(0, Math.min(1, value));
    }

    public double getProgress() {
        return progress;
    }

    public void setRepeatCount(int count) {
        repeatCount = count;
    }

    public void setScaleMode(int mode) {
        scaleMode = mode;
    }

    /** Plays the composition, if one is set. */
    public void g() {
        playing = composition != null;
    }

    /** Whether it is playing. */
    public boolean f() {
        return playing;
    }

    /** Stops playing. */
    public void i() {
        playing = false;
    }
}
