// Stand-in for the ad SDK's tracking request: logs the tracking url it is given and calls no ad server.
package ad.tracking;

import android.os.AsyncTask;

import mma.MmaConfig;
import ads.tunnel.CupidLog;

public class PingbackTask extends AsyncTask<String, Void, Void> {

    public PingbackTask(Object owner, MmaConfig mmaConfig, boolean isDoom, Object callback) {
    }

    @Override
    protected Void doInBackground(String... args) {
        CupidLog.debug("tracking not sent: " + (args != null && args.length > 0 ? args[0] : ""));
        return null;
    }
}
