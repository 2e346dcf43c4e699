/*
 * Holds one lazily created NetDocConnector behind a double-checked singleton. The first
 * initNetDoctor call builds the connector from a path. Every successful call then pushes user ids,
 * VIP types, the app version name and the device model into it by numeric key, and finally starts
 * it with the global player context. The setters run only while the connector was created without
 * an exception.
 */
package org.velreren.android.coreplayer.pridavia;

import android.content.Context;

import app.playerlog.PlayerLogger;
import app.lookup.PackageUtils;
import com.netdoc.NetDocConnector;
import device.DeviceUtil2;
import vip.VipStatus;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.velreren.context.QyContext;

public class NetDoctorManager {

    private NetDocConnector connector;
    /**
     * volatile is needed for the double-checked locking in getInstance. Without it, another thread
     * could see a reference to an instance that is not fully built.
     */
    private volatile static NetDoctorManager instance;

    private boolean initialized = false;

    private NetDoctorManager() {

    }

    public static NetDoctorManager getInstance() {
        if (instance == null) {
            synchronized (NetDoctorManager.class) {
                if (instance == null) {
                    instance = new NetDoctorManager();
                }
            }
        }
        return instance;
    }

    public NetDocConnector getConnector() {
        return connector;
    }

    public void initNetDoctor(String path, Context context) {

        PlayerLogger.infoLegacy("NetDoctorManager", "initNetDoctor method : ");
        // The connector is built only once. If its constructor throws, connector stays null, so
        // the next call tries again.
        if (connector == null) {
            try {
                connector = new NetDocConnector(path);
                initialized = true;
                PlayerLogger.infoLegacy("NetDoctorManager", "initNetDoctor method : success");
            } catch (Exception e) {
                initialized = false;
                PlayerLogger.infoLegacy("NetDoctorManager", "initNetDoctor method : fail");
            }
        }

        // Stays empty for non-VIP users, so key 2 then receives an empty string.
        String vipInfo = "";
        if (VipStatus.isVip()) {
            vipInfo = VipStatus.getVipTypes();
        }

        // After a failed creation initialized is false, so every setter and the start call are
        // skipped.
        if (initialized) {
            connector.setNetDoctor(0, QyContext.getQiyiId(context));
            connector.setNetDoctor(1, QyContext.getQiyiIdV2(context));
            connector.setNetDoctor(65539, 4);
            connector.setNetDoctor(2, vipInfo);
            connector.setNetDoctor(6, PackageUtils.getSelfVersionName(context));
            connector.setNetDoctor(8, DeviceUtil2.getModelName());
            connector.initNetDoctor(PlayerGlobalStatus.playerGlobalContext);
        }
    }
}
