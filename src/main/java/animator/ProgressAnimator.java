package animator;

import android.view.View;

/**
 * Updates a view while a swipe moves; progress 1 is the full activation distance.
 */
public interface ProgressAnimator {

    void updateProgress(View view, float progress, float minActivationProgress);
}
