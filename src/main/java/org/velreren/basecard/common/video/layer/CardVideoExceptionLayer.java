/*
 * Shows the video card's exception overlay: an offline or error panel with up to three buttons,
 * and a mobile-data warning panel with an optional plan-order button and a direct-play check box.
 * Player state events come in through onVideoStateEvent, which picks a panel. Each panel is
 * inflated lazily from its ViewStub, and resetLayouts keeps only one of the two visible. Server
 * error codes are parsed from JSON and looked up through the error-code fetcher. That lookup may
 * run on a worker handler, and its result is posted back through mHandler before any views are
 * touched. Button clicks that are routed to this class all end in playVideo.
 */
package org.velreren.basecard.common.video.layer;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;
import org.velreren.basecard.common.R;
import org.velreren.basecard.common.http.IQueryCallBack;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.thread.CardWorkerThreadManager;
import org.velreren.basecard.common.thread.IHandler;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.utils.CardToastUtils;
import org.velreren.basecard.common.utils.NetworkUtils;
import org.velreren.basecard.common.utils.ViewUtils;
import org.velreren.basecard.common.video.CardErrorCodeInfo;
import org.velreren.basecard.common.video.CardVideoError;
import org.velreren.basecard.common.video.constants.CardVideoDanmakuSetting;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.model.CardVideoLayerType;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.utils.CardVideoDataUtils;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewHolder;
import org.velreren.basecore.widget.QiyiDraweeView;

public class CardVideoExceptionLayer extends AbsVideoLayerView implements View.OnClickListener
{
    private static final String TAG="CardVideoExceptionLayer";
    /**
     * Fallback target for the primary button in showErrorCodeInfo, used only when the fetched info
     * has no entity_url.
     */
    private static final String DEFAULT_PWD_H5_URL="https://passport.example/pages/secure/password/modify_pwd.action";

    /**
     * Visible only in landscape (see afterOrientationChanged). Its click asks the video view to
     * return to portrait.
     */
    private ImageView back;

    /**
     * Stubs for the two panels. Each one is inflated at most once, because the inflate helpers
     * only inflate while the matching panel field is still null.
     */
    private ViewStub mDefLayout;
    private ViewStub mSizeLayout;

    //layout 1
    protected ViewGroup defTipView;
    protected TextView tipText;
    protected TextView primaryButton;
    protected TextView secondaryButton;
    protected TextView offlineButton;

    //layout 2
    protected ViewGroup sizeTipView;
    protected TextView sizeTipText;
    protected TextView continueButton;
    protected TextView flowOrderButton;
    protected ViewGroup checkBoxLayout;
    protected CheckBox directPlayCheckBox;
    protected QiyiDraweeView coverImage;

    public CardVideoExceptionLayer(Context context, CardVideoLayerType layerType)
    {
        super(context, layerType);
    }

    @Override
    public void init()
    {
        // The layer starts hidden. resetLayouts is what makes it visible again when a panel is
        // shown.
        setViewVisibility(View.GONE);
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.card_video_exception_layer;
    }

