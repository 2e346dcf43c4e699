/*
 * Shows a web-based (MRAID) ad in the player, with the player controls laid over it: play/pause,
 * volume, back, screen switch, countdown and skip/close. The constructor finds the overlay views,
 * wires their clicks and builds a QYMraidView, then hides the container. Each showMraidView call
 * records the ad id and URL, refreshes the controls, loads the page and starts a timeout on the
 * shared CountTimeHandler. The load-completion and load-failure callbacks, and the timeout, each
 * report a result back through IAdInvoker command 16. Clicks, closes and orientation changes are
 * turned into invoker commands, ad events and statistics.
 */
package com.iqiyi.video.qyplayersdk.cupid.view.mraid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.R;
import ads.CupidPingbackSender;
import com.iqiyi.video.qyplayersdk.cupid.statistics.GPhoneStatisticsTool;
import com.iqiyi.video.qyplayersdk.cupid.statistics.IPlayerStatisticsTool;
import com.iqiyi.video.qyplayersdk.cupid.util.PriveMexStateUtils;
import com.iqiyi.video.qyplayersdk.cupid.util.PriveMexUtils;
import com.iqiyi.video.qyplayersdk.cupid.util.WebviewTool;
import com.iqiyi.video.qyplayersdk.cupid.view.IMraidAdView;
import com.iqiyi.video.qyplayersdk.cupid.vr.VRSubject;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.IAdInvoker;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.util.PlayerPayUtils;
import com.iqiyi.video.qyplayersdk.util.PlayerSPUtility;
import com.norvabex.cupid.Cupid;
import com.norvabex.cupid.constant.AdEvent;
import com.velreren.baselib.cutout.CutoutCompat;
import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.net.NetworkStatus;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.ui.ScreenTool;

import java.lang.ref.WeakReference;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.tools.PlayerTools;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;

public class GPhoneMraidAdView implements IMraidAdView {
    private final static String TAG = "GPhoneMraidAdView";
    private final View mMraidAdViewContainer;
    private IAdInvoker mAdInvoker;
    private QYMraidView mQyMraidView;
    private boolean isMraidShowing = false;
    /**
     * Static, so one handler is shared by every instance; the latest constructor's handler is the
     * one used, and release on any instance sets it to null for all of them.
     */
    private static Handler mCountTimer;
    private IPlayerStatisticsTool mIPlayerStatisticsTool;
    /**
     * Set by showMraidView; read later by the timeout, the load reports, the close button and the
     * skip event.
     */
    private int mMraidAdId;
    private String mLastUrl;
    /**
     * Page load budget, used in milliseconds by loadUrl; showMraidView replaces the 5000 default
     * with its maxTime before loading.
     */
    private long mAdDuration = 5000;
    private RelativeLayout mMraidViewContainer;
    private RelativeLayout mEmbeddedViewLayout;
    private RelativeLayout mTopArea;
    private RelativeLayout mBottomArea;
    private TextView mAdPlayBtn;
    private TextView mAdVolumeBtn;
    private TextView mAdBackBtn;
    private TextView mAdCountTime;
    private TextView mAdSkipText;
    private TextView mAdScreenConfigBtn;
    private VRSubject mVrSubject;
    private boolean mIsLand;
    private Context mContext;
    private boolean mIsVR = false;
    private boolean mIsEnableImmersive = false;
    private boolean mIsCutout = false;
    /**
     * Stays -1 until initAdView stores the status bar height. It is used as top padding in
     * immersive portrait and as side padding on cutout screens in landscape.
     */
    private int mTopImmersive = -1;
    /**
     * Fixed top gap of 8dp, converted to pixels once when the field is set.
     */
    private int mTopDefault = PlayerTools.dpTopx(8);
    /**
     * Last mute choice, read from preferences in initAdView and changed only by the volume button.
     */
    private boolean mIsMute;

