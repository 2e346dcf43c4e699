/*
 * Builds, caches and shows the tip views of one player screen: bottom tips go in a bottom
 * container, and the loading tip (type 103) goes in a center container, both looked up lazily
 * under the root view. Each tip type gets one view, created on first use, with its holder stored
 * as the view's tag. Show paths clear the bottom container, bind the holder, add the view, fade
 * the container in and optionally post an auto-hide that goes back through the controller's
 * resetTips. Type 1 tips with certain trial content first request pay-guide data and fall back to
 * the plain tip on any failure. Holder actions flow through TipsCallback, and a "hide_bottom_tips"
 * voice command listener is registered while a bottom tip shows.
 */
package player.tips;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.videoview.IdResIds;
import com.iqiyi.videoview.LayoutResIds;
import com.iqiyi.videoview.WeakListenerHolder;
import com.iqiyi.videoview.util.ContextResolver;

import java.lang.ref.WeakReference;
import java.util.List;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics;

import app.browser.RouterUtils;
import app.browser.VipPayHelper;
import app.pingback2.SpeakerPingback;
import app.purchase2.CouponTipHolder;
import app.purchase2.CouponTipView;
import app.purchase2.PurchaseActions;
import app.purchase2.PurchaseCallback;
import app.purchase2.PurchaseFlowController;
import app.purchase2.SolveViaTipDefaultPresent;
import app.solvevia.model.SolveViaTipModel;
import app.vip.VipConfig;

import holder.ActionTextHolder;
import holder.AudioLanguageHolder;
import holder.BaseHolder;
import holder.DolbyTipsHolder;
import holder.EmptyHolder;
import holder.InfoTextHolder;
import holder.LoadingHolder;
import holder.LoginTipHolder;
import holder.MessageHolder;
import holder.PromptHolder;
import holder.RateTipsHolder;
import holder.SpeedItemHolder;

import player.info.PlayerInfo2;
import player.info.TrialInfo;
import player.info.TypedInfo;
import player.module.StartCallback;
import player.module.VoiceCommandRouter;

import solvevia.tips.SolveViaTipRequest;

import vip.VipTipInfo;

/**
 * 所有底部弹出浮层都在这里
 */
public class TipsPanelView implements TipsPanel {

    /**
     * Weak so the panel does not keep the activity alive; getPanelHeight and the purchase helpers
     * built in createTipsView read it.
     */
    private WeakReference<Activity> activityRef;
    /**
     * One view per tip type, keyed by type and filled lazily on first lookup; each view's tag
     * holds its BaseHolder.
     */
    private SparseArray<View> viewCache;
    private String logTag = "PiecePanelView";
    private TipsCallback tipsCallback = new TipsCallback();
    /**
     * Type of the bottom tip last shown by showBottomTips or showPayGuideTips; -1 until then.
     * hideBottomTips recycles this type's holder, and onControllerVisibilityChanged picks its
     * behaviour from it.
     */
    private int currentTipsType = -1;
    private FrameLayout bottomContainer;
    private FrameLayout centerContainer;
    private FrameLayout.LayoutParams bottomLayoutParams;
    private FrameLayout.LayoutParams centerLayoutParams;
    /**
     * Auto-hide goes through the controller rather than calling hideBottomTips directly. With
     * TipsManager as controller, this also resets its tipsType to 0, and resetTips then calls
     * hideBottomTips(false) on every panel, including this one.
     */
    private Runnable hideBottomTipRunnable = new Runnable() {
        @Override
        public void run() {
            controller.resetTips();
        }
    };
    private View rootView;
    private TipsController controller;
    /**
     * Control bar height in pixels; 0 means it has not been measured yet.
     */
    private int cachedPanelHeight = 0;
    private PlayerInfoProvider playerInfoProvider;
    /**
     * Registered under the "hide_bottom_tips" voice command while a bottom tip is shown; it
     * removes the tip without animation.
     */
    private StartCallback hideBottomTipListener = new StartCallback() {
        @Override
        public void begin(String event) {
            hideBottomTips(false);
        }
    };
    /**
     * Runs when the controls become visible for types 1 and 5. It moves the container up by the
     * control bar height, then fades it in over 300 ms; with a 120 px bar the translation is -120.
     */
    Runnable showBottomTipRunnable = new Runnable() {
        @Override
        public void run() {
            int panelHeight = getPanelHeight();
            bottomContainer.setTranslationY(-panelHeight);
            ObjectAnimator.ofFloat(bottomContainer, "alpha", 0f, 1f).setDuration(300).start();

        }
    };
    /**
     * Fades the container in over 300 ms without moving it; runs when the controls hide for types
     * 1 and 5.
     */
    Runnable fadeInRunnable = new Runnable() {
        @Override
        public void run() {
            ObjectAnimator.ofFloat(bottomContainer, "alpha", 0f, 1f).setDuration(300).start();
        }
    };

