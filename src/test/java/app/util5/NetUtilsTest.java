package app.util5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetUtilsTest {

    private static void setNetwork(Context context, int type, boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    @Test
    public void networkTypeSortsWifiMobileAndNone() {
        Context context = RuntimeEnvironment.getApplication();
        setNetwork(context, ConnectivityManager.TYPE_ETHERNET, true);
        assertEquals(1, NetUtils.getNetworkType(context));
        assertTrue(NetUtils.isWifi(context));
        setNetwork(context, ConnectivityManager.TYPE_MOBILE, true);
        assertTrue(NetUtils.isMobileNetwork(context));
        setNetwork(context, ConnectivityManager.TYPE_BLUETOOTH, true);
        assertEquals(-1, NetUtils.getNetworkType(context));
        setNetwork(context, ConnectivityManager.TYPE_WIFI, false);
        assertFalse(NetUtils.isNetworkConnected(context));
    }
}
