/*
 * Ties a DownloadButtonView to an ad app download and mirrors the download's reported status onto
 * the button. onBindData(Button) takes the URL from the "clickThrough" extra, or else from the
 * click event's ad data. The private overload then hides the button or shows it in a reset state.
 * For the "video" source it also registers a callback with the ad-download module, keyed by URL
 * and package name. Later status beans reach updateDownloadButton, either at once from
 * registerCallback or posted through the button from the weakly held listener. Only beans whose
 * URL matches the bound one change the button.
 */
package org.velreren.card.v3.biz;

import android.graphics.Color;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import java.lang.ref.WeakReference;

import org.velreren.basecard.v3.data.element.Button;
import org.velreren.card.page.utils.ModuleFetcher;
import org.velreren.card.widget.DownloadButtonView;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadBean;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadExBean;
import org.velreren.video.module.api.adappdownload.IAdAppDownload;
import org.velreren.video.module.icommunication.Callback;

public final class CardAdDownloadStateHandler implements DownloadButtonView.IRegisterListener {
    public static final String DOWNLOAD_BUTTON_FROM_VIDEO = "video";

    /**
     * Holds the handler through a WeakReference, so the download module keeping this callback does
     * not by itself keep the handler and its button reachable.
     */
    private static class DownloadStateListener extends Callback<AdAppDownloadBean> {
        WeakReference<CardAdDownloadStateHandler> mReference;

        DownloadStateListener(CardAdDownloadStateHandler target) {
            mReference = new WeakReference(target);
        }

        public void onSuccess(final AdAppDownloadBean bean) {
            final CardAdDownloadStateHandler target = mReference.get();
            // Does nothing once the handler has been collected or for a null bean; otherwise the
            // update is queued through View.post.
            if (target != null && bean != null) {
                target.runOnUIThread(new Runnable() {
                    public void run() {
                        target.updateDownloadButton(bean);
                    }
                });
            }
        }
    }

    private DownloadButtonView mButton;
    private IAdAppDownload mAdDownloader;
    private AdAppDownloadExBean mDownloadKey;
    private DownloadStateListener mDownLoadCallback;
    private String mDownloadUrl;
    private String mApkName;
    private String mButtonFrom;

    /**
     * With no source string the handler never registers on bind and never applies the video-style
     * colors.
     */
    public CardAdDownloadStateHandler(DownloadButtonView button) {
        this(button, null);
    }

    public CardAdDownloadStateHandler(DownloadButtonView button, String buttonFrom) {
        mButtonFrom = buttonFrom;
        mButton = button;
        // The null check runs before any registration, so a failed construction leaves no listener
        // on a button.
        if (mButton == null) {
            throw new NullPointerException("DownloadButtonView can not be NULL!");
        }
        mButton.setRegisterListener(this);
        mAdDownloader = ModuleFetcher.getAdAppDownloadModule();
        mDownLoadCallback = new DownloadStateListener(this);
    }

    private void onBindData(String downloadUrl, String apkName) {
        // An empty or null URL only hides the button and returns, so mDownloadUrl and mApkName
        // keep the values of any earlier bind.
        if (TextUtils.isEmpty(downloadUrl)) {
            mButton.setVisibility(View.GONE);
            return;
        }
        mDownloadUrl = downloadUrl;
        mApkName = apkName;
        mButton.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(mApkName)) {
            mButton.setApkName(mApkName);
        }
        // Puts the button in state -2 before any status arrives; registration below may replace it
        // at once with the module's current state.
        mButton.setState(-2, true);
        if (DOWNLOAD_BUTTON_FROM_VIDEO.equals(mButtonFrom)) {
            registerFwCallback(mButton);
        }
    }

    public void onBindData(org.velreren.basecard.v3.data.element.Button button) {
        // Clears the apk name first so a name from an earlier bind does not carry over, even when
        // the new button is null.
        mButton.setApkName(null);
        if (button != null) {
            String downloadUrl = null;
            String defbutton_key = null;
            if (button.other != null) {
                downloadUrl = button.other.get("clickThrough");
                defbutton_key = button.other.get("apkName");
            }
            // The click-event fallback applies only when "clickThrough" is absent or null. An
            // empty "clickThrough" string is kept and makes the private overload hide the button.
            if (downloadUrl == null) {
                if (button.getClickEvent() != null) {
                    downloadUrl = button.getClickEvent().data.ad;
                }
            }
            onBindData(downloadUrl, defbutton_key);
        }
    }

    public void registerFwCallback(DownloadButtonView button) {
        // Drops any earlier registration so only one download key is registered at a time. A
        // module missing at construction is fetched again here.
        if (mDownloadKey != null) {
            unRegisterFwCallback(button);
        }
        if (mDownloadUrl != null) {
            if (mAdDownloader == null) {
                mAdDownloader = ModuleFetcher.getAdAppDownloadModule();
            }
            if (mAdDownloader != null) {
                AdAppDownloadExBean mdownloadkey = new AdAppDownloadExBean();
                mdownloadkey.setDownloadUrl(mDownloadUrl);
                mdownloadkey.setPackageName(mApkName);
                mDownloadKey = mdownloadkey;
                // registerCallback may return the current bean at once. It is applied without
                // posting, and a non-empty package name from it replaces mApkName.
                AdAppDownloadBean bean = mAdDownloader.registerCallback(mdownloadkey, mDownLoadCallback);
                if (bean != null) {
                    updateDownloadButton(bean);
                    String packageName = bean.getPackageName();
                    if (!TextUtils.isEmpty(packageName)) {
                        mApkName = packageName;
                        mButton.setApkName(packageName);
                    }
                }
            }
        }
    }

    public void unRegisterFwCallback(DownloadButtonView button) {
        if (mDownloadKey != null) {
            if (mAdDownloader == null) {
                mAdDownloader = ModuleFetcher.getAdAppDownloadModule();
            }
            if (mAdDownloader != null) {
                mAdDownloader.unRegisterCallback(mDownloadKey, mDownLoadCallback);
            }
            // The key is cleared even when no module could be fetched, so the next registration
            // starts from nothing.
            mDownloadKey = null;
        }
    }

    private void updateDownloadButton(@NonNull AdAppDownloadBean bean) {
        if (mDownloadUrl != null) {
            // Beans for another URL are ignored, which also covers callbacks that arrive after a
            // rebind to a different ad.
            if (TextUtils.equals(mDownloadUrl, bean.getDownloadUrl())) {
                int downloadState = bean.getStatus();
                mButton.setState(downloadState, true);
                switch (downloadState) {
                    // States 0 and 1 share the progress update; only the "video" source also
                    // switches to the gray background with dark text.
                    case 0:
                    case 1:
                        mButton.setProgress(bean.getProgress());
                        if (DOWNLOAD_BUTTON_FROM_VIDEO.equals(mButtonFrom)) {
                            mButton.setBackgroundColor(Color.parseColor("#f5f5f5"));
                            mButton.setTextColor(Color.parseColor("#666666"));
                            return;
                        }
                        return;
                    // State 6 updates the shown apk name when the bean carries a non-empty package
                    // name.
                    case 6:
                        String packageName = bean.getPackageName();
                        if (!TextUtils.isEmpty(packageName)) {
                            mButton.setApkName(packageName);
                            return;
                        }
                        return;
                    default:
                        return;
                }
            }
        }
    }

    /**
     * Runs the update on the button's message queue through View.post; a null button or runnable
     * is ignored.
     */
    private void runOnUIThread(Runnable runnable) {
        if (mButton != null) {
            if (runnable != null) {
                mButton.post(runnable);
            }
        }
    }
}
