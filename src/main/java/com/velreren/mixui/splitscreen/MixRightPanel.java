/*
 * Slides a right-hand split-screen panel over the activity and hosts a stack of wrapped fragments
 * in its container. The panel width is derived from the larger screen side times a ratio and can
 * change through a drag handle or a new ratio, each time passed on to SplitLayoutUpdater.
 * pushFragment adds a fragment on top and pauses the previous top, popFragment removes one and
 * either resumes the new top or slides the panel out, and resetWithFragment and dismissAll clear
 * the stack. The constructing context must be a FragmentActivity, since fragment transactions and
 * UI-thread posts go through it.
 */
package com.velreren.mixui.splitscreen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import container.SplitContainer;

import com.velreren.mixui.api.R;
import com.velreren.mixui.widget.MixDragBlock;
import com.velreren.mixui.wrap.MixFragmentWrapper;
import com.velreren.mixui.wrap.MixWrappable;

import aspect.AspectRatioListener;
import aspect.SplitScreenUtils;

import layout.SplitLayoutHelper;
import layout.SplitLayoutUpdater;

import java.util.Stack;

import screen.ScreenUtils;

public class MixRightPanel extends RelativeLayout implements SplitContainer, AspectRatioListener {
    private int topMaskHeight;
    /**
     * Example: on a 2400 by 1080 screen, 2400 times 0.3375 gives a panel width of 810 pixels.
     */
    private float panelWidthRatio = 0.3375F; //右侧窗口宽度占屏幕宽度比例，取宽度和高度中的较大值
    /**
     * -1 means not yet computed, so initPanel always derives it from the ratio at construction.
     */
    private int panelWidth = -1;
    /**
     * Still false when initPanel calls applyDragEnabled, so the drag block is only set up by a
     * later setDragEnable(true).
     */
    private boolean dragEnabled = false;
    private boolean rotateEnabled = false;
    private Context context;
    private RelativeLayout container;
    private FragmentActivity fragmentHost;
    /**
     * The top is the visible fragment; push, pop, reset and dismiss keep this stack in step with
     * the fragments in container.
     */
    private Stack<MixFragmentWrapper> wrappedFragments = new Stack<MixFragmentWrapper>();
    private MixDragBlock dragBlock;
    private View parentView;

    public MixRightPanel(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initPanel(context);
    }

    public MixRightPanel(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initPanel(context);
    }

    private void hidePanel() {
        setVisibility(GONE);
    }

