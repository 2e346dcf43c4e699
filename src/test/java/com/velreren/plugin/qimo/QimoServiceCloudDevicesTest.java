package com.velreren.plugin.qimo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.iqiyi.android.dlna.sdk.cloudcontroller.lelink.LelinkCloudDevice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Cast: the cloud's device list replaces the cloud entries of the cast device table, local devices stay. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QimoServiceCloudDevicesTest {

    @Test
    public void aNewCloudListReplacesTheOldCloudDevicesOnly() {
        QimoService service = Robolectric.buildService(QimoService.class).get();
        QimoDevicesDescInPlugin tv = new QimoDevicesDescInPlugin();
        tv.uuid = "local-tv";
        service.addDevice(tv);
        service.updateCloudDevices(Collections.singletonList(
                LelinkCloudDevice.getLelinkCloudDeviceBySavedInfo("111", "Old box")));

        service.updateCloudDevices(Collections.singletonList(
                LelinkCloudDevice.getLelinkCloudDeviceBySavedInfo("222", "Living room")));

        List<String> all = new ArrayList<>();
        for (QimoDevicesDescInPlugin device : service.getDeviceList(0)) {
            all.add(device.uuid);
        }
        Collections.sort(all);
        assertEquals(List.of("222", "local-tv"), all);
        List<QimoDevicesDescInPlugin> cloud = service.getDeviceList(2);
        assertEquals(1, cloud.size());
        assertEquals("Living room", cloud.get(0).name);
        assertTrue(cloud.get(0).isCloudDevice());
    }
}
