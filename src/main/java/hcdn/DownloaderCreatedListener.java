/*
 * Callback interface that receives an HCDNDownloaderCreator through onCreated.
 */
package hcdn;

import com.velreren.hcdndownloader.HCDNDownloaderCreator;

public interface DownloaderCreatedListener {
    public void onCreated(HCDNDownloaderCreator hcdnDownloaderCreator);
}
