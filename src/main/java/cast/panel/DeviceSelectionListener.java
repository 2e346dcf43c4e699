/*
 * Callback that receives the PreviewInfo for a chosen device.
 */
package cast.panel;

import app.player2.PreviewInfo;

public interface DeviceSelectionListener {

    void onDeviceSelected(PreviewInfo info);
}
