/*
 * Contract for a container that hosts wrapped activities: it reports fullscreen, visibility and
 * lock state, exposes its view and width, attaches wrapper fragments and starts wrapped
 * activities.
 */
package app.ui.container;

import android.content.Intent;
import android.view.View;

import com.velreren.mixui.wrap.IMixWrappedActivity;
import com.velreren.mixui.wrap.MixWrappedActivityFragment;

public interface ContainerHost {

    boolean isFullscreen();

    void startWrappedActivity(Class<? extends IMixWrappedActivity> target, Intent intent);

    boolean isVisible();

    View getContainerView();

    int getWrappedContainerWidth();

    void attachWrapper(MixWrappedActivityFragment fragment);

    boolean isLocked();

    void launchWrappedActivity(Class<? extends IMixWrappedActivity> target, Intent intent);
}
