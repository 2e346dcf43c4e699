/*
 * The serializable root of the stored SDK configuration, holding device entries and timestamps,
 * both created by default.
 */
package app.config2;

import java.io.Serializable;

public class SdkConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 屏蔽设备列表
     */
    public BlackDevices blackDevices = new BlackDevices();
    public Timestamps timestamps = new Timestamps();

}
