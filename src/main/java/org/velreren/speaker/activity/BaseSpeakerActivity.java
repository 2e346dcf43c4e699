package org.velreren.speaker.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.baidu.duershow.zentafen.ZentaFenSdk;
import com.velreren.video.speaker.inter.IContentActivityCallback;

import org.velreren.speaker.LogUtils;
import org.velreren.speaker.util.BuildConfigUtils;
import org.velreren.speaker.util.PermissionUtil;
import org.velreren.speaker.voice.InnerVoicePopupWindow;
import org.velreren.speaker.voice.InnerVoiceProxy;
import org.velreren.video.AIVoiceConstant;

import app.childmode.BackDelegate;
import contract.ContentActivityContract;

/**
 * Base of the speaker's voice pages: shows the voice popup while the assistant listens, passes the
 * recognised text to the page (or to the voice proxy), answers the assistant's page commands (no-ops
 * unless a page overrides them) and, when enabled, the voice bot's back command.
 */
public abstract class BaseSpeakerActivity extends FragmentActivity implements ContentActivityContract {
    private static final String TAG = "BaseSpeakerActivity";

    private boolean mIsOnResume;
    private InnerVoicePopupWindow mPopupWindow;
    private IContentActivityCallback mContentCallback;
    private BackDelegate mZentaFenImp;

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == AIVoiceConstant.WHAT_ALEART_SHOW) {
                mPopupWindow = new InnerVoicePopupWindow(getApplicationContext());
                mPopupWindow.show(getWindow().getDecorView());
            } else if (msg.what == AIVoiceConstant.WHAT_ALEART_HIDE && mPopupWindow != null) {
                mPopupWindow.dismiss();
            }
        }
    };

    private final InnerVoiceProxy.IQYVoiceServicBindCallback mBindCallback = new InnerVoiceProxy.IQYVoiceServicBindCallback() {
        @Override
        public void onServiceBind() {
            if (isInFront() && mContentCallback != null) {
                mContentCallback.refreshAleart();
            }
        }

        @Override
        public void onVoiceWakeUp() {
            if (!isInFront()) {
                return;
            }
            if (mPopupWindow != null) {
                // A hide still pending from the last round would close the new popup.
                mHandler.removeMessages(AIVoiceConstant.WHAT_ALEART_HIDE);
                mPopupWindow.dismiss();
                mPopupWindow = null;
            }
            mPopupWindow = new InnerVoicePopupWindow(getApplicationContext());
            mPopupWindow.show(getWindow().getDecorView());
            stopScroll();
        }

        @Override
        public void onVoiceSpeaking(String text) {
            if (isInFront() && mPopupWindow != null) {
                mPopupWindow.setText(text);
            }
        }

        @Override
        public void onVoiceFinish(String text) {
            if (!isInFront()) {
                return;
            }
            if (mPopupWindow == null) {
                LogUtils.e(TAG, "popupwindow dismiss is null");
                return;
            }
            if (!TextUtils.isEmpty(text)) {
                if (mContentCallback == null) {
                    InnerVoiceProxy.Companion.getInstance().request(text);
                } else {
                    mContentCallback.voiceCheckContent(text);
                }
            }
            mHandler.sendMessageDelayed(Message.obtain(null, AIVoiceConstant.WHAT_ALEART_HIDE), 2000);
        }

        @Override
        public void doReuest(String[] permissions) {
            if (isInFront()) {
                ActivityCompat.requestPermissions(BaseSpeakerActivity.this, permissions,
                        PermissionUtil.INSTANCE.getRequestCode());
            }
        }
    };

    private boolean isInFront() {
        return mIsOnResume && !isFinishing();
    }

    public InnerVoicePopupWindow getMPopupWindow() {
        return mPopupWindow;
    }

    public IContentActivityCallback getMContentCallback() {
        return mContentCallback;
    }

    public void setMContentCallback(IContentActivityCallback callback) {
        mContentCallback = callback;
    }

    public BackDelegate getMZentaFenImp() {
        return mZentaFenImp;
    }

    /** The page's name for the voice assistant. */
    public String getVoicePageTag() {
        return "";
    }

    /** Whether this page answers the voice bot's back command. */
    public boolean enableZentaFen() {
        return false;
    }

    /** Called once the voice bot delegate exists, to set its callback. */
    public void setZentaFenCallBack() {
    }

    /** Called when the voice popup appears; pages stop their scrolling. */
    public void stopScroll() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.i(TAG, "onCreate:" + getLocalClassName());
        InnerVoiceProxy.Companion.getInstance().bind(getApplicationContext());
    }

    @Override
    protected void onResume() {
        super.onResume();
        InnerVoiceProxy.Companion.getInstance().addBindCallback(mBindCallback);
        mIsOnResume = true;
        if (BuildConfigUtils.isChannelKeyTwo() && enableZentaFen()) {
            if (mZentaFenImp == null) {
                mZentaFenImp = new BackDelegate(this);
                setZentaFenCallBack();
            }
            ZentaFenSdk.getInstance(this).registerDirectiveListener(mZentaFenImp);
        }
    }

    @Override
    protected void onPause() {
        InnerVoiceProxy.Companion.getInstance().removeBindCallback(mBindCallback);
        if (mPopupWindow != null) {
            // Any delayed hide is replaced by one now, so the popup closes with the page.
            mHandler.removeMessages(AIVoiceConstant.WHAT_ALEART_HIDE);
            mHandler.sendEmptyMessage(AIVoiceConstant.WHAT_ALEART_HIDE);
        }
        super.onPause();
        mIsOnResume = false;
        if (mZentaFenImp != null) {
            ZentaFenSdk.getInstance(this).unregisterDirectiveListener(mZentaFenImp);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mIsOnResume = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PermissionUtil.INSTANCE.getRequestCode()) {
            InnerVoiceProxy.Companion.getInstance().start();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void changeCategory(Long categoryId) {
    }

    @Override
    public void openCategorylibPage(String pageId) {
    }

    @Override
    public void voicePlayNum(int num) {
    }

    @Override
    public void refresh() {
    }

    @Override
    public void pageNext() {
    }

    @Override
    public void pageLast() {
    }

    @Override
    public void pageStop() {
    }

    @Override
    public void voiceBack() {
    }

    @Override
    public void doInRecord(String command, String param) {
    }

    @Override
    public void doInShortVideo(String command, String param) {
    }

    @Override
    public void doInSearch(String command, String param) {
    }

    @Override
    public void refreshAwakeName(String wakeWord) {
    }

    @Override
    public void onDisclaimerEvent(int resultCode) {
    }
}
