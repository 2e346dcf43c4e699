package app.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.velreren.baselib.crypto.MD5Utils;

import org.velreren.net.ServerBaseSetting;

import java.util.Map;
import java.util.SortedMap;
import java.util.UUID;

/**
 * Helpers of the NPC chat client: environment choice, ids, request signing and the socket address.
 */
public class NpcUtils {
    private static final String SOCKET_URL = "wss://npc-backend.example/apis/hma/ws";
    private static final String TEST_SOCKET_URL = "wss://staging.npc-backend.example/apis/hma/ws";

    /** 0 uses the production servers, any other value the test servers. */
    public static int useTestServer = 0;

    private NpcUtils() {
    }

    public static String randomUuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static boolean isNetworkDisabled(Context context) {
        ConnectivityManager cm = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null || !info.isConnected();
    }

    /**
     * Signs the sorted parameters: the MD5 of "k1=v1&k2=v2..." in key order. Stand-in for the
     * server's keyed signature, whose key this build does not have.
     */
    public static String signWithFirstKey(SortedMap<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if ("sign".equals(entry.getKey())) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
        }
        return MD5Utils.md5(sb.toString());
    }

    public static String buildWebSocketUrl(String sessionId) {
        return ServerBaseSetting.apply((useTestServer == 0 ? SOCKET_URL : TEST_SOCKET_URL) + "?sessionId=" + (sessionId == null ? "" : sessionId));
    }
}
