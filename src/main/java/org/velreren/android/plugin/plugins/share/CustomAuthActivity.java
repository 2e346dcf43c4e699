/*
 * Takes the URI it was opened with and parses the key=value pairs after its '#' into a Bundle.
 * When those pairs include an action, it forwards them to the share plugin's QQ assist activity,
 * provided the plugin center reports the share plugin as installed. Once a URI is handled, the
 * activity finishes in every branch and shows no UI.
 */
package org.velreren.android.plugin.plugins.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.net.URLDecoder;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.plugin.core.PluginStarter;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.plugincenter.exbean.PluginCenterExBean;

/**
 * 将传入URI中 # 之后的参数转交给分享插件的QQ辅助页面
 */
public class CustomAuthActivity extends Activity
{
    private static final String TAG = "CustomAuthActivity";

    static final String SHARE_QQASSIST_ACTIVITY = "com.iqiyi.share.qq.CustomAssistActivity";

    /**
     * Splits on '&', then on '=', and URL-decodes both sides. Pairs that don't give exactly two
     * parts are skipped: "flag", "a=b=c", and "a=" (trailing empties are dropped). For
     * "action=login&x=%20" the result is action="login", x=" ", and a repeated key keeps its last
     * value. Null input gives an empty Bundle, while an exception during parsing returns null.
     */
    public static Bundle decodeUrl(String s) {
        Bundle params = new Bundle();
        if (s != null) {
            try {
                String array[] = s.split("&");
                for (String parameter : array) {
                    String v[] = parameter.split("=");
                    if (v.length == 2)
                        params.putString(URLDecoder.decode(v[0]),
                                URLDecoder.decode(v[1]));
                }
            } catch (Exception e) {
                params = null;
            }
        }
        return params;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if(getIntent() == null)
            return;
        Uri uri = null;
        // Any exception from reading the data leaves uri null, which handleActionUri treats as
        // nothing to do and finishes.
        try
        {
            uri = getIntent().getData();
        } catch (Exception e)
        {
        }
        DebugLog.d(TAG, "-->onCreate, uri: ", uri);
        handleActionUri(uri);
    }

    private void handleActionUri(Uri uri)
    {
        if(uri == null || uri.toString() == null || uri.toString().equals(""))
        {
            finish();
            return;
        }
        String uriString = uri.toString();
        // With no '#', indexOf gives -1 so pos is 0 and the whole URI is parsed; otherwise parsing
        // starts just after the first '#'.
        int pos = uriString.indexOf("#") + 1;
        uriString = uriString.substring(pos);
        Bundle b = decodeUrl(uriString);
        // Null here means decodeUrl hit an exception; an input with no usable pairs instead gives
        // an empty Bundle with no action.
        if (b == null) {
            finish();
            return;
        }
        String action = b.getString("action");
        DebugLog.d(TAG, "-->handleActionUri, action: ", action);
        if (action != null)
        {
            startPluginQQAssist(CustomAuthActivity.this, b);
        }
        finish();
    }

    private static boolean isSharePluginInstalled()
    {
        PluginCenterExBean bean = PluginCenterExBean.obtain(100);
        bean.packageName = "com.iqiyi.share";
        Object o = ModuleManager.getInstance().getPluginCenterModule().getDataFromModule(bean);
        // Anything but a Boolean true, including null, counts as not installed.
        if(o instanceof Boolean && (Boolean) o)
            return true;
        else
            return false;
    }

    /**
     * The whole decoded Bundle travels as the shareQQBundle extra of an explicit intent to the
     * assist activity; nothing starts if the install check fails.
     */
    public static void startPluginQQAssist(Context context , Bundle bundle)
    {
        if(!isSharePluginInstalled())
        {
            DebugLog.d(TAG, "startPluginQQAssist return for no available package!");
            return;
        }
        Intent i = new Intent();
        i.putExtra("plugin_id", "com.iqiyi.share");
        ComponentName cmp = new ComponentName("com.iqiyi.share", SHARE_QQASSIST_ACTIVITY);
        i.setComponent(cmp);
        i.putExtra("shareQQBundle", bundle);
        PluginStarter.invokePlugin(context, i);
    }

}
