/*
 * Loads mark icon definitions into DynamicIconResolver from two sources. At startup, registerTask
 * schedules a background task. It reads the JSON array saved under the preference key
 * ANGLE_ICONS2_IN_INIT_APP, or the bundled raw resource when nothing is saved, and hands that
 * array to the resolver. loadMarkIcons fetches the array over the network through MarkIconsParser.
 * On a successful response, parseMarks saves the array text under the same key, applies it and
 * sets IS_ICONS_INIT_FROM_THEME_PACKAGE. A cache load started after that flag is set returns
 * early.
 */
package com.velreren.video.speaker.init.icon;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.velreren.video.speaker.R;

import app.task.NamedRunnable;

import card.url.UrlBuilder;

import prefs.PreferenceStore;

import org.velreren.basecore.io.FileUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.taskmanager.RunnableTask;
import org.velreren.basecore.taskmanager.TaskExecutor;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.utils.DynamicIconResolver;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

public class MarkIconsLoader {
    private static String TAG = "MarkIconsLoader";

    /**
     * Set to true only after a network icon array was applied; checked before scheduling the cache
     * load.
     */
    public static boolean IS_ICONS_INIT_FROM_THEME_PACKAGE = false;

    /**
     * Returns without scheduling anything when the application is null or the network icons are
     * already applied.
     */
    private static void initMarkIconsFromCacheImpl(final Application application) {
        if (application == null) {
            DebugLog.e(TAG, "application is null, abort initMarkIconsFromCache pro");
            return;
        }

        // Prevents the saved or bundled set from being parsed again after the network set was
        // applied.
        if (IS_ICONS_INIT_FROM_THEME_PACKAGE) {
            DebugLog.e(TAG, "inited by theme package");
            return;
        }

        Runnable run = new NamedRunnable("initMarkIconsFromCache") {
            @Override
            public void run() {
                // The default is empty, so a missing saved value sends control to the bundled
                // resource; the third argument selects the preference file.
                String themeIocnStore = PreferenceStore.getInstance(application).getString("ANGLE_ICONS2_IN_INIT_APP", "", "default_sharePreference");
                try {
                    if (TextUtils.isEmpty(themeIocnStore)) {
                        // parseBackupMarks ignores an empty file and an empty array, so the
                        // resolver is not called for either.
                        String backupJson = FileUtils.readRawFile(application, R.raw.mark_icons);
                        parseBackupMarks(backupJson);
                        DebugLog.e(TAG, "initMarkIconsFromCache from mark_icons file");

                    } else {
                        if (!TextUtils.isEmpty(themeIocnStore)) {
                            // The saved text is the JSONArray.toString written by parseMarks or by
                            // MarkIconsParser, so it parses back into the same array.
                            DynamicIconResolver.parseMarkJson(new JSONArray(themeIocnStore));
                        }

                        DebugLog.e(TAG, "initMarkIconsFromCache from SP");
                    }
                } catch (JSONException e) {
                    ExceptionUtils.printStackTrace(e);
                } catch (ArrayIndexOutOfBoundsException ae) {
                    ExceptionUtils.printStackTrace(ae);
                }

            }
        };

        // Runs the work as a RunnableTask tagged with the theme icon init id, posted
        // asynchronously rather than on the calling thread.
        new InitMarkIconsFromCacheTask(run).postAsync();
    }

    public static void loadMarkIcons(final Context context) {
        // The host depends on whether debug logging is on; the path and the common parameters are
        // added after it.
        String url = DebugLog.isDebug() ? "http://cards-test.example" : "http://cards-css.example";
        StringBuilder urlBuilder = new StringBuilder(url);
        urlBuilder.append("/css_layout/3.0/package_theme?card_v=3.0");
        UrlBuilder.appendCommonParams(urlBuilder);

        // The full URL is also the cache tag, but ONLY_NET with a zero expiry means each call goes
        // to the network.
        String tag = urlBuilder.toString();

        // MarkIconsParser turns the body into a MarkIconCenter and already saves and applies the
        // icons when the body contains them. onResponse then repeats this on a TaskExecutor thread
        // and also sets the flag.
        new Request.Builder<MarkIconCenter>()
                .url(urlBuilder.toString())
                .cacheMode(Request.CACHE_MODE.ONLY_NET, tag, 0L)
                .parser(new MarkIconsParser(context))
                .build(MarkIconCenter.class)
                .sendRequest(new IHttpCallback<MarkIconCenter>() {

                    // Failures are only logged in debug builds, and the request is not retried.
                    @Override
                    public void onErrorResponse(HttpException e) {
                        if (DebugLog.isDebug()) {
                            DebugLog.e(TAG, "[dark mode] ===> loadMarkIcons : onErrorResponse");
                        }
                    }

                    @Override
                    public void onResponse(MarkIconCenter response) {
                        if (DebugLog.isDebug()) {
                            DebugLog.e(TAG, "[dark mode] ===> loadMarkIcons : onResponse");
                        }
                        parseMarks(context, response);
                    }
                });
    }

    /**
     * A JSONException from malformed text propagates to the catch block in the cache task.
     */
    private static void parseBackupMarks(String backupJson) throws JSONException {
        if (!TextUtils.isEmpty(backupJson)) {
            JSONArray jsonArray = new JSONArray(backupJson);
            if (jsonArray.length() > 0) {
                DynamicIconResolver.parseMarkJson(jsonArray);
            }
        }
    }

    /**
     * Runs on TaskExecutor. A null response, or null marks from a non-zero code or missing fields,
     * is only logged. Otherwise the array text is saved, so the next startup cache load reads it,
     * then it is applied and the flag is set.
     */
    private static void parseMarks(final Context context, final MarkIconCenter response) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (response == null || response.mMarks == null) {
                    DebugLog.e(TAG, "response.mMarks null");

                } else {
                    PreferenceStore.getInstance(context).putString("ANGLE_ICONS2_IN_INIT_APP", response.mMarks.toString());
                    DynamicIconResolver.parseMarkJson(response.mMarks);
                    IS_ICONS_INIT_FROM_THEME_PACKAGE = true;
                }

            }
        });
    }

    /**
     * App init entry point, which only schedules the cache load and does not start the network
     * fetch.
     */
    public static void registerTask(Application application) {
        initMarkIconsFromCacheImpl(application);
    }

    /**
     * Binds a runnable to a fixed task name and the theme icon init task id.
     */
    public static class InitMarkIconsFromCacheTask extends RunnableTask {
        public InitMarkIconsFromCacheTask(Runnable runnable) {
            super(runnable, "InitMarkIconsFromCacheTask", R.id.task_base_app_theme_icon_init);
        }
    }

}
