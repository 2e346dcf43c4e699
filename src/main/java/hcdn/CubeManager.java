package hcdn;

import android.content.Context;

import com.velreren.hcdndownloader.HCDNDownloaderCreator;

/**
 * Holds the cube (HCDN) downloader creator in use; null while none is loaded.
 */
public class CubeManager {
    private static volatile CubeManager instance;

    private volatile HCDNDownloaderCreator downloaderCreator;

    private CubeManager() {
    }

    public static CubeManager getInstance(Context context) {
        if (instance == null) {
            synchronized (CubeManager.class) {
                if (instance == null) {
                    instance = new CubeManager();
                }
            }
        }
        return instance;
    }

    public void setDownloaderCreator(HCDNDownloaderCreator creator) {
        this.downloaderCreator = creator;
    }

    public HCDNDownloaderCreator getDownloaderCreator() {
        return downloaderCreator;
    }
}
