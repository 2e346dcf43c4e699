/*
 * Resets stored preferences when the app version changes, and seeds a cached discovery menu after
 * an upgrade. handleVersionUpgrade first compares "AD_FLAG" with the current client version string
 * and clears ad-related values on any difference. It then compares the stored "CLEINT_VERSION"
 * code with the installed version code. getClientVersionCode writes the new code back, so the
 * upgrade branch runs once per increase. On upgrade, copyDiscoveryMenu starts a background thread
 * that copies the raw "discovery" resource into the content cache, but only if the cached menu is
 * empty.
 */
package app.taldazo;

import android.content.Context;

import com.velreren.baselib.utils.StringUtils2;

import app.lookup.PackageUtils;
import app.lookup.ResLookup;

import fileio.IoUtils;

import java.io.InputStream;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class TaldazoHelper
{
    public static void handleVersionUpgrade(final Context context)
    {
        // The old code must be read here, before getClientVersionCode overwrites it below. The
        // default is "0", so on a first run any positive version code takes the upgrade branch.
        int lastVer = StringUtils2.toInt(SharedPreferencesFactory.get(context, "CLEINT_VERSION", "0"), 0);
        //客户端版本变化时，重置广告相关配置
        if (!SharedPreferencesFactory.get(context, "AD_FLAG", "").equals
                (QyContext.getClientVersion(context)))
        {
            SharedPreferencesFactory.set(context,
                    "AD_FLAG", QyContext.getClientVersion
                            (context));
            // Both branches clear the download URL and the launch count, so a changed version
            // string alone resets them even when the code did not grow.
            SharedPreferencesFactory.set(context, "KEY_AD_DOWNLOAD_URL", "");
            SharedPreferencesFactory.set(context, "PHONE_WELCOME_LUNCH_TIMES", 0);
        }

        //版本有升级时，更新部分配置信息
        if (lastVer < getClientVersionCode(context))
        {
            SharedPreferencesFactory.set(context, "KEY_AD_DOWNLOAD_URL", "");
            SharedPreferencesFactory.set(context, "PHONE_WELCOME_LUNCH_TIMES", 0);
            SharedPreferencesFactory.set(context, "CATEGORY_TAG_UPTIME", "0");
            SharedPreferencesFactory.set(context,
                    "IS_NEED_SHOW_VIP_EXPIRATION_TIME_REMINDER", true);
            if (DebugLog.isDebug())
            {
                SharedPreferencesFactory.set(context, "TEST_PID", false);
            }
            copyDiscoveryMenu(context);
        }

    }

    /**
     * Called on every run from the comparison and stores the current code as a string before
     * returning it; after this, lastVer holds the only copy of the old value.
     */
    private static int getClientVersionCode(Context ctx)
    {
        int versionCode = PackageUtils.getSelfVersionCode(ctx);
        SharedPreferencesFactory.set(ctx, "CLEINT_VERSION", versionCode + "");
        return versionCode;
    }


    /**
     * 缓存中没有发现页菜单时，从 raw 资源拷贝一份到缓存.
     */
    private static void copyDiscoveryMenu(final Context context)
    {
        // Reading and copying run on a new thread named "TaldazoDatabase", so handleVersionUpgrade
        // returns before the cache is written.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                String result = IoUtils.readFile(IoUtils.getCacheFile(context, "content_cache", "DISCOVERY_MENU"),
                        null);
                if (StringUtils2.isEmpty(result))
                {
                    // ResLookup is initialised before getRawResId looks up the raw resource named
                    // "discovery".
                    ResLookup.init(context);
                    String policy;
                    try
                    {
                        InputStream is = context.getResources().openRawResource(ResLookup.getRawResId("discovery"));
                        byte[] buffer = new byte[is.available()];
                        is.read(buffer);
                        is.close();
                        // new String(byte[]) decodes the bytes with the platform default charset.
                        policy = new String(buffer);
                        // An empty resource writes nothing and leaves the cache empty, so the next
                        // upgrade tries the copy again.
                        if (!StringUtils2.isEmpty(policy))
                        {
                            IoUtils.writeFile(policy, IoUtils.getCacheFile(QyContext.getAppContext(),
                                    "content_cache", "DISCOVERY_MENU").getPath());
                        }
                    } catch (Exception e)
                    {
                        // Any exception, including a missing resource, is only logged, and the
                        // cache stays as it was.
                        DebugLog.e("FileNotFoundException", "Couldn't find or open policy file");
                    }
                }
            }
        }, "TaldazoDatabase").start();
    }

}