    public GPhoneMraidAdView(@NonNull Context context, @NonNull View mraidAdViewContainer, @NonNull IAdInvoker adInvoker, boolean isLand) {
        mContext = context;
        mMraidAdViewContainer = mraidAdViewContainer;
        mAdInvoker = adInvoker;
        mIPlayerStatisticsTool = new GPhoneStatisticsTool();
        mIsLand = isLand;
        createMraidAdView();
        // Created last, so a timeout can only be scheduled once the web view exists.
        mCountTimer = new CountTimeHandler(this);
    }

    @Override
    public void setVRSubject(VRSubject mVrSubject) {
        this.mVrSubject = mVrSubject;
    }

    @Override
    public void updateVr(int vrType) {
        // The codes match those this view sends through mVrSubject: 1 for a volume change and 2
        // for a play change. Code 1 reapplies the saved mute setting without saving it again, code
        // 2 redraws the play icon from the player state, and any other value is ignored.
        switch (vrType) {
            case 1:
                boolean isAdsSilenceStatus = PlayerSPUtility.isAdsSilenceStatus(mContext);
                updateVolumeBtnStatus(isAdsSilenceStatus, false);
                break;
            case 2:
                updatePlayBtnStatus(false);
                break;
        }
    }

    private void checkBackBehavior() {
        // Show policy 1 gets the landscape back-to-third icon; every other value gets the portrait
        // back icon.
        if (mAdInvoker.getAdShowPolicy() == 1) {
            mAdBackBtn.setBackgroundResource(R.drawable.qiyi_sdk_player_landscape_back_to_third_selector);
        } else {
            mAdBackBtn.setBackgroundResource(R.drawable.qiyi_sdk_player_ads_portrait_btn_back);
        }
    }

