package j00;

import android.content.Context;

/** The host's network facts for the pingback module. */
public interface PingbackCallback {

    String getNetworkType(Context context);

    boolean isNetworkAvailable(Context context);
}
