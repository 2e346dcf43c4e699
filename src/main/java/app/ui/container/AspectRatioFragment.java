/*
 * Wraps an optional child fragment in a container whose width is the shorter screen side, or a
 * fixed override, recomputed on each aspect-ratio change and each start. The root view is inflated
 * once and reused across view recreations, and aspect-ratio changes and visibility hints are
 * passed on to the child.
 */
package app.ui.container;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import res.ids.core.LayoutIds;
import res.ids.core.StringIds;
import ui.aspect.AspectRatioListener;
import io.ScreenUtils;
import layout.SplitLayoutUpdater;

public class AspectRatioFragment extends Fragment implements AspectRatioListener {

    private FragmentActivity hostActivity;

    private View rootView;
    private Fragment childFragment;

    private boolean showTitle;

    /**
     * -1 means no override, so the width comes from the shorter side of the screen.
     */
    private int widthOverride = -1;
    private int backgroundColorRes;

    private RelativeLayout container;

    @Override
    public void onAspectRatioChange(float aspectRatio) {
        int containerWidth;
        // Example: on a 1080 by 2340 screen the container is 1080 wide in either orientation; the
        // aspect ratio itself is not used here.
        if (widthOverride == -1) {
            int w = ScreenUtils.getScreenWidth(getContext());
            int h = ScreenUtils.getScreenHeight(getContext());
            containerWidth = Math.min(w, h);
        } else {
            containerWidth = widthOverride;
        }

        SplitLayoutUpdater.updateWidth(container, containerWidth);

        // The cast requires the container to sit in a RelativeLayout; any other parent throws
        // ClassCastException.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) container.getLayoutParams();
        lp.width = containerWidth;

        container.requestLayout();

        Fragment f = childFragment;
        if (f instanceof AspectRatioListener) {
            ((AspectRatioListener) f).onAspectRatioChange(aspectRatio);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a FragmentActivity or this cast throws; its resources supply the
        // background color.
        hostActivity = (FragmentActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated only on the first call, so the child transaction and setup below run once per
        // fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(LayoutIds.mainLayoutId, null);
            this.container = rootView.findViewById(StringIds.subtitleId);

            // The container must be looked up before this width pass, which reads it.
            onAspectRatioChange(0);

            if (showTitle) {
                rootView.findViewById(StringIds.titleId).setVisibility(View.VISIBLE);
            }

            if (childFragment != null) {
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                ft.replace(this.container.getId(), childFragment);
                // A state-loss commit lets the child be attached even after the host has saved its
                // state.
                ft.commitAllowingStateLoss();
            }

            // 0 means no background color is applied.
            if (backgroundColorRes != 0) {
                rootView.setBackgroundColor(hostActivity.getResources().getColor(backgroundColorRes));
            }
        }

        // Inflated without a parent, the root has no layout params, so match-parent params are set
        // on every return.
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Recomputes the width whenever the fragment starts, so it follows the current screen
        // size.
        onAspectRatioChange(0);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (childFragment != null) {
            childFragment.setUserVisibleHint(isVisibleToUser);
        }
    }
}
