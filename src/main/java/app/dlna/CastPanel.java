/*
 * Manages a slide-in side container for casting controls. showPanel builds or reuses a cached
 * controller for the requested PanelType, attaches its view and slides the container in from the
 * right. hidePanel slides it out; onHidden then either opens the panel on top of typeStack or
 * reports 256 to the ValueListener. typeStack records the chain of panels opened from one another,
 * so goBack can step back through it. Controllers receive events through dispatchEvent and report
 * back through PanelEventListener. Most steps go through runOnUiThread2, so they do nothing once
 * release has cleared the Activity reference.
 */
package app.dlna;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.data.Invoker;
import util.flag.FlagStore;
import io.DensityUtils;
import io.ScreenUtils2;
import org.velreren.android.corejar.debug.DebugLog;
import cast.panel.AudioLanguagePanel;
import cast.panel.CastDevicePanel;
import cast.panel.EarphoneModePanel;
import cast.panel.PlaybackSpeedPanel;
import cast.panel.ResolutionPanel;
import app.cast.PlayerUtils;
import res.DimenIds;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class CastPanel
{
    /**
     * EPISODE and RECOMMEND are handed to the host in showPanel and never get a controller; every
     * other value is built in createPanel.
     */
    public enum PanelType {
        EPISODE, RECOMMEND, CAST_CODERATE, CAST_AUDIOTRACK, CAST_PLAYSPEED, CAST_EARPHONE, CAST_SELECT_DEVICE
    }

    /**
     * Moves the container from rest to one full width of itself to the right; its listener sends
     * 260 to the current controller on start and calls onHidden on end.
     */
    private TranslateAnimation hideAnimation;
    /**
     * Moves the container from one width to the right back to rest; on end it sends 268 to the
     * current controller.
     */
    private TranslateAnimation showAnimation;

    private EventListener2 panelListener;

    /**
     * Held weakly so the panel does not keep the Activity alive; once it is null or cleared,
     * runOnUiThread2 drops every runnable.
     */
    private WeakReference<Activity> activityRef;
    private ViewGroup container;
    /**
     * Set true by showPanel and false by hidePanel; it is only read by isShowing.
     */
    private boolean showing = false;
    // key为面板类型名
    private BaseController currentPanel;
    private HashMap<String, BaseController> panelCache = new HashMap<>();

    private ValueListener callback;
    /**
     * Navigation history of panels opened from one another; its last entry is the panel onHidden
     * reopens after a hide.
     */
    private LinkedList<PanelType> typeStack;

    private HideAnimationListener hideListener;
    /**
     * In milliseconds; attachPanel resets both to 300 and 400, and they are applied each time an
     * animation starts.
     */
    private int hideDuration;
    private int showDuration;

    /**
     * Only set for types that have a controller, so attachPanel's switch never sees EPISODE or
     * RECOMMEND from showPanel.
     */
    private PanelType currentType;
    /**
     * Passed to every controller and to PlayerUtils when locking or unlocking orientation.
     */
    private int ownerId = 0;

    /**
     * Set to true by PanelEventListener for codes 257, 258 and 260 respectively; this class never
     * sets them back to false.
     */
    private boolean closedByUser = false;
    private boolean closedByPlayer = false;
    private boolean closedByDevice = false;

    /**
     * Receives code 20496 when an EPISODE or RECOMMEND panel is requested and code 20497 on every
     * hide.
     */
    protected Invoker host;


    /**
     * The container must already be attached and set up by the caller; here it only gets a touch
     * blocker and the two slide animations.
     */
    public CastPanel(Activity activity, ValueListener cb, ViewGroup parent, Invoker host, int ownerId)
    {
        typeStack = new LinkedList<>();
        hideDuration = 300;
        showDuration = 400;

        activityRef = new WeakReference<>(activity);
        this.container = parent;
        this.callback = cb;
        this.host = host;
        this.ownerId = ownerId;

        panelListener = new PanelEventListener();
        // Must come after container is assigned, since blockTouches does nothing while it is null.
        blockTouches();

        hideListener = new HideAnimationListener();
        this.hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        this.hideAnimation.setDuration(hideDuration);
        this.hideAnimation.setAnimationListener(hideListener);

        this.showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        this.showAnimation.setDuration(showDuration);
        this.showAnimation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationEnd(Animation arg0)
            {
                // Tells the visible controller that its slide-in has finished.
                dispatchToCurrent(268);
            }

            @Override
            public void onAnimationRepeat(Animation arg0)
            {

            }

            @Override
            public void onAnimationStart(Animation arg0)
            {

            }

        });
    }

    /**
     * Activity.runOnUiThread runs the runnable at once when called on the UI thread and posts it
     * otherwise, so calls nested inside another runnable here run inline and in order.
     */
    protected void runOnUiThread2(final Runnable run) {
        try
        {
            if (this.activityRef != null && this.activityRef.get() != null && run != null)
            {
                this.activityRef.get().runOnUiThread(run);
            }
        }
        catch (Exception e)
        {
            if (DebugLog.isDebug()) {
                // Debug builds rethrow to surface the error; release builds log it and carry on.
                // Every method in this class follows the same pattern.
                throw e;
            }
            else {
                e.printStackTrace();
            }
        }
    }



    /**
     * Releases every cached controller and empties the cache; release relies on this being queued
     * while activityRef is still set.
     */
    private void clearPanels() {
        runOnUiThread2(new Runnable() {
            @Override
            public void run() {
                try
                {
                    for (Map.Entry<String, BaseController> entry : panelCache.entrySet())
                    {
                        BaseController item = entry.getValue();
                        item.release();
                    }
                    panelCache.clear();
                }
                catch (Exception e)
                {
                    if (DebugLog.isDebug()) {
                        throw e;
                    }
                    else {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Returns null for a null type, for EPISODE and RECOMMEND, or when construction fails in a
     * release build. A built controller is wired to panelListener and cached under the enum name,
     * so showPanel reuses it next time.
     */
    private BaseController createPanel(PanelType item)
    {
        BaseController pannelView = null;
        if (item == null) return null;

        try
        {
            switch (item)
            {
                case CAST_CODERATE:
                    pannelView = new ResolutionPanel(activityRef.get(), ownerId);
                    break;
                case CAST_AUDIOTRACK:
                    pannelView = new AudioLanguagePanel(activityRef.get(), ownerId);
                    break;
                case CAST_PLAYSPEED:
                    pannelView = new PlaybackSpeedPanel(activityRef.get(), ownerId);
                    break;
                case CAST_EARPHONE:
                    pannelView = new EarphoneModePanel(activityRef.get(), ownerId);
                    break;
                case CAST_SELECT_DEVICE:
                    pannelView = new CastDevicePanel(activityRef.get(), ownerId);
                    break;
                case EPISODE:
                    break;
                case RECOMMEND:
                    break;
            }
            // Only a controller that was built is registered, so a failed type is retried on the
            // next showPanel.
            if (pannelView != null)
            {
                pannelView.setListener2(panelListener);
                panelCache.put(item.name(), pannelView);
            }
        }
        catch (Exception e)
        {
            if (DebugLog.isDebug()) {
                throw e;
            }
            else {
                e.printStackTrace();
            }
        }
        return pannelView;
    }

    /**
     * Consumes every touch that reaches the container, so taps on its empty area do not fall
     * through to views behind it.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void blockTouches()
    {
        if (container != null)
        {
            container.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                @SuppressLint("ClickableViewAccessibility")
                public boolean onTouch(View v, MotionEvent event)
                {
                    return true;
                }
            });
        }
    }

    /**
     * Does not show item directly: it hides the current panel and relies on onHidden to open
     * typeStack's last entry afterwards. enterEvent is only passed on to hidePanel.
     */
    private void pushPanel(final int enterEvent, final PanelType item, final boolean needAdd)
    {
        runOnUiThread2(new Runnable() {
            @Override
            public void run() {
                try
                {
                    // hidePanel 会清空栈，先保存再恢复
                    boolean isEmpty =typeStack.isEmpty();
                    LinkedList<PanelType> tmp = !isEmpty ? new LinkedList<>(typeStack) : null;
                    // On the UI thread hidePanel runs inline and clears typeStack before the copy
                    // is put back. Only the animated path sees the restored stack; if the
                    // container is already GONE, hidePanel calls onHidden before this restore, so
                    // it finds an empty stack.
                    hidePanel(enterEvent);
                    if (!isEmpty) {
                        typeStack = tmp;
                    }
                    // The stack is only extended for a forward move; goBack passes false because
                    // it has already popped the entry it leaves.
                    if (needAdd)
                    {
                        // Records the panel being left unless it is already on top. For example,
                        // an empty stack with CAST_SELECT_DEVICE current and item CAST_PLAYSPEED
                        // becomes [CAST_SELECT_DEVICE, CAST_PLAYSPEED], and onHidden then opens
                        // CAST_PLAYSPEED.
                        if (typeStack.isEmpty() ||
                                typeStack.getLast() != currentType)
                        {
                            typeStack.add(currentType);
                        }
                        typeStack.add(item);
                    }
                }
                catch (Exception e)
                {
                    if (DebugLog.isDebug()) {
                        throw e;
                    }
                    else {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Runs after the slide-out ends, or directly from hidePanel when the container was already
     * GONE.
     */
    private void onHidden() {
        runOnUiThread2(new Runnable() {
            @Override
            public void run() {
                try
                {
                    if (container != null)
                    {
                        container.removeAllViews();
                        container.setVisibility(View.GONE);
                    }
                    // Calls show on the controller whose view was just removed from the container.
                    if (currentPanel != null) {
                        currentPanel.show();
                    }
                    // A non-empty stack means a move between panels, so the top entry is opened
                    // instead of reporting a close.
                    if (!typeStack.isEmpty()) {
                        showPanel(typeStack.getLast());
                        return;
                    }
                    else
                    {
                        // 256 tells the owner that the panel area is fully closed.
                        if (callback != null) callback.onValue(256);
                    }

                }
                catch (Exception e)
                {
                    if (DebugLog.isDebug()) {
                        throw e;
                    }
                    else {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Puts the current controller's view in an emptied container, with the type's configured width
     * and the full screen height.
     */
    private void attachPanel()
    {
        runOnUiThread2(new Runnable() {
            @Override
            public void run() {
                try
                {
                    if (currentPanel != null)
                    {
                        int width;
                        int height;
                        container.removeAllViews();
                        switch (currentType)
                        {
                            case CAST_CODERATE:
                            {
                                // Each branch restores the same 300/400 ms durations that
                                // showContainer and hidePanel read later.
                                hideDuration = 300;
                                showDuration = 400;
                                RelativeLayout.LayoutParams layoutParams;
                                // Width comes from a dimension resource chosen per type; the
                                // height always fills the screen.
                                width = activityRef.get().getResources().getDimensionPixelOffset(DimenIds.ratePanelWidth);
                                height = ScreenUtils2.getScreenHeight(activityRef.get());
                                layoutParams = new RelativeLayout.LayoutParams(width, height);
                                container.addView(currentPanel.getView(), layoutParams);
                                // destroy is called on the controller right after its view is
                                // added.
                                currentPanel.destroy();
                            }
                                break;
                            case CAST_AUDIOTRACK:
                            {
                                hideDuration = 300;
                                showDuration = 400;
                                RelativeLayout.LayoutParams layoutParams;
                                width = activityRef.get().getResources().getDimensionPixelOffset(DimenIds.trackPanelWidth);
                                height = ScreenUtils2.getScreenHeight(activityRef.get());
                                layoutParams = new RelativeLayout.LayoutParams(width, height);
                                container.addView(currentPanel.getView(), layoutParams);
                                currentPanel.destroy();
                            }
                                break;
                            case CAST_PLAYSPEED:
                            {
                                hideDuration = 300;
                                showDuration = 400;
                                RelativeLayout.LayoutParams layoutParams;
                                width = activityRef.get().getResources().getDimensionPixelOffset(DimenIds.trackPanelWidth);
                                height = ScreenUtils2.getScreenHeight(activityRef.get());
                                layoutParams = new RelativeLayout.LayoutParams(width, height);
                                container.addView(currentPanel.getView(), layoutParams);
                                currentPanel.destroy();
                            }
                                break;
                            case CAST_EARPHONE:
                            {
                                hideDuration = 300;
                                showDuration = 400;
                                RelativeLayout.LayoutParams layoutParams;
                                width = activityRef.get().getResources().getDimensionPixelOffset(DimenIds.earphonePanelWidth);
                                height = ScreenUtils2.getScreenHeight(activityRef.get());
                                layoutParams = new RelativeLayout.LayoutParams(width, height);
                                container.addView(currentPanel.getView(), layoutParams);
                                currentPanel.destroy();
                            }
                                break;
                            case CAST_SELECT_DEVICE:
                            {
                                hideDuration = 300;
                                showDuration = 400;
                                RelativeLayout.LayoutParams layoutParams;
                                width = activityRef.get().getResources().getDimensionPixelOffset(DimenIds.devicePanelWidth);
                                height = ScreenUtils2.getScreenHeight(activityRef.get());
                                layoutParams = new RelativeLayout.LayoutParams(width, height);
                                container.addView(currentPanel.getView(), layoutParams);
                                currentPanel.destroy();
                            }
                                break;
                            default:
                            {
                                hideDuration = 300;
                                showDuration = 400;

                                // Reached only for types without their own branch. With the flag
                                // on, the width is a third of the screen: a 1920 px wide screen
                                // gives (int)(1920 × 0.3333333) = 639 px.
                                if (FlagStore.isEnabled())
                                {
                                    View view = currentPanel.getView();
                                    // Returns before anything is added, which also skips destroy
                                    // for this controller.
                                    if (view == null) return;
                                    int w = ScreenUtils2.getScreenWidth(activityRef.get());
                                    height = ScreenUtils2.getScreenHeight(activityRef.get());
                                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)(w * 0.3333333f), height);
                                    container.addView(view, layoutParams);
                                }
                                else {
                                    RelativeLayout.LayoutParams layoutParams;
                                    // Without the flag, a fixed 320 dp is converted to pixels for
                                    // the current density.
                                    width = DensityUtils.dip2px(activityRef.get(), 320f);
                                    height = ScreenUtils2.getScreenHeight(activityRef.get());
                                    layoutParams = new RelativeLayout.LayoutParams(width, height);
                                    container.addView(currentPanel.getView(), layoutParams);
                                }
                                currentPanel.destroy();
                            }
                                break;
                        }


                    }

                }
                catch (Exception e)
                {
                    if (DebugLog.isDebug()) {
                        throw e;
                    }
                    else {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    /**
     * Only starts the slide-in when the container is not already visible, so switching panels
     * while it is shown swaps content without animating.
     */
    private void showContainer()
    {
        runOnUiThread2(new Runnable() {
            @Override
            public void run() {
                try
                {
                    int containerVisibility = container.getVisibility();
                    if (containerVisibility != View.VISIBLE)
                    {
                        container.setVisibility(View.VISIBLE);
                        showAnimation.setDuration(showDuration);
                        container.clearAnimation();
                        container.startAnimation(showAnimation);
                    }

                }
                catch (Exception e)
                {
                    if (DebugLog.isDebug()) {
                        throw e;
                    }
                    else {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Sends the event to every cached controller, not just the visible one.
     */
    private void dispatchToPanels(final int event, final Object... args)
    {
        runOnUiThread2(new Runnable() {
            @Override
            public void run() {
                try
                {
                    if (panelCache != null && !panelCache.isEmpty())
                    {
                        for (Map.Entry<String, BaseController> entry : panelCache.entrySet())
                        {
                            if (entry.getValue() != null)
                            {
                                // Each controller is tried on its own, so in release builds one
                                // failure does not stop delivery to the rest.
                                try
                                {
                                    entry.getValue().onEvent(event, args);
                                }
                                catch (Exception e)
                                {
                                    if (DebugLog.isDebug()) {
                                        throw e;
                                    }
                                    else {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                    if (DebugLog.isDebug()) {
                        throw e;
                    }
                    else {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    /**
     * Does nothing when no controller is current, for example before the first showPanel or after
     * release.
     */
    private void dispatchToCurrent(final int event, final Object... args)
    {
        runOnUiThread2(new Runnable() {
            @Override
            public void run() {
                try
                {
                    if (currentPanel != null) currentPanel.onEvent(event, args);
                }
                catch (Exception e)
                {
                    if (DebugLog.isDebug()) {
                        throw e;
                    }
                    else {
                        e.printStackTrace();
                    }
                }

            }
        });
    }



    /**
     * Clears the navigation stack, then animates out if the container is showing; onHidden follows
     * when the animation ends. Orientation is unlocked and showing is cleared straight away,
     * without waiting for the animation.
     */
    public void hidePanel(final int exitEvent)
    {
        runOnUiThread2(new Runnable() {
            @Override
            public void run() {
                try
                {
                    // Clearing first makes a plain hide end with a 256 report; pushPanel restores
                    // the stack afterwards when it wants a follow-up panel.
                    if (typeStack != null)
                        typeStack.clear();
                    int containerVisibility = container.getVisibility();
                    // VISIBLE and INVISIBLE both take the animated path; only GONE skips straight
                    // to onHidden.
                    if (containerVisibility != View.GONE)
                    {
                        if (hideAnimation != null) hideAnimation.setDuration(hideDuration);
                        if (container != null) {
                            container.clearAnimation();
                            container.startAnimation(hideAnimation);
                        }
                        if (currentPanel != null) currentPanel.hide();
                    }
                    else
                    {
                        if (currentPanel != null) {
                            currentPanel.hide();
                        }
                        onHidden();
                    }
                    // The host is told about every hide, including ones that are moves between
                    // panels.
                    if (host != null) host.invoke(20497, container);
                    showing = false;
                    // Releases the lock that showPanel set.
                    PlayerUtils.setOrientationLock(ownerId, false);
                }
                catch (Exception e) {
                    if (DebugLog.isDebug()) {
                        throw e;
                    }
                    else {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public boolean isShowing()
    {
        return showing;
    }


    /**
     * Steps back one panel, or closes the area when there is nothing left to return to. It runs on
     * the caller's thread, unlike the other methods.
     */
    public void goBack()
    {
        try
        {
            // For example, a stack of [CAST_SELECT_DEVICE, CAST_PLAYSPEED] pops to
            // [CAST_SELECT_DEVICE] and reopens it after the hide; a further goBack empties the
            // stack and closes, reporting 256.
            if (typeStack.size() > 1)
            {
                typeStack.removeLast();
                pushPanel(2, typeStack.getLast(), false);
            }
            else
            {
                if (typeStack.size() == 1) {
                    typeStack.remove();
                }
                hidePanel(1);
            }
        }
        catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            else {
                e.printStackTrace();
            }
        }
    }


    /**
     * After this, every method that goes through runOnUiThread2 does nothing, because activityRef
     * is null.
     */
    public void release()
    {
        // 需在 activityRef 置空前提交，否则不会执行
        clearPanels();
        callback = null;
        activityRef = null;
        container = null;
        currentType = null;
        currentPanel = null;
        panelListener = null;
        hideAnimation = null;
        showAnimation = null;
        hideListener = null;
    }


    /**
     * A null type is ignored. The orientation lock and showing flag are set before the type is
     * checked, so EPISODE and RECOMMEND also lock orientation.
     */
    public void showPanel(final PanelType item)
    {
        runOnUiThread2(new Runnable() {
            @Override
            public void run() {

                try
                {
                    if (item == null) return;

                    PlayerUtils.setOrientationLock(ownerId, true);
                    showing = true;

                    // These two are drawn by the host, which receives the ordinal (0 or 1) and the
                    // container.
                    if (item == PanelType.EPISODE || item == PanelType.RECOMMEND)
                    {
                        if (host != null) host.invoke(20496, item.ordinal(), container);
                        return;
                    }

                    // Hides the outgoing controller before the fields point at the new one.
                    if (currentPanel != null) {
                        currentPanel.hide();
                    }

                    currentType = item;
                    currentPanel = panelCache.get(item.name());
                    // init runs only when the controller is first built; cached controllers are
                    // reused without it.
                    if (currentPanel == null) {
                        currentPanel = createPanel(item);
                        if (currentPanel == null) return;
                        currentPanel.init();
                    }
                    // Both run inline on the UI thread, so the view is in place before the
                    // container becomes visible and slides in.
                    attachPanel();
                    showContainer();
                }
                catch (Exception e)
                {
                    if (DebugLog.isDebug()) {
                        throw e;
                    }
                    else {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Drives the second half of a hide: it notifies the controller as the slide-out begins and
     * finishes the hide when it ends.
     */
    private class HideAnimationListener implements Animation.AnimationListener
    {
        @Override
        public void onAnimationStart(Animation arg0)
        {
            // Sends 260 as the slide-out starts.
            if (currentPanel != null) currentPanel.onEvent(260);

        }

        @Override
        public void onAnimationRepeat(Animation arg0) {}

        @Override
        public void onAnimationEnd(Animation arg0)
        {
            onHidden();
        }
    }

    /**
     * Translates codes sent by controllers into actions on this panel. Codes 256 to 258 and 260
     * close the area; 259 opens another panel on top; 261 is passed to the owner.
     */
    private class PanelEventListener implements EventListener2
    {
        @Override
        public void onEvent(int i, Object... objects)
        {
            try
            {
                // 256 closes the panel without setting any flag.
                if (256 == i)
                {
                    hidePanel(2);
                }
                else if (257 == i)
                {
                    hidePanel(2);
                    closedByUser = true;
                }
                else if (258 == i)
                {
                    hidePanel(2);
                    closedByPlayer = true;
                }
                else if (259 == i)
                {
                    // objects[0] must be the PanelType to open; it is pushed after the current
                    // type so goBack can return.
                    pushPanel(2, (PanelType)objects[0], true);
                }
                else if (260 == i) {
                    // Besides closing, the owner is told with 4102; callback must not be null
                    // here, so this code must not arrive after release.
                    hidePanel(2);
                    closedByDevice = true;
                    callback.onValue(4102);
                }
                else if(261==i){
                    // Forwards the controller's arguments unchanged to the owner under 4103,
                    // without closing the panel.
                    callback.onValue(4103,objects);

                }
            }
            catch (Exception e)
            {
                if (DebugLog.isDebug()) {
                    throw e;
                }
                else {
                    e.printStackTrace();
                }
            }


        }
    }

    /**
     * A target of 0 sends to the visible controller, 1 to all cached controllers; any other value
     * is ignored.
     */
    public void dispatchEvent(int to, int event, Object... args) {
        if (to == 0) {
            dispatchToCurrent(event, args);
        } else if (1 == to) {
            dispatchToPanels(event, args);
        }
    }
}
