/*
 * Opens a page for a link string from an Activity. The link "0" restarts the main activity unless
 * the call comes from a push. Links in the custom scheme tested below are sent as an ACTION_VIEW
 * intent when some activity can handle them. Any other link does nothing.
 */
package app.lookup;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.velreren.baselib.utils.StringUtils2;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * 页面跳转工具类
 */
public final class ActivityNavigator {

    /**
     * 链接跳转
     *
     * @param context  context
     * @param link     链接地址
     * @param fromPush 是否是从推送触发
     */
    public static void openLink(Activity context, String link, boolean fromPush) {
        if (StringUtils2.isEmpty(link) || context == null)
            return;

        // When "0" arrives from a push it falls through to the scheme check, which it cannot
        // match, so nothing is opened.
        if (link != null && link.equals("0")) {
            //表示跳转到主页
            if (!fromPush) {
                Intent intent = new Intent();
                // CLEAR_TOP removes activities above an existing main activity, so the user lands
                // on it rather than on a new copy on top of the stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setComponent(new ComponentName(context.getPackageName(), "org.velreren.android.video.MainActivity"));
                context.startActivity(intent);
                return;
            }
        }

        if (link.startsWith("iqiyi://")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(link));
            // Resolving first avoids ActivityNotFoundException; when no handler exists the link is
            // only logged.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
                DebugLog.log("链接跳转成功", link);
            } else {
                DebugLog.log("没有页面可以响应该链接", link);
            }
        }
    }

}
