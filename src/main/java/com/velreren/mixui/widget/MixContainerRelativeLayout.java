/*
 * Shows wrapped-activity fragments inside this layout and keeps them on a stack whose top is the
 * one in front. startWrappedActivity adds a fragment over the current one and pauses the previous
 * top. launchWrappedActivity replaces everything and resets the stack to just the new fragment.
 * attachWrapper removes a fragment, then resumes the new top or hides the layout when none remain.
 * The host activity comes from the inflating context.
 */
package com.velreren.mixui.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import app.ui.container.ContainerHost;

import com.velreren.mixui.wrap.IMixWrappedActivity;
import com.velreren.mixui.wrap.MixWrappedActivityFragment;

import java.util.Stack;

import res.ids.core.AttrIds;
import res.ids.core.StringIds;

public class MixContainerRelativeLayout extends RelativeLayout implements ContainerHost {
    /**
     * The cast in bindActivity throws ClassCastException if the layout is inflated with a context
     * that is not a FragmentActivity.
     */
    private FragmentActivity activity;

    private boolean needAnimation = false;
    protected Stack<MixWrappedActivityFragment> fragmentStack = new Stack<>();

    public MixContainerRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        bindActivity();
    }

    public MixContainerRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        bindActivity();
    }

    private void bindActivity() {
        Context context = getContext();
        activity = (FragmentActivity) context;
    }

    @Override
    public View getContainerView() {
        return this;
    }

    public void setVisibleListener(MixContainerRelativeLayout.VisibleListener listener) {

    }

    @Override
    public void startWrappedActivity(Class<? extends IMixWrappedActivity> runnerClass, Intent intent) {
        show();

        MixWrappedActivityFragment fragment = new MixWrappedActivityFragment(activity, runnerClass);
        fragment.setMixSplitContainer(this);
        fragment.setIntent(intent);

        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();

        if (needAnimation) {
            ft.setCustomAnimations(AttrIds.styleAttrId, AttrIds.colorAttrId);
        }

        // add keeps the earlier fragments underneath and makes no back stack entry.
        // commitAllowingStateLoss does not throw after state has been saved, but the change may
        // then be lost.
        ft.add(getId(), fragment);
        ft.commitAllowingStateLoss();

        if (!fragmentStack.isEmpty() && fragmentStack.peek() != null) {
            // onPause is called directly on the previous top; the fragment manager does not drive
            // this.
            fragmentStack.peek().onPause();
        }

        fragmentStack.push(fragment);
    }

    @Override
    public void launchWrappedActivity(Class<? extends IMixWrappedActivity> runnerClass, Intent intent) {
        show();

        MixWrappedActivityFragment fragment = new MixWrappedActivityFragment(activity, runnerClass);
        fragment.setMixSplitContainer(this);
        fragment.setIntent(intent);

        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();

        if (needAnimation) {
            ft.setCustomAnimations(AttrIds.styleAttrId, AttrIds.colorAttrId);
        }

        // replace removes every fragment in this container, and the stack is cleared below to
        // match.
        ft.replace(getId(), fragment);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();

        fragmentStack.clear();

        fragmentStack.push(fragment);
    }

    public void setNeedAnimation(boolean need) {
        needAnimation = need;
    }

    @Override
    public int getWrappedContainerWidth() {
        return getWidth();
    }

    @Override
    public int getId() {
        if (super.getId() == View.NO_ID) {
            // Assigns a fixed id once when none is set, so fragment transactions have a container
            // id. Every instance without an XML id gets the same one.
            setId(StringIds.buttonId);
        }

        return super.getId();
    }

    @Override
    public boolean isFullscreen() {
        return false;
    }

    @Override
    public boolean isLocked() {
        return false;
    }


    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public void attachWrapper(MixWrappedActivityFragment fragment) {
        // A null fragment skips the removal but still resumes the top or hides the layout.
        if (fragment != null) {
            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();

            if (needAnimation) {
                ft.setCustomAnimations(AttrIds.styleAttrId, AttrIds.colorAttrId);
            }

            ft.remove(fragment);
            ft.addToBackStack(null);
            ft.commitAllowingStateLoss();
            // Stack.remove takes out the first equal element wherever it sits, not only the top.
            fragmentStack.remove(fragment);
        }

        if (fragmentStack.isEmpty()) {
            hide();
        } else {
            if (fragmentStack.peek() != null) {
                fragmentStack.peek().onResume();
            }
        }
    }

    private void hide() {
        setVisibility(View.GONE);
    }

    private void show() {
        setVisibility(View.VISIBLE);
    }

    public MixWrappedActivityFragment getHeadWrappedFragment() {
        if (fragmentStack.isEmpty()) {
            return null;
        } else {
            return fragmentStack.peek();
        }
    }

    public interface VisibleListener {
    }
}
