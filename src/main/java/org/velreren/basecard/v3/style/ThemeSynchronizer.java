/*
 * Moves StyleSets into app-level themes on one dedicated HandlerThread. The syncStyleSet overloads
 * wrap a single style or a list in a message body and post it. The handler, running on that
 * thread's looper, resolves the target theme from ThemeCenter by name and calls putStyleSet for
 * each non-null style. Because every message goes through one looper, these writes run one at a
 * time in posting order. The singleton is created, and its thread started, on the first
 * getInstance call.
 */
package org.velreren.basecard.v3.style;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;

/**
 * 主题同步器
 */
final class ThemeSynchronizer {

    private final static String TAG = "ThemeSynchronizer";

    private Handler mSyncHandler;

    private HandlerThread mSyncThread;

    static class ThemeSynchronizerHandler extends Handler {

        static final int MSG_SYNC_SINGLE = 1;
        static final int MSG_SYNC_LIST = 2;

        /**
         * Last app theme used, kept across messages so that consecutive syncs for the same theme
         * skip the ThemeCenter lookup.
         */
        private Theme mAppTheme;

        private ThemeCenter mThemeCenter;

        public ThemeSynchronizerHandler(Looper looper) {
            super(looper);
            mThemeCenter = ThemeCenter.getInstance();
        }

        /**
         * A message naming a different theme replaces the cached one. For example, a message for
         * theme "a" after one for theme "b" triggers a new lookup. The second check covers the
         * first message and earlier lookups that returned null. If ThemeCenter has no such theme,
         * the style is dropped.
         */
        private void sync(@NonNull SingleSyncMessageBody syncItem) {
            if (mAppTheme != null && !TextUtils.equals(syncItem.themeName, mAppTheme.getName())) {
                mAppTheme = mThemeCenter.getTheme(syncItem.themeName);
            }

            if (mAppTheme == null) {
                mAppTheme = mThemeCenter.getTheme(syncItem.themeName);
            }

            if (mAppTheme != null) {
                if (syncItem.content != null) {
                    mAppTheme.putStyleSet(syncItem.content);
                }
            }
        }

        /**
         * Resolves the theme the same way as the single-style overload; null entries are skipped,
         * and a null or empty list changes nothing.
         */
        private void sync(@NonNull ListSyncMessageBody syncItem) {
            if (mAppTheme != null && !TextUtils.equals(syncItem.themeName, mAppTheme.getName())) {
                mAppTheme = mThemeCenter.getTheme(syncItem.themeName);
            }

            if (mAppTheme == null) {
                mAppTheme = mThemeCenter.getTheme(syncItem.themeName);
            }

            if (mAppTheme != null && CollectionUtils.valid(syncItem.content)) {
                for (StyleSet item : syncItem.content) {
                    if (item != null) {
                        mAppTheme.putStyleSet(item);
                    }
                }
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg == null) {
                return;
            }

            // Both the what code and the body type must match; any other message is ignored.
            if (MSG_SYNC_SINGLE == msg.what && msg.obj instanceof SingleSyncMessageBody) {
                sync((SingleSyncMessageBody) msg.obj);
            } else if (MSG_SYNC_LIST == msg.what && msg.obj instanceof ListSyncMessageBody) {
                sync((ListSyncMessageBody) msg.obj);
            }
        }

    }

    static class SyncMessageBody {
        public String themeName;
        public String themeVersion;

        public SyncMessageBody(String themeName, String themeVersion) {
            this.themeName = themeName;
            this.themeVersion = themeVersion;
        }
    }

    static class SingleSyncMessageBody extends SyncMessageBody {

        public SingleSyncMessageBody(String themeName, String themeVersion) {
            super(themeName, themeVersion);
        }

        public StyleSet content;
    }

    static class ListSyncMessageBody extends SyncMessageBody {

        public ListSyncMessageBody(String themeName, String themeVersion) {
            super(themeName, themeVersion);
        }

        public List<StyleSet> content;
    }

    private ThemeSynchronizer() {
        // Started before getLooper is called, because HandlerThread.getLooper returns null for a
        // thread that is not alive.
        mSyncThread = new HandlerThread("ThemeSynchronizer");
        mSyncThread.start();

        mSyncHandler = new ThemeSynchronizerHandler(mSyncThread.getLooper());
    }

    public static ThemeSynchronizer getInstance() {
        return InstanceHolder.sInstance;
    }

    /**
     * The class loader initializes sInstance once, on the first access to InstanceHolder, which is
     * the first getInstance call.
     */
    private static class InstanceHolder {
        private static ThemeSynchronizer sInstance = new ThemeSynchronizer();
    }

    /**
     * 同步单个style到app主题
     */
    public void syncStyleSet(String themeName, String themeVersion, StyleSet style) {
        // A null style or an empty theme name posts nothing.
        if (style != null && !TextUtils.isEmpty(themeName)) {
            SingleSyncMessageBody syncBody = new SingleSyncMessageBody(themeName, themeVersion);
            syncBody.content = style;
            Message msg = mSyncHandler.obtainMessage(ThemeSynchronizerHandler.MSG_SYNC_SINGLE, syncBody);
            mSyncHandler.sendMessage(msg);
        }
    }

    /**
     * 批量同步style到app主题
     */
    public void syncStyleSet(String themeName, String themeVersion, List<StyleSet> styles) {

        // The list itself is stored in the body, not copied, so the handler sees any change made
        // to it before the message runs.
        if (CollectionUtils.isNullOrEmpty(styles)) {
            return;
        }

        ListSyncMessageBody syncBody = new ListSyncMessageBody(themeName, themeVersion);
        syncBody.content = styles;
        Message msg = mSyncHandler.obtainMessage(ThemeSynchronizerHandler.MSG_SYNC_LIST, syncBody);
        mSyncHandler.sendMessage(msg);
    }

}
