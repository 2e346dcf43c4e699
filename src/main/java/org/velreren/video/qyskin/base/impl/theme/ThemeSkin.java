/*
 * Loads a downloaded theme skin package and exposes its images and config values to the skin
 * framework as a theme-type, all-scope priority skin. loadSkin first rejects a missing id or a
 * paid skin the passport module refuses. It then either reuses an earlier load or unpacks the
 * package through ZipFileUtils, whose callbacks fill the inherited drawables and configValues
 * maps. After the package finishes, normal and pressed title icon pairs are merged into state-list
 * drawables. The result is then handed to the main thread, which sets the loaded flag, saves the
 * skin id and sends a skin-change broadcast before telling the listener of success.
 */
package org.velreren.video.qyskin.base.impl.theme;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.iqiyi.passportsdk.model.PassportExBean;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.qyskin.ILoadSkinListener;
import org.velreren.video.qyskin.QYSkin;
import org.velreren.video.qyskin.base.PrioritySkin;
import org.velreren.video.qyskin.config.SkinScope;
import org.velreren.video.qyskin.config.SkinType;
import org.velreren.video.qyskin.utils.IZipFileLoader;
import org.velreren.video.qyskin.utils.SkinUtils;
import org.velreren.video.qyskin.utils.ZipFileUtils;

public class ThemeSkin extends PrioritySkin {
    private static final String TAG = "ThemeSkin";

