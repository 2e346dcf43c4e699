package com.velreren.video.speaker.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.iqiyi.passportclient.passport.PassportUtils;
import com.iqiyi.passportclient.login.LoginHelper;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.video.speaker.inter.IContentActivityCallback;

import app.dialog2.LoadingDialog;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.widget.tips.ProgressLoadingDrawable;
import org.velreren.context.QyContext;
import org.velreren.speaker.SpeakerSettings;
import org.velreren.speaker.base.StyleIds;
import org.velreren.speaker.activity.BaseSpeakerActivity;
import org.velreren.speaker.ui.VerticalTextView;
import org.velreren.speaker.util.ScreenUtils;
import org.velreren.speaker.voice.AlbumItem;
import org.velreren.speaker.voice.InnerVoiceProxy;
import org.velreren.speaker.voice.InnerVoicePopupWindow;
import org.velreren.video.initlogin.InitDailyGate;

/**
 * Base for content screens. Subclasses supply the alert lines for a wake-word name and the current
 * album list.
 */
public abstract class BaseContentActivity extends BaseSpeakerActivity {

    private VerticalTextView aleart;

    public abstract String[] getAleartData(String name);

    public abstract ArrayList<AlbumItem> getCurrentData();

    /**
     * The detected orientation is stored in the static ScreenUtils.isLandMode, so every reader in the
     * process sees this result.
     */
    public final void checkScreen() {
        ScreenUtils.isLandMode = ScreenUtils.isLandMode((Context) this);
    }

    /**
     * Does nothing on devices without a screen. Otherwise it uses the wake word currently held by
     * the voice proxy.
     */
    public final void refreshAleart() {
        if (ScreenUtils.hasScreen()) {
            refreshAleart(InnerVoiceProxy.Companion.getInstance().getName());
        }
    }

    /**
     * The alert view may not be set yet, so each use checks it for null. On small screens it is
     * hidden and gets no data. On other screens it gets data and a still time of 5000, and is then
     * set to View.VISIBLE.
     */
    public final void refreshAleart(String str) {
        if (ScreenUtils.isSmallScreen()) {
            VerticalTextView verticalTextView = this.aleart;
            if (verticalTextView != null) {
                verticalTextView.setVisibility(View.GONE);
                return;
            }
            return;
        }
        VerticalTextView verticalTextView2 = this.aleart;
        if (verticalTextView2 != null) {
            verticalTextView2.setData(getAleartData(str));
        }
        VerticalTextView verticalTextView3 = this.aleart;
        if (verticalTextView3 != null) {
            verticalTextView3.setTextStillTime(5000);
        }
        VerticalTextView verticalTextView4 = this.aleart;
        if (verticalTextView4 != null) {
            verticalTextView4.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing without a screen. The callback reads the wake word again each time it runs.
     * Empty content strings are ignored.
     */
    public final void initVoice() {
        if (!ScreenUtils.hasScreen()) {
            return;
        }
        setMContentCallback(new IContentActivityCallback() {

                @Override
                public void refreshAleart() {
                    BaseContentActivity.this.refreshAleart(InnerVoiceProxy.Companion.getInstance().getName());
                }

                @Override
                public void voiceCheckContent(String str) {
                    if (!StringUtils.isEmpty(str)) {
                        InnerVoicePopupWindow popupWindow = BaseContentActivity.this.getMPopupWindow();
                        if (popupWindow != null) {
                            popupWindow.setText(str);
                        }
                        BaseContentActivity.this.getCurrentData();
                    }
                }

    });
    }

    public final VerticalTextView getAleart() {
        return this.aleart;
    }

    public final void setAleart(VerticalTextView verticalTextView) {
        this.aleart = verticalTextView;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // Runs before the superclass handles the configuration change.
        refreshAleart();
        super.onConfigurationChanged(configuration);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // A stored awake name is used when it is not empty. Otherwise the name comes from
        // the voice proxy, a path that also needs hasScreen(). Both run before super.onCreate, so
        // aleart is usually still null here.
        String lm = SpeakerSettings.getAwakeName(getApplicationContext());
        initVoice();
        if (StringUtils.isEmpty(lm)) {
            refreshAleart();
        } else {
            refreshAleart(lm);
        }
        super.onCreate(bundle);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, 500 ms later, through the job queue under the tag
        // "onResume_initLogin".
        JobManagerUtils.postDelayed(new Runnable() {

                @Override
                public void run() {
                    InitDailyGate.requestInitOnResume(6);
                    if (!PassportUtils.isLogin()) {
                        // Stops when a login is already pending, or when Intrinsics.areEqual for the auto-login
                        // flag and "0" returns false.
                        if (LoginHelper.isLoginPending() || !Intrinsics.areEqual(SpeakerSettings.getAutoLoginFlag(QyContext.getAppContext()), "0")) {
                            return;
                        }
                        // Interactive login starts only if auto-login did not leave the user
                        // logged in.
                        SpeakerSettings.tryAutoLogin(QyContext.getAppContext());
                        if (!PassportUtils.isLogin()) {
                            LoginHelper.startLogin();
                        }
                    }
                }
            }, 500L, "onResume_initLogin");
    }

    // The loading dialog, as the voice activities show it.
    private LoadingDialog mLoadingBar;

    public void showLoading(String text) {
        if (StringUtils.isEmpty(text)) {
            text = "请稍后...";
        }
        if (mLoadingBar == null) {
            mLoadingBar = new LoadingDialog(this, StyleIds.loadingDialogStyle);
        }
        mLoadingBar.setMessage(text);
        mLoadingBar.setCancelable(true);
        mLoadingBar.setCanceledOnTouchOutside(true);
        mLoadingBar.setLoadingText(text);
        mLoadingBar.show();
    }

    public void hideLoading() {
        if (mLoadingBar != null && mLoadingBar.isShowing()) {
            mLoadingBar.dismiss();
        }
        mLoadingBar = null;
    }

    /** Ends a showing dialog with the result's message; a dialog that is not showing is left. */
    public void dismissLoadingBar(boolean success, String message, ProgressLoadingDrawable.LoadListener listener) {
        if (mLoadingBar != null && mLoadingBar.isShowing()) {
            mLoadingBar.finishWith(success, message, listener);
        }
    }
}