    @Override
    protected void initViews(View container)
    {
        back = (ImageView) container.findViewById(R.id.video_back);
        back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                //横屏返回竖屏
                if (mVideoView != null)
                {
                    // The trailing 1 is passed through to the video view unchanged.
                    mVideoView.requestChangeWindow(CardVideoWindowMode.PORTRAIT, v, 1);
                }
            }
        });

        mDefLayout = (ViewStub) container.findViewById(R.id.card_video_def_tip);
        mSizeLayout = (ViewStub) container.findViewById(R.id.card_video_size_tip);
    }

    private void afterOrientationChanged(CardVideoPlayerAction action)
    {
        // obj carries the new window mode. A null action, or any mode other than LANDSCAPE, hides
        // the back button.
        if (action != null && action.obj == CardVideoWindowMode.LANDSCAPE)
        {
            visibileView(back);
        }
        else
        {
            goneView(back);
        }
    }

    /**
     * 返回竖屏统计参数
     */
    private String getPingbackmcnt()
    {
        // Gives "bp" in portrait, "qp" in any other mode, and an empty string when no video view
        // is attached. The value is sent as the "mcnt" entry of the order-page event.
        if (mVideoView == null)
        {
            return "";
        }
        return mVideoView.getVideoWindowMode() == CardVideoWindowMode.PORTRAIT ? "bp" : "qp";
    }

    private CardVideoData getVideoData() {
        return mVideoView != null ? mVideoView.getVideoData() : null;
    }

    private void inflateDefView()
    {
        // Runs before inflation, so on the first call the show/hide toggle only acts on whichever
        // panel fields were already set. Either way, the whole layer becomes visible.
        resetLayouts(false);

        // The null check on defTipView keeps the stub from being inflated a second time. A
        // ViewStub can be inflated only once, because it leaves its parent after the first
        // inflate.
        if (mDefLayout != null && defTipView == null)
        {
            defTipView = (ViewGroup) mDefLayout.inflate();
            tipText = (TextView) defTipView.findViewById(R.id.player_exception_tip);
            primaryButton = (TextView) defTipView.findViewById(R.id.player_exception_button1);
            secondaryButton = (TextView) defTipView.findViewById(R.id.player_exception_button2);
            offlineButton = (TextView) defTipView.findViewById(R.id.player_exception_button0);
        }
    }

    private void inflateSizeTip()
    {
        // Same order as inflateDefView: the layer is made visible and the default panel hidden,
        // then the size panel is inflated once if needed.
        resetLayouts(true);
        if (mSizeLayout != null && sizeTipView == null)
        {
            sizeTipView = (ViewGroup) mSizeLayout.inflate();
            continueButton = (TextView) sizeTipView.findViewById(R.id.play_continue);
            flowOrderButton = (TextView) sizeTipView.findViewById(R.id.play_flow_order);
            sizeTipText = (TextView) sizeTipView.findViewById(R.id.size_tip);
            coverImage = (QiyiDraweeView) sizeTipView.findViewById(R.id.video_cover);
            checkBoxLayout = (ViewGroup) sizeTipView.findViewById(R.id.checkbox_layout);
            directPlayCheckBox = (CheckBox) sizeTipView.findViewById(R.id.direct_play_checkbox);
        }
    }

    private void launchOrderWeb(String url)
    {
        // A null or empty URL sends no event at all.
        if (TextUtils.isEmpty(url))
        {
            return;
        }
        // Extra keys sent with event 11726 so that order-page launches can be told apart.
        // launchWeb sends the same event code with no bundle.
        Bundle data = new Bundle();
        data.putString("block", "lltx");
        data.putString("rseat", "order_vplay");
        data.putString("mcnt", getPingbackmcnt());
        performEvent(11726, url, data);
    }

    private void launchWeb(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        performEvent(11726, url, null);
    }

    private void loadLayoutBg()
    {
        CardVideoData data = getVideoData();
        // The poster is set only when the cover view has been inflated and the video data has a
        // non-empty poster URL. Otherwise the cover keeps whatever it last showed.
        if (coverImage != null && data != null && !TextUtils.isEmpty(data.getPosterUrl()))
        {
            coverImage.setImageURI(data.getPosterUrl());
        }
    }

    private void pauseVideo()
    {
        final ICardVideoPlayer player = getVideoPlayer();
        if (player == null)
        {
            return;
        }
        // Pause code 7003 pairs with resume code 7004 in playVideo.
        player.pause(7003);

    }

    private void playVideo()
    {
        // Does nothing while there is no connection. This is why the offline panel's button has no
        // effect until the network returns.
        if (!NetworkUtils.connected(CardContext.currentNetwork()))
        {
            return;
        }

        final ICardVideoPlayer player = getVideoPlayer();
        // A paused player is resumed. Only a player that is not paused, or a missing player, gets
        // a fresh start, through the view holder or else through the player directly.
        if (player != null && player.isPaused())
        {
            player.resume(7004);
        }
        else
        {
            if (mVideoView == null)
            {
                return;
            }
            ICardVideoViewHolder viewHolder = mVideoView.getVideoViewHolder();
            if (viewHolder != null)
            {
                viewHolder.play(34);
            }
            else
            {
                if (player == null)
                {
                    return;
                }
                // Reached only when the video view has no view holder. The current video data is
                // handed straight to the player.
                player.play(mVideoView.getVideoData(), 2, null);
            }
        }
    }

    private void resetLayouts(boolean userSizeLayout)
    {
        setViewVisibility(View.VISIBLE);

        // true shows the mobile-data panel and hides the default one; false does the reverse. The
        // two panels are never left visible together by this method.
        if (userSizeLayout)
        {
            goneView(defTipView);
            visibileView(sizeTipView);
        }
        else
        {
            visibileView(defTipView);
            goneView(sizeTipView);
        }
    }

    private boolean showOrder()
    {
        // The order button is offered only when all three checks pass. For example, if a data-flow
        // order already exists, hasOrderDataFlow makes this false and the plain size tip is shown
        // instead.
        return CardVideoDataUtils.isCPDataFlowBusinessAvailable()
                && !CardVideoDataUtils.hasOrderDataFlow()
                && !CardContext.isTaiwan();
    }

    @Override
    public void onVideoStateEvent(CardVideoPlayerAction action)
    {
        // For event 762, arg1 is the new network state. A connected, non-mobile network matches
        // neither branch and leaves the layer as it is.
        if (action.what == 762)
        {
            if (!NetworkUtils.connected(action.arg1))
            {
                showOfflineView();
            }
            else
            {
                if (NetworkUtils.isMobileNetwork(action.arg1))
                {//if to mobile
                    showSizeTip();
                }
            }
        }
        else if (action.what == 76101)
        {
            // For 76101 the current network is checked, not arg1. A playback error that arrives
            // while offline shows the offline panel instead of the error.
            if (NetworkUtils.connected(CardContext.currentNetwork()))
            {//错误才显示
                onError(action);
            }
            else
            {
                showOfflineView();
            }
        }
        else if (action.what == 7611 || action.what == 763 || action.what == 769)
        {
            // These three codes only hide the layer. The inflated panels are kept and reused the
            // next time one is shown.
            setViewVisibility(View.GONE);
        }
        else if (action.what == 76105)
        {
            checkPlaybackNetwork();
        }
        else if (action.what == 76104)
        {//back button only shows in landscape
            afterOrientationChanged(action);
        }
    }

    /**
     * Network is not ok not means there is no entrance to show offlineView
     */
    protected void showOfflineView()
    {
        // The error buttons are hidden because this panel may already hold buttons from an earlier
        // error. The offline button's click goes to onClick, which calls playVideo.
        inflateDefView();
        goneViews(primaryButton, secondaryButton);

        tipText.setText(R.string.tip_network_offline);
        offlineButton.setVisibility(View.VISIBLE);
        offlineButton.setOnClickListener(this);
    }

    protected void showSizeTip()
    {//切到流量的提示
        // Inflates the panel, makes it the visible one, then fills it. Every listener below is set
        // again on each call, replacing the previous ones.
        inflateSizeTip();
        loadLayoutBg();
        if (showOrder())
        {
            // Only the order path shows the check box row. The plain size tip hides it, so a
            // direct-play choice can be made only when ordering is offered.
            flowOrderButton.setVisibility(View.VISIBLE);
            ViewUtils.visibileView(checkBoxLayout);
            flowOrderButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The URL is read at click time, not when the panel is shown. An empty URL
                    // makes launchOrderWeb do nothing.
                    String ord_url = CardVideoDataUtils.getFlowOrderPageUrl();
                    launchOrderWeb(ord_url);
                }
            });
            sizeTipText.setText(getResources().getString(R.string.card_video_size_flow_tip));
        }
        else
        {
            flowOrderButton.setVisibility(View.GONE);
            ViewUtils.goneView(checkBoxLayout);
            sizeTipText.setText(getResources().getString(R.string.card_video_size_tip));
        }
        continueButton.setOnClickListener(this);
        if (checkBoxLayout != null)
        {
            // The whole row acts as the toggle. The check box state is flipped by hand, and 11752
            // is reported when it becomes checked or 11753 when it becomes unchecked.
            checkBoxLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (directPlayCheckBox != null)
                    {
                        boolean isChecked = !directPlayCheckBox.isChecked();
                        directPlayCheckBox.setChecked(isChecked);

                        if (isChecked)
                        {
                            performEvent(11752, null, null);
                        }
                        else
                        {
                            performEvent(11753, null, null);
                        }
                    }
                }
            });
        }

        // Sent every time the mobile-data panel is shown, whichever branch was taken.
        performEvent(11748, null, null);
    }

    protected void checkPlaybackNetwork()
    {
        // Local playback never needs a network prompt, so nothing happens here.
        if (CardVideoDataUtils.isPlayingLocalVideo(mVideoView))
        {
            return;
        }

        if (NetworkUtils.isWIFINetwork(CardContext.currentNetwork()))
        {
            // On Wi-Fi the layer is hidden only if the player is paused. A playing video leaves
            // the layer alone.
            hideWhenPaused();
        }
        else if (NetworkUtils.isMobileNetwork(CardContext.currentNetwork())
                && !CardVideoDataUtils.hasBuyCPDataFlow()
                && !CardVideoDataUtils.isDirectPlayInSomeTimeWithMobileNet()
                && !CardVideoDataUtils.hasShowMobileTrafficTip()
                )
        {
            // Playback is paused before the prompt, then other layers are cleared, so the panel
            // appears over a stopped video.
            pauseVideo();
            hideOthers();
            showSizeTip();
        }
    }

    /**
     * Hide the exception layer when network goes WIFI
     */
    protected void hideWhenPaused()
    {
        final ICardVideoPlayer player = getVideoPlayer();
        if (player != null && player.isPaused())
        {
            setViewVisibility(View.GONE);
        }
    }

    private void hideOthers()
    {
        final ICardVideoPlayer player = getVideoPlayer();
        if (player != null)
        {
            // The danmaku setting is reset through the player: rule 1 and transparency off. Then
            // layer action 12 is sent to the video view, naming this layer as the sender.
            CardVideoDanmakuSetting danmakuSetting = new CardVideoDanmakuSetting();
            danmakuSetting.setRule(1);
            danmakuSetting.setTransparency(false);

            player.configDanmakuSetting(danmakuSetting);
        }
        if (mVideoView != null)
        {
            mVideoView.sendVideoLayerEvent(CardVideoExceptionLayer.this, this, getLayerAction(12));
        }
    }

    @Override
    public void onClick(View v)
    {
        // Every click routed here ends in playVideo. The continue button is the only source that
        // also stores the tip-shown flag and the check box state before playing.
        if (continueButton != null && v.getId() == continueButton.getId())
        {//继续播放
            CardVideoDataUtils.setShowMobileTrafficTip(true);

            if (directPlayCheckBox != null)
            {
                boolean isChecked = directPlayCheckBox.isChecked();
                // The check box state is saved as given. An unchecked box clears any earlier
                // direct-play choice, and a checked one shows a confirmation toast.
                CardVideoDataUtils.setDirectPlayInSomeTimeWithMobileNet(isChecked);
                if (isChecked)
                {
                    CardToastUtils.show(v.getContext(), getResources().getString(R.string.player_one_week_auto_play_tip), Toast.LENGTH_SHORT);
                }
            }
            performEvent(11749, null, null);
        }
        playVideo();
    }

    protected void onError(CardVideoPlayerAction action)
    {
        // A null action returns before anything is inflated, so the layer's visibility stays as it
        // was.
        if (action == null)
        {
            return;
        }

        inflateDefView();
        // All three buttons are hidden first. Each error path below then turns on only the buttons
        // it needs.
        goneViews(primaryButton, secondaryButton, offlineButton);

        if (action.obj instanceof CardVideoError)
        {
            final CardVideoError error = (CardVideoError) action.obj;
            showVideoError(error);
        }
        else
        {
            dispatchErrorAction(action);
        }
    }

    protected void showVideoError(CardVideoError error)
    {
        if (error == null)
        {
            return;
        }

        // Error code 3401 gets the data-flow error text and a primary button that resumes playback
        // through onClick. If that text is empty, it falls through to the general message.
        if (error.errorCode == 3401)
        {
            String text = CardVideoDataUtils.getDataFlowPlayErrorText();
            if (!TextUtils.isEmpty(text))
            {
                tipText.setText(text);
                primaryButton.setVisibility(View.VISIBLE);
                primaryButton.setOnClickListener(this);
                return;
            }
        }

        if (TextUtils.isEmpty(error.desc))
        {
            String text = getContext().getString(R.string.card_video_play_error_hint);
            // With no description, the resource pattern is filled with the numeric code and the
            // server code. For example, code 3401 with an empty data-flow text and no desc ends up
            // here with "3401" as the first argument.
            tipText.setText(String.format(text, Integer.toString(error.errorCode), error.serverCode));
        }
        else
        {
            tipText.setText(error.desc);
        }
    }

    protected void dispatchErrorAction(CardVideoPlayerAction action)
    {
        // String.valueOf turns a null obj into "null", which is not empty. So showConcurrentError
        // runs only when obj is non-null and its string form is empty.
        final String error = String.valueOf(action.obj);
        if (TextUtils.isEmpty(error))
        {
            showConcurrentError(action.arg1);
        }
        else
        {
            handleServerError(error);
        }
    }

    protected void showConcurrentError(int arg1)
    {

        // arg1 equal to 1 picks one concurrent-play message; any other value picks the other.
        // Playback is paused either way.
        tipText.setText(arg1 == 1 ? R.string.card_video_play_error_concurrent_ben : R.string.card_video_play_error_concurrent);

        pauseVideo();
    }

    protected void handleServerError(String error)
    {
        // The raw payload is logged first, before any parsing.
        CardLog.e(TAG, error);
        String code = "";
        String msg = "";
        try
        {
            JSONObject object = new JSONObject(error);
            code = object.optString("code");
            msg = object.optString("msg");

            // When the top level has no code, the "server_json" member is parsed as a second JSON
            // object. For example, {"server_json":{"code":"A10001"}} yields code A10001. If either
            // parse throws, the exception is logged and code and msg keep whatever they held at
            // that point.
            if (TextUtils.isEmpty(code))
            {
                Object obj = object.opt("server_json");
                object = new JSONObject(String.valueOf(obj));
                code = object.optString("code");
                msg = object.optString("msg");
            }
        }
        catch (Exception e)
        {
            CardLog.e(TAG, e);
        }

        if (!TextUtils.isEmpty(code))
        {
            final String errorCode = code;
            // These two codes need a full error-info lookup. Playback is paused first, so the
            // video stops while the lookup runs.
            if ("A10001".equals(code) || "Q00501".equals(code))
            {
                pauseVideo();
                IHandler workHandler = CardWorkerThreadManager.getCardWorkHandler();
                // With no worker handler the lookup runs on the calling thread and its result is
                // shown directly, without posting through mHandler.
                if (workHandler == null)
                {
                    fetchAndShowErrorInfo(errorCode, false);
                    return;
                }
                workHandler.post(
                        new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                fetchAndShowErrorInfo(errorCode, true);
                            }
                        }
                );
            }
            else if ("A10002".equals(code) || "Q00311".equals(code)
                    || "A10004".equals(code) || "Q00312".equals(code))
            {
                pauseVideo();
                IHandler workHandler = CardWorkerThreadManager.getCardWorkHandler();
                if (workHandler == null)
                {
                    fetchAndShowErrorTip(errorCode, false);
                    return;
                }
                workHandler.post(
                        new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                fetchAndShowErrorTip(errorCode, true);
                            }
                        }
                );
            }
        }
        else
        {
            // No code could be read at all. The message from the payload is shown, or the ban tip
            // resource if the message is empty, and then playback is paused.
            tipText.setText(TextUtils.isEmpty(msg) ? getStringResource(R.string.card_video_play_ban_tips) : msg);

            pauseVideo();
        }
    }

    protected void fetchAndShowErrorInfo(String errorCode, final boolean postToMain)
    {
        // The fetch exception is not looked at. A failed lookup passes its info as-is, and
        // showErrorCodeInfo falls back to resource strings when the info is null.
        CardContext.getCardVideoContext().getErrorCodeInfoFetcher().getCorrespondingErrorCodeInfo(errorCode, new IQueryCallBack<CardErrorCodeInfo>()
        {
            @Override
            public void onResult(Exception e, final CardErrorCodeInfo errorCodeInfo)
            {
                // When the lookup was started from the worker handler, the result is posted back
                // through mHandler before views are updated.
                if (postToMain)
                {
                    mHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            showErrorCodeInfo(errorCodeInfo);
                        }
                    });
                }
                else
                {
                    showErrorCodeInfo(errorCodeInfo);
                }
            }
        });
    }

    protected void fetchAndShowErrorTip(String errorCode, final boolean postToMain)
    {
        // A10002 and Q00311 get a primary button that opens the info's URL. Q00312 and A10004 get
        // a tappable link inside the tip text. Any other code starts no lookup.
        if ("A10002".equals(errorCode) || "Q00311".equals(errorCode))
        {
            CardContext.getCardVideoContext().getErrorCodeInfoFetcher().getCorrespondingErrorCodeInfo(errorCode, new IQueryCallBack<CardErrorCodeInfo>()
            {
                @Override
                public void onResult(Exception e, final CardErrorCodeInfo errorCodeInfo)
                {
                    if (postToMain)
                    {
                        mHandler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                showErrorInfoWithAction(errorCodeInfo);
                            }
                        });
                    }
                    else
                    {
                        showErrorInfoWithAction(errorCodeInfo);
                    }
                }
            });
        }
        else if ("Q00312".equals(errorCode) || "A10004".equals(errorCode))
        {
            CardContext.getCardVideoContext().getErrorCodeInfoFetcher().getCorrespondingErrorCodeInfo(errorCode, new IQueryCallBack<CardErrorCodeInfo>()
            {
                @Override
                public void onResult(Exception e, final CardErrorCodeInfo errorCodeInfo)
                {
                    if (postToMain)
                    {
                        mHandler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                showErrorInfoWithLink(errorCodeInfo);
                            }
                        });
                    }
                    else
                    {
                        showErrorInfoWithLink(errorCodeInfo);
                    }
                }
            });
        }
    }

    protected void showErrorInfoWithLink(CardErrorCodeInfo codeInfo)
    {
        // A null info returns at once. The tip text and buttons stay as onError left them, with
        // all buttons hidden.
        if (codeInfo == null)
        {
            return;
        }
        String message = "";
        // Outside Taiwan the simplified title is used; in Taiwan, the traditional one. The other
        // two info-driven methods make the same choice.
        if (!CardContext.isTaiwan())
        {
            message = codeInfo.proper_title;
        }
        else
        {
            message = codeInfo.proper_title_traditional;
        }

        final String url = codeInfo.entity_url;

        ClickableSpan span = new ClickableSpan()
        {
            @Override
            public void onClick(View widget)
            {
                launchWeb(url);
            }

            @Override
            public void updateDrawState(TextPaint ds)
            {
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
                // The link is drawn in a fixed green with no underline or shadow.
                ds.setColor(0xff0bbe06);
            }
        };

        if (!TextUtils.isEmpty(message))
        {
            SpannableString spannableString = new SpannableString(message);
            // The span covers the four characters from length minus 5 up to length minus 1. For a
            // 12-character message that is indexes 7 to 10, leaving the final character plain.
            // LinkMovementMethod is needed for the span to receive taps, and the transparent
            // highlight stops a colored flash on tap.
            spannableString.setSpan(span, spannableString.length() - 5, spannableString.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tipText.setText(spannableString);
            tipText.setHighlightColor(Color.TRANSPARENT);
            tipText.setMovementMethod(LinkMovementMethod.getInstance());
        }

        final ICardVideoPlayer player;
        boolean isVip = false;
        // The player is consulted only when a video view is attached. Without one, the video
        // counts as non-VIP.
        if (mVideoView != null && (player = getVideoPlayer()) != null)
        {
            isVip = player.isVipVideo();
        }

        secondaryButton.setVisibility(View.GONE);
        // VIP videos get no button. Other videos get a primary button whose click goes to onClick
        // and so to playVideo.
        if (isVip)
        {
            primaryButton.setVisibility(View.GONE);
        }
        else
        {
            primaryButton.setText(getStringResource(R.string.dialog_nonwifi_ok_1));
            primaryButton.setVisibility(View.VISIBLE);
            primaryButton.setOnClickListener(this);
        }
    }

    protected void showErrorCodeInfo(CardErrorCodeInfo codeInfo)
    {
        // Every field starts empty, so a null info leads to the resource title, the resource
        // button label and the fallback URL.
        String title = "";
        String primaryText = "";
        String primaryUrl = "";
        String secondaryText = "";
        String secondaryUrl = "";

        boolean isSimplified = !CardContext.isTaiwan();
        if (codeInfo != null)
        {
            if (isSimplified)
            {
                title = codeInfo.proper_title;
            }
            else
            {
                title = codeInfo.proper_title_traditional;
            }

            primaryUrl = codeInfo.entity_url;
            secondaryUrl = codeInfo.url_new;

            // A button label is taken only when its URL is present. A label without a URL is
            // ignored, and the resource label is used instead.
            if (!TextUtils.isEmpty(primaryUrl))
            {
                if (isSimplified)
                {
                    primaryText = codeInfo.button_name;
                }
                else
                {
                    primaryText = codeInfo.button_name_traditional;
                }
            }
            if (!TextUtils.isEmpty(codeInfo.url_new))
            {
                if (isSimplified)
                {
                    secondaryText = codeInfo.button_name_new;
                }
                else
                {
                    secondaryText = codeInfo.button_name_new_traditional;
                }
            }
        }

        if (TextUtils.isEmpty(title))
        {
            title = getStringResource(R.string.card_video_play_concurrent_tips);
        }
        tipText.setText(title);
        
        if (TextUtils.isEmpty(primaryText))
        {
            primaryText = getStringResource(R.string.card_video_play_change_password);
        }
        primaryButton.setText(primaryText);//重置密码
        primaryButton.setVisibility(View.VISIBLE);
        // The primary button is always shown here. It opens primaryUrl, or DEFAULT_PWD_H5_URL when
        // primaryUrl is empty.
        final String finalEntry = TextUtils.isEmpty(primaryUrl) ? DEFAULT_PWD_H5_URL:primaryUrl;

        primaryButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                launchWeb(finalEntry);
            }
        });//修改密码的URL

        // The secondary button needs both a URL and a label. Otherwise it stays hidden, as onError
        // left it.
        if (!TextUtils.isEmpty(secondaryUrl) && !TextUtils.isEmpty(secondaryText))
        {
            secondaryButton.setText(secondaryText);
            secondaryButton.setVisibility(View.VISIBLE);
            final String finalSecondary = secondaryUrl;
            secondaryButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    launchWeb(finalSecondary);
                }
            });
        }
    }

    protected void showErrorInfoWithAction(CardErrorCodeInfo codeInfo)
    {
        if (codeInfo == null)
        {
            return;
        }
        String message = "";
        if (!CardContext.isTaiwan())
        {
            message = codeInfo.proper_title;
        }
        else
        {
            message = codeInfo.proper_title_traditional;
        }

        String primaryButtonTxt = "";
        if (!CardContext.isTaiwan())
        {
            primaryButtonTxt = codeInfo.button_name;
        }
        else
        {
            primaryButtonTxt = codeInfo.button_name_traditional;
        }

        final String url = codeInfo.entity_url;

        // An empty message leaves the tip text as it was before this call.
        if (!TextUtils.isEmpty(message))
        {
            tipText.setText(message);
        }

        final ICardVideoPlayer player;
        boolean isVip = false;
        if (mVideoView != null && (player = getVideoPlayer()) != null)
        {
            isVip = player.isVipVideo();
        }

        // The primary button stays hidden, as onError left it, when the label is empty. Its
        // listener is still set below.
        if (!TextUtils.isEmpty(primaryButtonTxt))
        {
            primaryButton.setText(primaryButtonTxt);
            primaryButton.setVisibility(View.VISIBLE);
        }

        // VIP videos get no secondary button. Other videos get one whose click goes to onClick and
        // so to playVideo.
        if (isVip)
        {
            secondaryButton.setVisibility(View.GONE);
        }
        else
        {
            secondaryButton.setText(getStringResource(R.string.dialog_nonwifi_ok_1));
            secondaryButton.setVisibility(View.VISIBLE);
            secondaryButton.setOnClickListener(this);
        }

        primaryButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // An empty entity URL makes the primary button do nothing when tapped.
                if (!TextUtils.isEmpty(url))
                {
                    launchWeb(url);
                }
            }
        });
    }
}