    /**
     * The skin description given to the constructor; it supplies the id, package path and free
     * flag used by loadSkin.
     */
    private QYSkin mSkin;
    /**
     * Written only inside runnables posted to the main thread; once true, a later loadSkin skips
     * unpacking and reuses the maps already filled.
     */
    private boolean mIsLoaded = false;
    /**
     * Posts load results to the main looper, so the flag update and listener calls run on the main
     * thread whatever thread the zip loader reports on.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public ThemeSkin(@NonNull QYSkin skin) {
        super(SkinType.TYPE_THEME, SkinScope.SCOPE_ALL);
        this.mSkin = skin;
    }

    @Override
    public String getSkinId() {
        return mSkin.getSkinId();
    }

    @Override
    public boolean isEnable() {
        // The enabled state is shared by every theme skin: it follows the manager's package check,
        // not this skin's data.
        return ThemeSkinManager.getInstance().isEnable();
    }

    @Override
    public void loadSkin(final ILoadSkinListener listener) {
        // A skin with no id fails fast through the listener, and no loading state changes.
        if (mSkin == null || TextUtils.isEmpty(mSkin.getSkinId())) {
            if (listener != null) {
                listener.onError(new IllegalArgumentException("Invalid theme skin !"));
            }
            return;
        }

        // asks the passport module whether the current user may use VIP skins
        boolean havePermission = (boolean) ModuleManager.getInstance().getPassportModule()
                .getDataFromModule(PassportExBean.obtain(107));
        // Free skins pass regardless of permission, while a paid skin needs the passport reply to
        // be true. The cast unboxes that reply, so the module must return a Boolean.
        if (!mSkin.isFree() && !havePermission) {
            if (listener != null) {
                listener.onError(new IllegalStateException("Current user can not use vip skin !"));
            }
            return;
        }

        // A repeat call for an already loaded skin skips the zip and runs the save-and-broadcast
        // step synchronously on the caller's thread.
        if (mIsLoaded) {
            onThemeSkinLoadedOk(mSkin);
            if (listener != null) {
                listener.onSuccess(this);
            }
            return;
        }

        ZipFileUtils.loadSkinFileAsync(mSkin.getSkinPath(), new IZipFileLoader() {
            @Override
            public void onError(final Exception exception) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing the flag keeps a failed load from being treated as ready by the
                        // next loadSkin call.
                        mIsLoaded = false;

                        if (listener != null) {
                            listener.onError(exception);
                        }
                    }
                });
            }

            @Override
            public void onImageLoaded(String name, Bitmap bitmap) {
                final int index = name.lastIndexOf('.');
                // A name with no dot, or one whose last dot is its first character such as ".png",
                // has no base name and is skipped.
                if (index <= 0) {
                    return;
                }
                name = name.substring(0, index);

                if (name.endsWith("@2x")) {
                    return;
                }
                if (name.endsWith("@3x")) {
                    final int indexTemp = name.length() - 3;
                    // A bare "@3x" would leave an empty key, so it is skipped.
                    if (indexTemp <= 0) {
                        return;
                    }
                    name = name.substring(0, indexTemp);
                }

                DebugLog.d(TAG, "load skin >>> ", name, " -> ", bitmap);

                // A later file with the same key replaces the earlier drawable, so a plain image
                // and its @3x form overwrite each other in load order.
                drawables.put(name, new BitmapDrawable(QyContext.sAppContext.getResources(), bitmap));
            }

            @Override
            public void onJsonLoaded(String name, String data) {
                DebugLog.d(TAG, "load skin >>> ", name, " -> ", data);

                // Config entries are stored under the raw name from the loader, without the
                // trimming applied to images.
                configValues.put(name, data);
            }

            @Override
            public void onSuccess() {
                // Runs before the post, on the loader's callback thread, so every selector is in
                // the map before the listener hears of success.
                initSelectorDrawables();

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mIsLoaded = true;

                        onThemeSkinLoadedOk(mSkin);

                        if (listener != null) {
                            listener.onSuccess(ThemeSkin.this);
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds one pressed/normal selector for each of the fifteen title icon groups in
     * ThemeSkinFields; a group missing either image gets no selector key.
     */
    private void initSelectorDrawables() {
        createSelectorDrawable(ThemeSkinFields.TITLE_ICON_BACK,
                ThemeSkinFields.TITLE_ICON_BACK_NORMAL,
                ThemeSkinFields.TITLE_ICON_BACK_SELECT);

        createSelectorDrawable(ThemeSkinFields.TITLE_ICON_SHARE,
                ThemeSkinFields.TITLE_ICON_SHARE_NORMAL,
                ThemeSkinFields.TITLE_ICON_SHARE_SELECT);

        createSelectorDrawable(ThemeSkinFields.TITLE_ICON_SCAN,
                ThemeSkinFields.TITLE_ICON_SCAN_NORMAL,
                ThemeSkinFields.TITLE_ICON_SCAN_SELECT);

        createSelectorDrawable(ThemeSkinFields.TITLE_ICON_FEEDBACK,
                ThemeSkinFields.TITLE_ICON_FEEDBACK_NORMAL,
                ThemeSkinFields.TITLE_ICON_FEEDBACK_SELECT);

        createSelectorDrawable(ThemeSkinFields.TITLE_ICON_FILTER,
                ThemeSkinFields.TITLE_ICON_FILTER_NORMAL,
                ThemeSkinFields.TITLE_ICON_FILTER_SELECT);

        createSelectorDrawable(ThemeSkinFields.TITLE_ICON_DOWNLOAD_SCAN,
                ThemeSkinFields.TITLE_ICON_DOWNLOAD_SCAN_NORMAL,
                ThemeSkinFields.TITLE_ICON_DOWNLOAD_SCAN_SELECT);

        createSelectorDrawable(ThemeSkinFields.TITLE_ICON_DOWNLOAD_DELETE,
                ThemeSkinFields.TITLE_ICON_DOWNLOAD_DELETE_NORMAL,
                ThemeSkinFields.TITLE_ICON_DOWNLOAD_DELETE_SELECT);

        createSelectorDrawable(ThemeSkinFields.TITLE_ICON_MSG,
                ThemeSkinFields.TITLE_ICON_MSG_NORMAL,
                ThemeSkinFields.TITLE_ICON_MSG_SELECT);

        createSelectorDrawable(ThemeSkinFields.TITLE_ICON_HISTORY,
                ThemeSkinFields.TITLE_ICON_HISTORY_NORMAL,
                ThemeSkinFields.TITLE_ICON_HISTORY_SELECT);

        createSelectorDrawable(ThemeSkinFields.TITLE_ICON_MORE,
                ThemeSkinFields.TITLE_ICON_MORE_NORMAL,
                ThemeSkinFields.TITLE_ICON_MORE_SELECT);

        createSelectorDrawable(ThemeSkinFields.TITLE_ICON_LIVE,
                ThemeSkinFields.TITLE_ICON_LIVE_NORMAL,
                ThemeSkinFields.TITLE_ICON_LIVE_SELECT);

        createSelectorDrawable(ThemeSkinFields.TITLE_ICON_LIVE_FOLLOW,
                ThemeSkinFields.TITLE_ICON_LIVE_FOLLOW_NORMAL,
                ThemeSkinFields.TITLE_ICON_LIVE_FOLLOW_SELECT);

        createSelectorDrawable(ThemeSkinFields.TITLE_ICON_TOP_NAV,
                ThemeSkinFields.TITLE_ICON_TOP_NAV_NORMAL,
                ThemeSkinFields.TITLE_ICON_TOP_NAV_SELECT);

        createSelectorDrawable(ThemeSkinFields.TITLE_ICON_SKIN,
                ThemeSkinFields.TITLE_ICON_SKIN_NORMAL,
                ThemeSkinFields.TITLE_ICON_SKIN_SELECT);

        createSelectorDrawable(ThemeSkinFields.TITLE_ICON_MY_SCAN,
                ThemeSkinFields.TITLE_ICON_MY_SCAN_NORMAL,
                ThemeSkinFields.TITLE_ICON_MY_SCAN_SELECT);
    }

    /**
     * Looks up both images by their trimmed names and stores the state-list result under skinKey
     * only when both exist. With either image missing, any existing skinKey entry is left
     * untouched.
     */
    private void createSelectorDrawable(@NonNull String skinKey, @NonNull String keyNormal,
            @NonNull String keySelected) {
        final Drawable normal = drawables.get(keyNormal);
        final Drawable selected = drawables.get(keySelected);

        if (normal != null && selected != null) {
            drawables.put(skinKey, SkinUtils.createStateListDrawable(normal, selected));
        }
    }

    /**
     * Saves the id as current before the broadcast is sent, so the stored value already matches
     * the id carried in the intent.
     */
    private void onThemeSkinLoadedOk(QYSkin skin) {
        String skinId = skin.getSkinId();

        ThemeSkinDataUtils.saveCurrentSkinId(skinId);

        notifySkinChanged(QyContext.sAppContext, skinId);
    }

    private void notifySkinChanged(Context context, String skinId) {
        if (context != null) {
            Intent intent = new Intent();
            // Receivers get the new skin through the SKIN_ID extra, and their intent filters must
            // use this exact action string.
            intent.setAction("org.velreren.video.action.SKIN_CHANGE");
            intent.putExtra("SKIN_ID", skinId);
            QyContext.sAppContext.sendBroadcast(intent);
        }
    }

}
