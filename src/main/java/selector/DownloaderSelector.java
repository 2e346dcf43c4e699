package selector;

import com.iqiyi.video.download.http.DashInfoRequest;

import app.download.cube.CubeState;
import download.coderate.CodeRateInfo;

/**
 * Picks how a mixed download runs: on the cube (HCDN) engine once it has started, else over CDN;
 * and makes the dash request for its streams.
 */
public class DownloaderSelector {
    private static final DownloaderSelector INSTANCE = new DownloaderSelector();

    public static DownloaderSelector getInstance() {
        return INSTANCE;
    }

    public boolean isHcdnDownloader(CodeRateInfo info) {
        return info != null && CubeState.isStarted();
    }

    /** A new request each time, as each one carries its own headers and settings. */
    public DashInfoRequest getDashRequest() {
        return new DashInfoRequest();
    }
}
