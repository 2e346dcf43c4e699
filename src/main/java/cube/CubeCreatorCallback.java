/*
 * Callback that receives an HCDNDownloaderCreator once it is ready for use.
 */
package cube;

import com.velreren.hcdndownloader.HCDNDownloaderCreator;

public interface CubeCreatorCallback {
    void onCreatorReady(HCDNDownloaderCreator creator);
}