    /**
     * Runs from the constructor, and again from showMraidView after hideAdViews or release has
     * cleared the web view. Each run looks up the views again and rebinds the listeners.
     */
    private void createMraidAdView() {
        DebugLog.log("PLAY_SDK_AD", TAG, "createMraidAdView");
        initAdView();
        // Destroys any earlier web view before making a new one, so at most one QYMraidView sits
        // in the container.
        if (mQyMraidView != null) {
            mMraidViewContainer.removeView(mQyMraidView);
            mQyMraidView.destroy();
            mQyMraidView = null;
        }
        mQyMraidView = new QYMraidView(mContext, this);
        mMraidViewContainer.addView(mQyMraidView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Kept hidden until showMraidView makes it visible.
        mMraidAdViewContainer.setVisibility(View.GONE);
    }

    private void initAdView() {
        mMraidViewContainer = mMraidAdViewContainer.findViewById(R.id.mraid_view_container);
        mTopArea = mMraidAdViewContainer.findViewById(R.id.top_area_mraid_ad);
        mBottomArea = mMraidAdViewContainer.findViewById(R.id.bottom_area_mraid_ad);
        mAdPlayBtn = mMraidAdViewContainer.findViewById(R.id.btn_ads_player_mraid_ad);
        mAdVolumeBtn = mMraidAdViewContainer.findViewById(R.id.btn_ads_silence_mraid_ad);
        mAdScreenConfigBtn = mMraidAdViewContainer.findViewById(R.id.btn_ads_to_landscape_mraid_ad);
        mAdCountTime = mMraidAdViewContainer.findViewById(R.id.account_ad_time_mraid_ad);
        mAdSkipText = mMraidAdViewContainer.findViewById(R.id.skip_mraid_ad);
        mEmbeddedViewLayout = mMraidAdViewContainer.findViewById(R.id.embedded_view);
        mAdBackBtn = mMraidAdViewContainer.findViewById(R.id.player_ads_back_mraid_ad);
        // 默认赋值
        mIsMute = PlayerSPUtility.isAdsSilenceStatus(mContext);
        mAdPlayBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                updatePlayBtnStatus(true);
                if (mVrSubject != null) {
                    mVrSubject.notifyObservers(2);
                }
            }
        });

        mAdVolumeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                updateVolumeBtnStatus(!mIsMute, true);
                if (mVrSubject != null) {
                    mVrSubject.notifyObservers(1);
                }
            }
        });
        mAdBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Action code 1 goes to the invoker; the view does nothing else on back.
                mAdInvoker.adUIEvent(1, null);
            }
        });
        mAdScreenConfigBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdInvoker.adUIEvent(8, null);
            }
        });
        // These values feed setPlayAreaPadding on the next line, so they must be read before it
        // runs.
        mIsEnableImmersive = mAdInvoker.isEnableImmersive(mMraidViewContainer);
        mIsCutout = CutoutCompat.hasCutout(mMraidViewContainer);
        mTopImmersive = PlayerTools.getStatusBarHeight(mContext);
        setPlayAreaPadding();
        setAdSkipTxt();
        checkBackBehavior();
        // At this point isMraidShowing is still false, so the call only records the VR and
        // orientation flags and returns early.
        changeVideoSize(mIsVR, ScreenTool.isLandScape(mContext),0,0);
    }

    private void loadUrl() {
        DebugLog.log("PLAY_SDK_AD", TAG, "loadMraidAd");
        // The timeout is armed after the load starts. If no completion or failure callback removes
        // message 0 first, CountTimeHandler reports a failure.
        mQyMraidView.loadMraidAd(mMraidAdId, mLastUrl);
        if (mCountTimer != null) {
            //2s for treminate view loading
            mCountTimer.sendEmptyMessageDelayed(0, mAdDuration - 2000);
        }
    }

    /**
     * Landscape exposure needs no ids, while portrait exposure passes the category, album and
     * video ids of the current PlayerInfo.
     */
    private void sendShowPingback(boolean isToLandscape) {
        if (isToLandscape) {
            mIPlayerStatisticsTool.onStatisticShowLandAd();
        } else {
            PlayerInfo playerInfo = mAdInvoker.getPlayerInfo();
            String aid = PlayerInfoUtils.getAlbumId(playerInfo);
            String vid = PlayerInfoUtils.getTvId(playerInfo);
            String cid = PlayerInfoUtils.getCid(playerInfo)+"";
            mIPlayerStatisticsTool.onStatisticShowPortraitAd(cid, aid, vid);
        }
    }

    /**
     * First gives the button close text and a close action. Strategy 1 then clears the text but
     * keeps that close action. Any other strategy swaps in skip text and a skip action.
     */
    private void setAdSkipTxt() {
        DebugLog.i(TAG, "setAdSkipTxt. isMraidClose ? ");
        mAdSkipText.setText(R.string.close_ad_tips);
        mAdSkipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mQyMraidView != null)
                    mQyMraidView.onPause();
                closeMraidAd(mMraidAdId);
            }
        });
        if (1 == mAdInvoker.getAdUIStrategy()) {
            mAdSkipText.setText("");
        } else if (mAdSkipText != null) {
            mAdSkipText.setText(R.string.player_ad_skip);
            mAdSkipText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A skip click does nothing at all while the network is off: no purchase page,
                    // no event and no statistic.
                    if (NetworkStatus.OFF == NetWorkTypeUtils.getNetworkStatus(PlayerGlobalStatus.playerGlobalContext)) {
                        return;
                    }
                    // Opens the VIP purchase flow with fixed identifiers and the current album id,
                    // then reports the skip click to Cupid and to statistics.
                    PlayerPayUtils.toGoldVip("a0226bd958843452",
                            "lyfeh7jy54ogokdz",
                            PlayerInfoUtils.getAlbumId(mAdInvoker.getPlayerInfo()),
                            "P-VIP-0003",
                            "a3aa77e4bb08fdd9");
                    Cupid.onAdEvent(mMraidAdId, AdEvent.AD_EVENT_SKIPBTN_CLICK.value());
                    mIPlayerStatisticsTool.onStatisticsClickAdContent(ScreenTool.isLandScape(mContext), 2);
                }
            });
        }
    }

    private void setPlayAreaPadding() {
        if (mTopArea == null || mBottomArea == null) {
            return;
        }
        // There are three layouts. Immersive portrait pads the top by the status bar height.
        // Cutout landscape pads both sides of both bars by that height and keeps the 8dp top gap.
        // Every other case keeps only the 8dp top gap.
        if (mIsEnableImmersive && !mIsLand) {
            mTopArea.setPadding(0, mTopImmersive, 0, 0);
            mBottomArea.setPadding(0, 0, 0, 0);
        } else if (mIsCutout && mIsLand) {
            mTopArea.setPadding(mTopImmersive, mTopDefault, mTopImmersive, 0);
            mBottomArea.setPadding(mTopImmersive, 0, mTopImmersive, 0);
        } else {
            mTopArea.setPadding(0, mTopDefault, 0, 0);
            mBottomArea.setPadding(0, 0, 0, 0);
        }
    }

    private void showMraidAdUi(int adDuration) {
        DebugLog.i(TAG, "showMaridAdUi. adDuration. ", adDuration, "");
        // A paused player gets the play icon and a playing one gets the pause icon, so the icon
        // shows the action a tap will take.
        mAdPlayBtn.setBackgroundResource((mAdInvoker.getCurrentState().isOnPaused() ? R.drawable.qiyi_sdk_play_ads_player :
                R.drawable.qiyi_sdk_play_ads_pause));
        mAdCountTime.setText(String.valueOf(adDuration));
        updateVolumeBtnStatus(mIsMute, false);
        // Strategies 1 and 2 hide all four controls, and strategy 3 hides only the screen and back
        // buttons. For other strategies the back icon follows the show policy. Nothing here makes
        // a hidden control visible again.
        if (1 != mAdInvoker.getAdUIStrategy() && 2 != mAdInvoker.getAdUIStrategy()) {
            if (3 != mAdInvoker.getAdUIStrategy()) {
                checkBackBehavior();
            } else {
                mAdScreenConfigBtn.setVisibility(View.GONE);
                mAdBackBtn.setVisibility(View.GONE);
            }
        } else {
            mAdScreenConfigBtn.setVisibility(View.GONE);
            mAdPlayBtn.setVisibility(View.GONE);
            mAdVolumeBtn.setVisibility(View.GONE);
            mAdBackBtn.setVisibility(View.GONE);
        }
        // Called on every show, which resets the skip button even if showCloseAdButton changed it
        // for an earlier ad.
        setAdSkipTxt();
    }

    private void updatePlayBtnStatus(boolean isFromClick) {
        if (mAdInvoker != null) {
            // Read before the event is sent, so the action code follows the state from before the
            // click and the drawable shows the state after it. If adUIEvent returns false, the icon
            // stays the same and no click statistic is sent.
            boolean isOnPlaying = mAdInvoker.getCurrentState().isOnPlaying();
            if (isFromClick) {
                int status = isOnPlaying ? 3 : 2;
                if (!mAdInvoker.adUIEvent(status, null)) {
                    return;
                }
                mIPlayerStatisticsTool.onStatisticPlayPauseClick(ScreenTool.isLandScape(mContext));
                mAdPlayBtn.setBackgroundResource((isOnPlaying ? R.drawable.qiyi_sdk_play_ads_player :
                        R.drawable.qiyi_sdk_play_ads_pause));
            } else {
                mAdPlayBtn.setBackgroundResource((isOnPlaying ? R.drawable.qiyi_sdk_play_ads_pause :
                        R.drawable.qiyi_sdk_play_ads_player));
            }
        }
    }

    /**
     * The icon changes only when the invoker accepts action 4 (mute) or 5 (unmute). Example: with
     * mIsMute false, a click calls this with true and true, so action 4 is sent and true is saved
     * to preferences and statistics. That saving happens even if the invoker refuses the action.
     */
    private void updateVolumeBtnStatus(boolean isMuteChecked, boolean isSaveToSharedPreferences) {
        boolean isEventTriggered = false;
        if (mAdInvoker != null) {
            int adUIAction = isMuteChecked ? 4 : 5;
            isEventTriggered = mAdInvoker.adUIEvent(adUIAction, null);
            if (isSaveToSharedPreferences) {
                mIsMute = isMuteChecked;
                //声音状态存起来
                PlayerSPUtility.setAdsSilenceStatus(mContext, mIsMute);
                mIPlayerStatisticsTool.onStatisticAdVolumeButtonClick(ScreenTool.isLandScape(mContext), mIsMute, 0);
            }
        }

        if (mAdVolumeBtn != null && isEventTriggered) {
            mAdVolumeBtn.setBackgroundResource((isMuteChecked ? R.drawable.qiyi_sdk_player_btn_mute :
                    R.drawable.qiyi_sdk_player_btn_volume));
        }
    }

    @Override
    public void setAdInvoker(IAdInvoker adInvoker) {
        mAdInvoker = adInvoker;
    }

    @Override
    public void hideAdViews() {
        // Cleared first, so even when there is no web view a later changeVideoSize sends no
        // exposure statistics.
        isMraidShowing = false;
        if (mQyMraidView == null) {
            return;
        }
        // Destroys the web view without taking it out of mMraidViewContainer; showMraidView builds
        // a new one through createMraidAdView.
        mQyMraidView.destroy();
        mQyMraidView = null;

        // Reached only when a web view existed, so an earlier early return leaves the container's
        // visibility as it was.
        if (mMraidAdViewContainer != null)
            mMraidAdViewContainer.setVisibility(View.GONE);
    }

    @Override
    public void onMraidAdEnd() {
        DebugLog.i(TAG, "onMraidAdEnd");
    }

    @Override
    public void onActivityPause() {

    }

    @Override
    public void onActivityResume() {
        // Puts the web view back in the container if something took it out while the activity was
        // paused.
        if (mQyMraidView != null && mQyMraidView.getParent() == null) {
            mMraidViewContainer.addView(mQyMraidView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void showWebView(String url, int adId) {
        WebviewTool.openAdWebviewContainer(PlayerGlobalStatus.playerGlobalContext, url, null);
        mIPlayerStatisticsTool.onStatisticsClickAdContent(ScreenTool.isLandScape(mContext), 2);
    }

    @Override
    public void release() {
        // The destroy is posted to the main thread, but the timer is dropped at once. That stops
        // any later loadUrl from scheduling a timeout.
        Handler uiHandler = new Handler(Looper.getMainLooper());
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mQyMraidView != null) {
                    mQyMraidView.destroy();
                    mQyMraidView = null;
                }
            }
        });
        if (mCountTimer != null) {
            mCountTimer.removeCallbacks(null);
            mCountTimer = null;
        }
    }

    @Override
    public void addEmbeddedView(View view, RelativeLayout.LayoutParams layoutParams) {
        if (mEmbeddedViewLayout == null) {
            return;
        }
        // A view already in the embedded layout is left alone; a view under another parent is
        // taken out of it first.
        if (view != null && view.getParent() != null) {
            if (view.getParent() == mEmbeddedViewLayout) {
                return;
            }
            ViewGroup vg = (ViewGroup) view.getParent();
            vg.removeView(view);
        }
        if (layoutParams != null) {
            mEmbeddedViewLayout.addView(view, layoutParams);
        } else {
            mEmbeddedViewLayout.addView(view);
        }
    }

    @Override
    public void onMraidAdLoadFailed(int adId, String url) {
        DebugLog.log("PLAY_SDK_AD", TAG, " onMraidAdLoadFailed ");
        // Removing message 0 cancels the pending timeout, so a load reports one failure through
        // this path.
        if (mCountTimer != null)
            mCountTimer.removeMessages(0);
        if (mAdInvoker != null) {
            JSONObject webAdEvent = new JSONObject();
            try {
                // The report uses the stored id and URL rather than the arguments. The timeout
                // path passes those same fields in.
                webAdEvent.put("ad_id", mMraidAdId);
                webAdEvent.put("action_type", "3");
                webAdEvent.put("url", mLastUrl);
                // A failure uses action_type 3 and failure 5; the completion report uses
                // action_type 1 and failure -1.
                webAdEvent.put("failure", "5");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            mAdInvoker.invokeQYPlayerAdCommand(16, webAdEvent.toString());
        }
    }

    @Override
    public void onMraidAdLoadCompletion(int adId, String url) {
        DebugLog.log("PLAY_SDK_AD", TAG, " onMraidAdLoadCompletion ");
        // Cancels the load timeout so a late timer cannot report a failure after success.
        if (mCountTimer != null) {
            mCountTimer.removeMessages(0);
        }
        if (mAdInvoker != null) {
            JSONObject webAdEvent = new JSONObject();
            try {
                webAdEvent.put("ad_id", mMraidAdId);
                webAdEvent.put("action_type", "1");
                webAdEvent.put("url", mLastUrl);
                webAdEvent.put("failure", "-1");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            mAdInvoker.invokeQYPlayerAdCommand(16, webAdEvent.toString());
        }
    }

    @Override
    public void onTouchMraidAd(int adId, String url) {
        DebugLog.log("PLAY_SDK_AD", TAG, " onTouchMraidAd ");
        // The click URL goes to PriveMexUtils first. A Cupid click event and invoker command 17
        // with user_action 1 follow.
        PriveMexUtils.getAndSaveFV(url);
        CupidPingbackSender.sendAdEvent(adId, AdEvent.AD_EVENT_CLICK);
        if (mAdInvoker != null) {
            mAdInvoker.invokeQYPlayerAdCommand(17, "{\"ad_type\":1,\"user_action\":1}");
        }
    }

    @Override
    public void changeVideoSize(boolean isVR, boolean isToLandscape, int width, int height) {
        DebugLog.log("PLAY_SDK_AD", TAG, "changeVideoSize:isToLandscape = " + isToLandscape);
        // The flags are stored even when no ad is showing, so the next padding and layout pass
        // uses the newest orientation.
        mIsVR = isVR;
        mIsLand = isToLandscape;
        if (!isMraidShowing) {
            return;
        }
        //发横竖屏切换时的曝光
        if (isToLandscape) {
            mIPlayerStatisticsTool.onStatisticShowLandAd();
        } else {
            PlayerInfo playerInfo = mAdInvoker.getPlayerInfo();
            String aid = PlayerInfoUtils.getAlbumId(playerInfo);
            String vid = PlayerInfoUtils.getTvId(playerInfo);
            String cid = PlayerInfoUtils.getCid(playerInfo) + "";
            mIPlayerStatisticsTool.onStatisticShowPortraitAd(cid, aid, vid);
        }
        if (mMraidAdViewContainer != null) {
            int adUIStrategy = mAdInvoker.getAdUIStrategy();
            // Only strategy 0 toggles the screen switch button: it is hidden in landscape and
            // shown in portrait.
            if (adUIStrategy == 0) {
                mAdScreenConfigBtn.setVisibility(isToLandscape ? View.GONE : View.VISIBLE);
            }

            // Removes and re-adds the web view with fresh MATCH_PARENT params so it lays out again
            // at the new size. A web view under any other parent is left alone.
            if (mQyMraidView != null && mQyMraidView.getParent() != null) {
                if (mQyMraidView.getParent() == mMraidViewContainer) {
                    mIsVR = isVR;
                    mMraidViewContainer.removeView(mQyMraidView);
                    RelativeLayout.LayoutParams paramsWebView =
                            new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT);
                    mMraidViewContainer.addView(mQyMraidView, paramsWebView);
                }
            }
            setPlayAreaPadding();
        }
    }

    @Override
    public void updateAdCountDownTime() {
        // Shows the invoker's current duration value; showMraidAdUi sets the first value when the
        // ad appears.
        mAdCountTime.setText(StringUtils.toStr(mAdInvoker.getAdDuration(), ""));
    }

    @Override
    public void adjustTranslucentStatusBarUI() {

    }

    @Override
    public void showCloseAdButton() {
        DebugLog.i(TAG, "showCloseAdButton");
        // Replaces the skip action that setAdSkipTxt may have set, so after this call a tap closes
        // the ad instead of opening the purchase flow.
        mAdSkipText.setText(R.string.close_ad_tips);
        mAdSkipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugLog.i(TAG, "click skip marid ad");
                if (null != mQyMraidView) {
                    mQyMraidView.onPause();
                }
                closeMraidAd(mMraidAdId);
            }
        });
    }

    @Override
    public void closeMraidAd(int adId) {
        if (mAdInvoker != null) {
            // Sends command 17 with user_action 2, where a touch sends 1, and then sets the player
            // state through PriveMexStateUtils.
            mAdInvoker.invokeQYPlayerAdCommand(17, "{\"ad_type\":1,\"user_action\":2}");
            PriveMexStateUtils.setPlayerPriveMexState(mAdInvoker, 3, 102);
        }
    }

    @Override
    public void showMraidView(int adId, String url, int maxTime) {
        DebugLog.log("PLAY_SDK_AD", TAG, "showMraidView : adid = ", adId, " ; duration = ", maxTime);
        // The web view is null after hideAdViews or release, so a new one is built before use.
        if (mQyMraidView == null) {
            createMraidAdView();
        }
        // Stored before loading so that the timeout and load callbacks can report this ad.
        mMraidAdId = adId;
        mLastUrl = url;
        mMraidAdViewContainer.setVisibility(View.VISIBLE);
        showMraidAdUi(mAdInvoker.getAdDuration());
        if (mQyMraidView.getParent() != null) {
            if (mQyMraidView.getParent() == mMraidViewContainer) {
                // Clears every child of the container, not just the web view, before adding the
                // web view back at full size.
                mMraidViewContainer.removeAllViews();
                mMraidViewContainer.addView(mQyMraidView, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
        isMraidShowing = true;
        mQyMraidView.onResume();
        // Must be set before loadUrl, which computes the timeout delay from this value.
        mAdDuration = maxTime;
        loadUrl();
        boolean isToLandscape = ScreenTool.isLandScape(mContext);
        int adUIStrategy = mAdInvoker.getAdUIStrategy();
        if (adUIStrategy == 0) {
            mAdScreenConfigBtn.setVisibility(isToLandscape ? View.GONE : View.VISIBLE);
        }
        sendShowPingback(isToLandscape);
    }

    /**
     * A static nested class holding only a weak reference, so a pending timeout message does not
     * keep the ad view alive. It runs on the looper of the thread that built the view.
     */
    public static class CountTimeHandler extends Handler {
        private WeakReference<GPhoneMraidAdView> mGPhoneMraidAdViewWeakReference;

        public CountTimeHandler(GPhoneMraidAdView gPhoneMraidAdView){
            mGPhoneMraidAdViewWeakReference = new WeakReference<>(gPhoneMraidAdView);
        }

        @Override
        public void handleMessage(Message msg) {
            // 加载超时，按加载失败处理
            if (mGPhoneMraidAdViewWeakReference == null) {
                return;
            }
            // If the ad view has already been collected, the timeout is dropped without a report.
            GPhoneMraidAdView gPhoneMraidAdView = mGPhoneMraidAdViewWeakReference.get();
            if (gPhoneMraidAdView == null) {
                return;
            }
            // A timeout is handled the same way as a real load failure, with the stored ad id and
            // URL.
            gPhoneMraidAdView.onMraidAdLoadFailed(gPhoneMraidAdView.mMraidAdId, gPhoneMraidAdView.mLastUrl);
        }
    }

    @Override
    public void memberStatusChange() {
        // A skip event goes to Cupid only while a web view exists, which is from creation until
        // hideAdViews or release.
        if (null != mQyMraidView) {
            Cupid.onAdEvent(mMraidAdId, AdEvent.AD_EVENT_SKIP.value());
        }
    }
}
