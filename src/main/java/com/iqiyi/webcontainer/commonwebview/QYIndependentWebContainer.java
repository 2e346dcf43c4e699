/*
 * Gives this web container its own WebView data directory and sets up shared web services once,
 * when the class is loaded. A static block runs before any instance exists, which matters because
 * the data directory suffix must be set before the process first uses a WebView. It then installs
 * a WebDependentDelegate on DependentManager and initialises ShareController.
 */
package com.iqiyi.webcontainer.commonwebview;

import android.os.Build;
import android.webkit.WebView;

import com.iqiyi.webcontainer.interactive.QYWebContainer;

import java.text.SimpleDateFormat;
import java.util.Locale;

import web.share.WebDependentDelegate;

import dependent.DependentManager;
import share.ShareController;
import weblog.Logger2;

import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.video.router.annotation.RouterMap;

@RouterMap("iqiyi://router/qy_independent_web_container")
public class QYIndependentWebContainer extends QYWebContainer {
    private static String TAG = "QYIndependentWebContainer";

    static {

        // setDataDirectorySuffix exists only from API 28, so older devices keep the default data
        // directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // The catch stops a failed suffix call, such as one made after a WebView is already in
            // use, from blocking the delegate and share setup below.
            try {

                Logger2.log(TAG, "begin setDataDirectorySuffix " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(System.currentTimeMillis()));
                // 该容器使用单独的WebView数据目录
                WebView.setDataDirectorySuffix("independentwebview");
            } catch (Exception e) {
                ExceptionUtils.printStackTrace("QYIndependentWebContainer", e);
            }
        }
        // This line is logged on every API level, so it appears even when the begin line does not.
        Logger2.log(TAG,"end setDataDirectorySuffix "+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(System.currentTimeMillis()));

        DependentManager.getInstance().setDelegate(new WebDependentDelegate());
        ShareController.getInstance().init();
    }

}
