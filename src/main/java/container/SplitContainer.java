package container;

import android.content.Intent;
import android.view.View;

import com.velreren.mixui.wrap.MixFragmentWrapper;
import com.velreren.mixui.wrap.MixWrappable;

/** A side panel of the split screen that shows a stack of wrapped pages. */
public interface SplitContainer {

    boolean isParentLandscape();

    void pushFragment(Class<? extends MixWrappable> clz, Intent intent);

    void popFragment(MixFragmentWrapper target);

    boolean isBackEnabled();

    boolean isDismissable();

    void resetWithFragment(Class<? extends MixWrappable> clz, Intent intent);

    View getContainerView();

    int getWrappedContainerWidth();
}