    /**
     * container is the tips panel root; the bottom and center containers are looked up inside it
     * on first use.
     */
    public TipsPanelView(Activity activity, View container) {
        this.activityRef = new WeakReference<>(activity);
        this.rootView = container;
    }

    /**
     * 创建底部提示框
     *
     * @param forType 提示框类型
     * @return 创建后的提示框View
     */
    private View createTipsView(int forType) {
        // Maps a tip type to its layout and holder. Type 103 inflates against the center
        // container, and unknown types get the text layout with an EmptyHolder. The container only
        // supplies the context and parent for inflation; the view is not attached here. Returns
        // null when the container was not yet found or any step failed outside debug builds.
        DebugLog.i(logTag, "createTipsViewAndSetHolder tipsType = " + forType);
        try {
            BaseHolder holder = null;
            View view = null;
            switch (forType) {
                case 1:
                    view = inflateTipsView(LayoutResIds.solveViaGuideTips, bottomContainer);
                    // The pingback is sent each time a type 1 view is created, before inflation is
                    // checked and whether or not a view was produced.
                    SpeakerPB2Statics statics = new SpeakerPB2Statics().rpage("full_ply").block("full_ply_viptrysee");
                    SpeakerPingback.sendClickPingback(statics);
                    if (view != null) {
                        // The presenter and holder reference each other: the holder receives the
                        // purchase actions, and the presenter reports back to the holder as its
                        // panel listener.
                        PurchaseActions purchaseActions = new SolveViaTipDefaultPresent(activityRef.get(), this.controller);
                        CouponTipHolder couponTipHolder = new CouponTipHolder(view, purchaseActions);
                        holder = couponTipHolder;
                        purchaseActions.setPanelListener(couponTipHolder);
                    }
                    break;
                case 2:
                    view = inflateTipsView(LayoutResIds.textTips, bottomContainer);
                    if (view != null) holder = new ActionTextHolder(view);
                    break;
                case 3:
                    view = inflateTipsView(LayoutResIds.rateTips, bottomContainer);
                    if (view != null) holder = new RateTipsHolder(view);
                    break;
                case 4:
                    view = inflateTipsView(LayoutResIds.promptTips, bottomContainer);
                    if (view != null) holder = new PromptHolder(view);
                    break;
                case 5:
                    view = inflateTipsView(LayoutResIds.dolbyTips, bottomContainer);
                    if (view != null) holder = new DolbyTipsHolder(view, playerInfoProvider);
                    break;
                case 6:
                    view = inflateTipsView(LayoutResIds.audioLanguageTips, bottomContainer);
                    if (view != null) holder = new AudioLanguageHolder(view);
                    break;
                case 7:
                    view = inflateTipsView(LayoutResIds.speedTips, bottomContainer);
                    if (view != null) holder = new SpeedItemHolder(view);
                    break;
                case 8:
                    view = inflateTipsView(LayoutResIds.messageTips, bottomContainer);
                    if (view != null) holder = new MessageHolder(view);
                    break;
                case 9:
                    view = inflateTipsView(LayoutResIds.purchaseFlowTips, bottomContainer);
                    if (view != null) {
                        // Same two-way wiring as type 1: the view uses the flow controller, and
                        // the flow controller reports back to the view as its tip listener.
                        PurchaseCallback flowController = new PurchaseFlowController(activityRef.get());
                        CouponTipView couponTipView = new CouponTipView(view, flowController);
                        holder = couponTipView;
                        flowController.setTipListener(couponTipView);
                    }
                    break;
                case 10:
                    view = inflateTipsView(LayoutResIds.loginTips, bottomContainer);
                    if (view != null) holder = new LoginTipHolder(view);
                    break;
                case 11:
                    view = inflateTipsView(LayoutResIds.infoTextTips, bottomContainer);
                    if (view != null) holder = new InfoTextHolder(view);
                    break;
                case 103://居中显示
                    view = inflateTipsView(LayoutResIds.loadingTips, centerContainer);
                    if (view != null) holder = new LoadingHolder(view);
                    break;
                default:
                    view = inflateTipsView(LayoutResIds.textTips, bottomContainer);
                    if (view != null) holder = new EmptyHolder(view);
                    break;
            }
            // Without a holder the view is dropped and null is returned, because every show path
            // casts the tag to a holder.
            if (holder != null) {
                holder.bindCallback(tipsCallback);
                view.setTag(holder);
                return view;
            }
        } catch (Exception e) {
            // Debug builds rethrow the failure; others print it and fall through to null.
            if (DebugLog.isDebug()) throw e;
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fades a view in or out over 500 ms. A fade-out either empties a ViewGroup at the end
     * (removeChild) or sets the view GONE; in the first case the container stays VISIBLE at alpha
     * 0.
     */
    private void animateViewVisibility(final View view, boolean visible, final boolean removeChild) {
        if (visible) {
            view.setVisibility(View.VISIBLE);
            view.setAlpha(0f);
            // setListener(null) is needed because a ViewPropertyAnimator keeps its listener for
            // later animations. Without it, a listener left from an earlier fade-out would clear
            // or hide the view at the end of this fade-in.
            view.animate()
                    .alpha(1f)
                    .setDuration(500)
                    .setListener(null);
        } else {
            view.setAlpha(1f);
            AnimatorListenerAdapter listener = null;
            if (removeChild) {
                listener = new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (view instanceof ViewGroup) {
                            ((ViewGroup) view).removeAllViews();
                        }
                    }
                };
            } else {
                listener = new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        view.setVisibility(View.GONE);
                    }
                };
            }
            view.animate()
                    .alpha(0f)
                    .setDuration(500)
                    .setListener(listener);
        }
    }

    /**
     * Reads the control bar height from the activity and keeps it once it is non-zero. A 0 result,
     * for a bar not yet laid out, is not cached, so the next call measures again.
     */
    private int getPanelHeight() {
        if (cachedPanelHeight > 0) {
            return cachedPanelHeight;
        }
        cachedPanelHeight = activityRef.get().findViewById(IdResIds.controlBar).getHeight();
        return cachedPanelHeight;
    }

    /**
     * Returns the cached view for the type, creating it when absent. A failed creation stores
     * null, which reads back as absent, so creation is tried again on the next call.
     */
    private View getOrCreateTipsView(int forType) {
        if (viewCache == null) viewCache = new SparseArray<>();

        View view = viewCache.get(forType);

        if (view == null) {
            view = createTipsView(forType);
            viewCache.put(forType, view);
        }

        // On every lookup, the cached type 1 holder, if one exists, is set again as the
        // WeakListenerHolder listener.
        View guideView = viewCache.get(1);
        if (guideView != null) {
            Object obj = guideView.getTag();
            if (obj instanceof CouponTipHolder) {
                WeakListenerHolder.setListener((CouponTipHolder) obj);
            }
        }

        return view != null ? view : null;
    }

    /**
     * Inflates without attaching (attachToRoot false) so the view can be cached and added later
     * with explicit layout params; returns null while the container is unknown.
     */
    private View inflateTipsView(int layoutId, FrameLayout container) {
        return container != null ? LayoutInflater.from(ContextResolver.getOriginalOrGlobalContext(container.getContext())).inflate(layoutId, container, false) : null;
    }

    /**
     * Looks up the bottom container once; its params fill the width, wrap the height and pin tips
     * to the bottom. hideBottomTips calls this, which is why the show paths call hideBottomTips
     * before using bottomContainer.
     */
    private void ensureBottomContainer() {
        if (bottomContainer == null) {
            bottomContainer = rootView.findViewById(IdResIds.bottomTipsContainer);
            bottomLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            bottomLayoutParams.gravity = Gravity.BOTTOM;
        }
    }

    /**
     * Center params wrap both sizes and center the tip in the container.
     */
    private void ensureCenterContainer() {
        if (centerContainer == null) {
            centerContainer = rootView.findViewById(IdResIds.centerTipsContainer);
            centerLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            centerLayoutParams.gravity = Gravity.CENTER;
        }
    }

    /**
     * Same sequence as showBottomTips, but it fills the type 1 CouponTipHolder with the trial info
     * and the fetched pay-guide models.
     */
    private void showPayGuideTips(TrialInfo info, List<SolveViaTipModel> model) {
        // Clears any shown tip and initialises bottomContainer, then cancels pending hide and fade
        // runnables so an earlier tip's timers cannot act on this one.
        hideBottomTips(false);
        bottomContainer.removeCallbacks(hideBottomTipRunnable);
        bottomContainer.removeCallbacks(fadeInRunnable);
        bottomContainer.removeCallbacks(showBottomTipRunnable);
        currentTipsType = info.getType();
        DebugLog.i(logTag, "showBottomTips tipsType = " + currentTipsType);
        View tipsView = getOrCreateTipsView(currentTipsType);
        // The cast relies on the type being 1, whose view holds a CouponTipHolder.
        if (tipsView != null) {
            ((CouponTipHolder) tipsView.getTag()).showTipsAndCoupon(info, model);
            bottomContainer.addView(tipsView, bottomLayoutParams);
            //加展示动效
            animateViewVisibility(bottomContainer, true, false);

            DebugLog.i(logTag, "show bottom tips , duration :" + info.getTimestamp());
            // A timestamp of 0 or less keeps the tip until something hides it; otherwise it is the
            // postDelayed delay, so 5000 hides the tip after 5 s.
            if (info.getTimestamp() > 0) {
                bottomContainer.postDelayed(hideBottomTipRunnable, info.getTimestamp());
            }
        }
        //注册隐藏底部提示的监听
        VoiceCommandRouter commandRouter = VoiceCommandRouter.instance;
        // Re-registered here after hideBottomTips unregistered it above; this happens even when no
        // view was shown.
        commandRouter.registerController(commandRouter.getActiveInstanceId(), "hide_bottom_tips", hideBottomTipListener);
    }

    /**
     * Fetches pay-guide models for a type 1 trial tip. A failed request, a null or empty body, or
     * a body that parses to null all fall back to showBottomTips with the same info.
     */
    private void requestPayGuide(TrialInfo info) {
        SolveViaTipRequest request = new SolveViaTipRequest(null);
        // Up to 3 retries with a 2000 timeout.
        request.setMaxRetriesAndTimeout(3, 2000);
        IPlayerRequestCallBack callback = new IPlayerRequestCallBack() {
            @Override
            public void onFail(int i, Object o) {
                DebugLog.d(logTag, "request pay-guide fail. reason =", i);
                showBottomTips(info);
            }

            @Override
            public void onSuccess(int i, Object o) {
                // The body is cast to String, so the request is expected to deliver text.
                if (o == null || TextUtils.isEmpty((String) o)) {
                    showBottomTips(info);
                    return;
                }
                DebugLog.d(logTag, "request pay-guide success = ", o);
                List<SolveViaTipModel> model = request.parseResponse(o);
                if (model == null) {
                    showBottomTips(info);
                    return;
                }
                showPayGuideTips(info, model);
            }
        };
        // The ids default to empty strings when the provider has no player info or the info lacks
        // album or video details. playerInfoProvider itself must be set before this runs.
        String albumId = "";
        String tvId = "";
        PlayerInfo input = playerInfoProvider.getPlayerInfo();
        if (input != null) {
            albumId = input.getAlbumInfo() != null ? input.getAlbumInfo().getId() : "";
            tvId = input.getVideoInfo() != null ? input.getVideoInfo().getId() : "";
        }
        PlayerRequestManager.sendRequest(PlayerGlobalStatus.playerGlobalContext, request, callback, albumId, tvId, 1);
    }

    /**
     * Standard bottom tip path: clear the container, cancel timers, record the type, bind the
     * holder, attach the view, fade in, schedule the auto-hide and register the voice hide
     * command.
     */
    private void showBottomTips(PlayerInfo2 info) {
        // Removing all children first also detaches the cached view if it is still attached;
        // adding a view that already has a parent throws.
        hideBottomTips(false);
        bottomContainer.removeCallbacks(hideBottomTipRunnable);
        bottomContainer.removeCallbacks(fadeInRunnable);
        bottomContainer.removeCallbacks(showBottomTipRunnable);
        currentTipsType = info.getType();
        DebugLog.i(logTag, "showBottomTips tipsType = " + currentTipsType);
        View tipsView = getOrCreateTipsView(currentTipsType);
        if (tipsView != null) {
            ((BaseHolder) tipsView.getTag()).bind(info);
            bottomContainer.addView(tipsView, bottomLayoutParams);
            //加展示动效
            animateViewVisibility(bottomContainer, true, false);

            DebugLog.i(logTag, "show bottom tips , duration :" + info.getTimestamp());
            if (info.getTimestamp() > 0) {
                bottomContainer.postDelayed(hideBottomTipRunnable, info.getTimestamp());
            }
        }
        //注册隐藏底部提示的监听
        VoiceCommandRouter commandRouter = VoiceCommandRouter.instance;
        commandRouter.registerController(commandRouter.getActiveInstanceId(), "hide_bottom_tips", hideBottomTipListener);
    }


    /**
     * Does nothing when no bottom tip is attached. Types 1 and 5 stay on screen and move: when the
     * controls appear, they are moved up by the bar height after 500 ms; when the controls hide,
     * they drop back and fade in at once. Every other type is hidden while the controls are
     * visible and shown again, untranslated, when they hide.
     */
    @Override
    public void onControllerVisibilityChanged(boolean visible) {
        //处理底部控件区域显示和隐藏
        if (bottomContainer == null || bottomContainer.getChildCount() < 1) {
            return;
        }
        DebugLog.i(logTag, "onControllerViewShow type = " + currentTipsType);
        if (currentTipsType != 1 && currentTipsType != 5) {
            if (visible) {
                bottomContainer.setVisibility(View.GONE);
            } else {
                if (bottomContainer.getTranslationY() != 0) {
                    bottomContainer.setTranslationY(0);
                }
                bottomContainer.setVisibility(View.VISIBLE);
            }
        } else {
            if (visible) {
                bottomContainer.setAlpha(0f);
                // Each branch cancels the opposite pending runnable, so only the latest visibility
                // change takes effect.
                bottomContainer.removeCallbacks(fadeInRunnable);
                bottomContainer.postDelayed(showBottomTipRunnable, 500);
            } else {
                bottomContainer.setTranslationY(0);
                bottomContainer.setAlpha(0f);
                bottomContainer.removeCallbacks(showBottomTipRunnable);
                // A 0 delay still runs on a later main-loop turn, after the translation and alpha
                // reset above.
                bottomContainer.postDelayed(fadeInRunnable, 0);
            }
            bottomContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With animate, the container fades out and its children are removed when the fade ends.
     * Without it, they are removed at once and the current type's holder gets onRecycle. Either
     * way, the auto-hide timer is cancelled and the voice hide command is unregistered.
     */
    @Override
    public void hideBottomTips(boolean animate) {
        DebugLog.i(logTag, "hideBottomTips tipsType = " + currentTipsType);
        ensureBottomContainer();
        if (animate) {
            animateViewVisibility(bottomContainer, false, true);
        } else {
            bottomContainer.removeAllViews();
            // Before any tip has been shown, currentTipsType is -1, which falls to the default
            // case, so this can create and cache an EmptyHolder view just to recycle it.
            View tipsView = getOrCreateTipsView(currentTipsType);
            if (tipsView != null) {
                ((BaseHolder) tipsView.getTag()).onRecycle();
            }
        }
        bottomContainer.removeCallbacks(hideBottomTipRunnable);
        VoiceCommandRouter commandRouter = VoiceCommandRouter.instance;
        commandRouter.unregisterController(commandRouter.getActiveInstanceId(), "hide_bottom_tips");
    }

    /**
     * Replaces the center tip with the view for the info's type. Only type 103 inflates against
     * the center container; other types inflate against the bottom one and return null while it is
     * unknown.
     */
    @Override
    public void showCenterTips(TypedInfo info) {
        ensureCenterContainer();
        centerContainer.removeAllViews();
        View tipsView = getOrCreateTipsView(info.getType());
        if (tipsView != null) {
            ((BaseHolder) tipsView.getTag()).bind(info);
            centerContainer.addView(tipsView, centerLayoutParams);
        }
    }

    @Override
    public void setPlayerInfoProvider(PlayerInfoProvider provider) {
        this.playerInfoProvider = provider;
    }

    /**
     * Clears the center container if it has been looked up; the info argument is not read.
     */
    @Override
    public void hideCenterTips(TypedInfo info) {
        if (centerContainer != null) {
            centerContainer.removeAllViews();
        }
    }

    @Override
    public void bindController(TipsController controller) {
        this.controller = controller;
    }

    /**
     * Acts only when the incoming type matches the tip last shown; other types are ignored. If
     * that tip's view is detached, the full showTips path runs. Otherwise the holder is rebound in
     * place and, for a positive timestamp, the auto-hide timer restarts from now; a zero timestamp
     * keeps the existing timer.
     */
    @Override
    public void updateBottomTips(PlayerInfo2 info) {
        int type = info.getType();
        DebugLog.i(logTag, "updateBottomTips type = " + type);
        if (currentTipsType == type) {
            View tipsView = getOrCreateTipsView(currentTipsType);
            if (tipsView == null) {
                return;
            }
            if (tipsView.getParent() == null) {
                showTips(info);
                return;
            }
            ((BaseHolder) tipsView.getTag()).bind(info);
            if (info.getTimestamp() > 0) {
                bottomContainer.removeCallbacks(hideBottomTipRunnable);
                bottomContainer.postDelayed(hideBottomTipRunnable, info.getTimestamp());
            }
        }
    }

    /**
     * Type 1 infos are treated as TrialInfo. When their watching data has tip content type 0, 1 or
     * 6, the pay-guide request runs first: content type 6 requests, while 2 shows the plain tip
     * straight away. A null info is ignored.
     */
    @Override
    public void showTips(PlayerInfo2 info) {
        if (info != null && info.getType() == 1) {
            TrialInfo trialInfo = (TrialInfo) info;
            if (trialInfo.getWatchingData() != null) {
                int tipContentType = trialInfo.getWatchingData().getTipContentType();
                if (tipContentType == 0 || tipContentType == 1 || tipContentType == 6) {
                    requestPayGuide(trialInfo);
                    return;
                }
            }
        }
        if (info != null) {
            showBottomTips(info);
        }
    }

    /**
     * Shows the tip without recording its type, so currentTipsType keeps its previous value and
     * later hideBottomTips and onControllerVisibilityChanged act on that type. The holder receives
     * unbind rather than bind.
     */
    @Override
    public void showDolbyTip(PlayerInfo2 info) {
        DebugLog.i(logTag, "updateDolbyTipView type = " + info.getType());
        hideBottomTips(false);
        View tipsView = getOrCreateTipsView(info.getType());
        if (tipsView != null) {
            ((BaseHolder) tipsView.getTag()).unbind(info);
            bottomContainer.addView(tipsView, bottomLayoutParams);
            animateViewVisibility(bottomContainer, true, false);

            if (info.getTimestamp() > 0) {
                bottomContainer.postDelayed(hideBottomTipRunnable, info.getTimestamp());
            }
        }
    }

    /**
     * Routes holder actions out of the panel: most go through the controller, onStop and onNext
     * open purchase pages directly, and onClose hides the bottom tip locally.
     */
    private class TipsCallback implements BaseHolder.Callback2 {

        @Override
        public void onStart() {
            // On TipsManager this releases the PlayerPresenter.
            controller.release();
        }

        @Override
        public void onStop() {
            RouterUtils.openPelteTroDefault(null);
        }

        @Override
        public void onNext() {
            VipPayHelper.openPelteTroDefault(VipConfig.playBottomDolby);
        }

        /**
         * Only type 5 selections are handled; they go through the controller, which forwards them
         * to showDolbyTip on every panel.
         */
        @Override
        public void onSelect(PlayerInfo2 data) {
            if (data.getType() == 5) {
                controller.showDolbyTip(data);
            }
        }

        @Override
        public void onRetry() {
            // On TipsManager this switches to the model's chosen audio track.
            controller.switchAudioTrack();
        }

        @Override
        public void onClose() {
            hideBottomTips(false);
        }

        @Override
        public void onShow() {
            // On TipsManager this calls stopLoading on the PlayerModel when one was given.
            if (controller != null) {
                controller.pauseVideo();
            }
        }

        @Override
        public void requestData(IPlayerRequestCallBack<VipTipInfo> callBack) {
            // On TipsManager this is passed to PlayerPresenter.requestPlayData.
            controller.requestData(callBack);
        }
    }
}
