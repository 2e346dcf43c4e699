package delegate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;

import app.download6.ButtonStyle;
import share.ShareListener;

/** What the web container asks of the app: which pages may load, theme, identity and sharing. */
public interface DependentDelegate {

    boolean isAllowedDomain(String url, String host);

    boolean isAllowedUrl(String url);

    boolean isUrlAllowed(String url, String host);

    String getPlatformName(Context context);

    boolean isEmptyString(String value);

    int getMode();

    int getThemeColor(Context context);

    int getStatusBarMode(Context context);

    int getOrientationMode(Context context);

    String getPassportToken();

    boolean isDebugEnabled();

    String getDeviceId(Context context);

    String getUserAgentSuffix();

    int getLoginType(Context context);

    void initThemeConfig();

    ButtonStyle getThemeConfig();

    void release();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    boolean handleShare(Activity activity, String jsonData);

    void saveImage(String url);

    ShareListener createShareListener(QYWebviewCorePanel panel);

    ShareMenuHandler getShareHandler();

    String getDeviceModel(Context context);
}