    private void slideOutAndHide() {
        fragmentHost.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Slides the container right by its own width over 200 ms; only after the
                // animation ends is the whole panel set to GONE, so the slide stays visible.
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(container, "translationX", 0, container.getWidth());
                objectAnimator.setDuration(200L);
                objectAnimator.start();
                objectAnimator.addListener(new AnimatorListenerAdapter() {
                    public void onAnimationEnd(Animator animator) {
                        super.onAnimationEnd(animator);
                        hidePanel();
                    }
                });
            }
        });
    }

    private void initPanel(Context context) {
        this.context = context;
        if (context instanceof FragmentActivity) {
            this.fragmentHost = (FragmentActivity) context;
        }

        View.inflate(context, R.layout.layout_split_right_panel, this);
        container = (RelativeLayout) findViewById(R.id.mix_layout_right_container);
        findViewById(R.id.mix_layout_left_mask).setOnClickListener(view -> onMaskClick(view));
        // The panel starts hidden; showPanel reveals it on the first push or reset.
        hidePanel();

        // prepare is called before each width change, here and in updatePanelWidthFromDrag.
        SplitLayoutHelper.prepare();

        if (panelWidth <= 0) {
            panelWidth = (int) (Math.max(ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenHeight(context)) * panelWidthRatio);
        }
        container.getLayoutParams().width = panelWidth;
        SplitLayoutUpdater.updateWidth(this, container.getLayoutParams().width);

        applyDragEnabled();
    }

    private void applyDragEnabled() {
        if (dragEnabled) {
            dragBlock = (MixDragBlock) findViewById(R.id.view_drag);
            dragBlock.setVisibility(VISIBLE);
            dragBlock.setOnXChanged(new MixDragBlock.OnXChangedListener() {
                @Override
                public void onDragEnd() {
                    // On release the container's width-to-height ratio is passed on, e.g. 810 by
                    // 1080 gives 0.75.
                    updateAspectRatio((container.getWidth() * 1.0f) / container.getHeight());
                }

                @Override
                public void onXChanged(float x) {
                    updatePanelWidthFromDrag();
                }
            });
            ((RelativeLayout.LayoutParams)dragBlock.getLayoutParams()).rightMargin = panelWidth;
        }
    }

    /**
     * 左侧遮罩层的点击事件
     */
    private void onMaskClick(View view) {
        dismissAll();
    }

    private void updateAspectRatio(float aspectRatio) {
        SplitScreenUtils.applyAspectRatio(this, aspectRatio);
    }

    /**
     * 显示面板并执行滑入动画
     */
    private void showPanel() {
        // Returning early when already visible keeps a second push from replaying the slide-in.
        if (getVisibility() == VISIBLE) {
            return;
        }
        fragmentHost.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setVisibility(VISIBLE);
                // Starts the container one width to the right and slides it to 0 over 200 ms,
                // mirroring slideOutAndHide.
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(container, "translationX", container.getWidth(), 0);
                objectAnimator.setDuration(200L);
                objectAnimator.start();
            }
        });
    }

    private void updatePanelWidthFromDrag() {
        // The new width is the space right of the drag block: with a display width of 2400 and a
        // 90-pixel block at x 1500, the panel becomes 810.
        panelWidth = (int) (ScreenUtils.getDisplayWidth(getContext()) - dragBlock.getX() - dragBlock.getWidth());
        SplitLayoutHelper.prepare();
        container.getLayoutParams().width = panelWidth;
        container.requestLayout();
        SplitLayoutUpdater.updateWidth(this, panelWidth);
    }

    @Override
    public boolean isParentLandscape() {
        // The parent is cached on first use unless setParentView supplied one; landscape means it
        // is wider than tall.
        if (parentView == null && getParent() instanceof View) {
            parentView = (View) getParent();
        }
        return parentView != null && parentView.getWidth() > parentView.getHeight();
    }

    /**
     * 将初始化后的Fragment，和SplitContainer绑定，加入到栈数据中，并且绘制Fragment
     *
     * @param clz    待包装的Fragment类
     * @param intent 待push的Fragment的启动intent
     */
    @Override
    public void pushFragment(Class<? extends MixWrappable> clz, Intent intent) {
        MixFragmentWrapper fragment = new MixFragmentWrapper(fragmentHost, clz);
        fragment.setMixSplitContainer(this);
        fragment.setIntent(intent);

        FragmentTransaction helper = fragmentHost.getSupportFragmentManager().beginTransaction();
        // add rather than replace keeps earlier fragments in the container under the new one;
        // commit only schedules the transaction, so the fragment attaches later.
        helper.add(container.getId(), fragment);
        helper.commit();
        showPanel();

        //1）如果栈数据为空，直接入栈
        //2）如果栈数据不为空，则执行onPause
        //入栈
        if (wrappedFragments.size() > 0 && wrappedFragments.peek() != null) {
            //上一个界面执行onPause
            wrappedFragments.peek().onPause();
        }
        wrappedFragments.push(fragment);
    }

    /**
     * 从wrappedFragments中删除传入的fragment对应的元素
     * 如果当前绑定的wrappedFragments栈数据为空,则收起分屏
     *
     * @param target 指定的Wrapped Fragment
     */
    @Override
    public void popFragment(MixFragmentWrapper target) {
        //出栈，并重绘container
        if (target != null) {
            // A null target skips removal but still hides the panel or resumes the top.
            FragmentTransaction helper = fragmentHost.getSupportFragmentManager().beginTransaction();
            helper.remove(target);
            helper.commit();
            wrappedFragments.remove(target);
        }
        if (wrappedFragments.size() == 0) { //收起分屏面板
            slideOutAndHide();
        } else { //触发栈顶Fragment的重绘
            // The new top gets onResume, pairing with the onPause it received when it was covered.
            if (wrappedFragments.peek() != null) {
                wrappedFragments.peek().onResume();
            }
        }
    }

    @Override
    public boolean isBackEnabled() {
        return true;
    }

    @Override
    public boolean isDismissable() {
        return true;
    }

    @Override
    public void resetWithFragment(Class<? extends MixWrappable> clz, Intent intent) {
        MixFragmentWrapper mixFragmentWrapper = new MixFragmentWrapper(fragmentHost, clz);
        mixFragmentWrapper.setMixSplitContainer(this);
        mixFragmentWrapper.setIntent(intent);

        FragmentTransaction helper = fragmentHost.getSupportFragmentManager().beginTransaction();
        // replace removes every fragment in the container, so the stack is cleared to match and
        // holds only the new one; the old ones get no onPause.
        helper.replace(container.getId(), mixFragmentWrapper);
        helper.commit();
        showPanel();
        wrappedFragments.clear();
        wrappedFragments.push(mixFragmentWrapper);
    }

    @Override
    public View getContainerView() {
        return container;
    }

    public MixFragmentWrapper getHeadWrappedFragment() {
        return wrappedFragments.isEmpty() ? null : wrappedFragments.peek();
    }

    @Override
    public int getWrappedContainerWidth() {
        return panelWidth;
    }

    public void dismissAll() {
        // One transaction per fragment; the views are then cleared and the panel hidden at once,
        // without the slide-out animation.
        for (Fragment fragment : wrappedFragments) {
            FragmentTransaction helper = fragmentHost.getSupportFragmentManager().beginTransaction();
            helper.remove(fragment);
            helper.commit();
        }
        wrappedFragments.clear();
        // View changes must run on the main thread, so from any other thread the work is posted
        // through the activity.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            container.removeAllViews();
            hidePanel();
        } else {
            fragmentHost.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    container.removeAllViews();
                    hidePanel();
                }
            });
        }
    }

    @Override
    public void onAspectRatioChange(float aspectRatio) {
        // With rotation disabled any aspect-ratio change closes the panel. With it enabled and a
        // top mask set, landscape (ratio above 1) keeps the fixed width at full height, while
        // portrait spans the full width below the mask: screen height 2400, mask 600 and status
        // bar 80 give 1720. A topMaskHeight of 0 leaves the layout unchanged.
        if (rotateEnabled) {
            if (topMaskHeight > 0) {
                if (aspectRatio > 1) { //横屏
                    container.getLayoutParams().width = panelWidth;
                    container.getLayoutParams().height = LayoutParams.MATCH_PARENT;
                } else { //竖屏
                    container.getLayoutParams().width = LayoutParams.MATCH_PARENT;
                    // getContext() must be an Activity here for the status-bar lookup cast.
                    container.getLayoutParams().height = ScreenUtils.getScreenHeight(context) - topMaskHeight - ScreenUtils.getStatusBarHeight((Activity) getContext());
                }
                container.requestLayout();
            }
        } else {
            dismissAll();
        }
    }

    public void setDismissListener(DismissListener listener) {

    }


    public void setDragEnable(boolean enable) {
        this.dragEnabled = enable;
        applyDragEnabled();
    }

    public void setPanelWidthRadio(float ratio) {
        panelWidthRatio = ratio;
        // Recomputes the width as initPanel does, from the larger screen side times the new ratio,
        // and applies it at once.
        panelWidth = (int) (Math.max(ScreenUtils.getScreenWidth(getContext()), ScreenUtils.getScreenHeight(getContext())) * panelWidthRatio);
        container.getLayoutParams().width = panelWidth;
        container.requestLayout();
        SplitLayoutUpdater.updateWidth(this, panelWidth);
    }

    public void setParentView(ViewGroup host) {
        this.parentView = host;
    }


    public void setRotateEnable(boolean enable) {
        this.rotateEnabled = enable;
    }

    //Set the top mask view's height
    public void setTopMaskHeight(int height) {
        // Only read by onAspectRatioChange, where 0 turns off the rotation relayout.
        topMaskHeight = height;
    }

    public interface DismissListener {}
}
