/*
 * Static helpers for the feedback code: the passport auth cookie, a stored hotfix string that
 * getAttachedInfo sends as hotfix, hiding the soft keyboard, and reading a raw text resource by
 * name. The constructor throws, so the class cannot be instantiated, even by reflection.
 */
package com.velreren.video.speaker.feedback.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.inputmethod.InputMethodManager;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.velreren.baselib.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.ModuleManager;

import app.lookup.ResLookup;

public class Utils {
    private Utils() {
        throw new IllegalStateException("Utility class");
    }

    public static String getAuthCookie() {
        PassportExBean authCookieExBean = PassportExBean.obtain(102);
        // The passport module's answer is cast to String, so a result of any other type throws
        // ClassCastException here.
        Object authCookieObj = ModuleManager.getInstance().getPassportModule().getDataFromModule(authCookieExBean);
        return (String) authCookieObj;
    }

    public static String getHotfixInfo() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "loadV", "", "qyhotfix");
    }

    /** 隐藏软键盘 */
    public static void hideSoftkeyboard(Activity activity) {
        // Needs a focused view for its window token; with a null activity or no focus, it does
        // nothing.
        if (activity != null && activity.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * read the raw text
     *
     * @param id      the raw resource identifier
     * @param context the android app Context
     * @return the string value of the text, "" if error happened
     */
    public static String readRawResources(String id, Context context) {
        InputStream inputStream = null;

        try {
            // id is a resource name that ResLookup.getRawResId resolves to an identifier. An unknown name ends in
            // the NotFoundException branch and returns "".
            inputStream = context.getResources().openRawResource(ResLookup.getRawResId(id));

            // The whole resource is read in one call into a buffer sized by available().
            byte[] buffer = new byte[inputStream.available()];
            int dataSize = inputStream.read(buffer);
            String hintText = null;

            while (dataSize > 0) {
                hintText = new String(buffer, "UTF-8");

                if (!StringUtils.isEmpty(hintText)) {
                    return hintText;
                }
            }
        } catch (Resources.NotFoundException e) {
            ExceptionUtils.printStackTrace(e);
        } catch (UnsupportedEncodingException e) {
            ExceptionUtils.printStackTrace(e);
        } catch (IOException e) {
            ExceptionUtils.printStackTrace(e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    ExceptionUtils.printStackTrace(e);
                }
            }
        }

        // Reached after any caught exception, or when read returns 0 bytes. For example, an empty
        // resource gives a zero-length buffer, read returns 0, the loop is skipped and "" is
        // returned.
        return "";
    }
}
