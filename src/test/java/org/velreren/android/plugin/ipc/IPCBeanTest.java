package org.velreren.android.plugin.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.android.plugin.plugins.appstore.ActionType;
import org.velreren.android.plugin.plugins.appstore.AppStoreCenter;
import org.velreren.video.module.download.exbean.DownloadAPK;

/** App-store plug-in: the IPC message between the host and the plug-in process keeps what each side reads. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IPCBeanTest {

    private static IPCBean crossProcesses(IPCBean bean) {
        Parcel parcel = Parcel.obtain();
        bean.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        IPCBean copy = IPCBean.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    @Test
    public void aDownloadStatusFromThePlugInReachesTheHostHandler() {
        DownloadAPK apk = new DownloadAPK();
        apk.errorCode = "E42";
        IPCBean bean = new IPCBean();
        bean.action_type = ActionType.ONERROR.ordinal();
        bean.mDownloadApks = Collections.singletonList(apk);
        List<Message> got = new ArrayList<>();
        AppStoreCenter.setDownloadHandler(new Handler(Looper.getMainLooper(), msg -> got.add(Message.obtain(msg))));

        AppStoreCenter.notifyDownloadStatus(RuntimeEnvironment.getApplication(), crossProcesses(bean));
        ShadowLooper.idleMainLooper();

        assertEquals(1, got.size());
        assertEquals(ActionType.ONERROR.ordinal(), got.get(0).what);
        assertEquals("E42", ((List<DownloadAPK>) got.get(0).obj).get(0).errorCode);
    }

    @Test
    public void aHostRequestKeepsItsKindAndPageAcrossTheProcesses() {
        IPCBean bean = new IPCBean();
        bean.what = IPCPlugNative.IPCDataEnum.OPENHTML5.ordinal();
        bean.url = "https://example.org/forum";
        bean.title = "feedback";
        bean.isActive = true;
        bean.mIPCData4Appstore = new IPCDataCenter.IPCData4Appstore();
        bean.mIPCData4Appstore.hcdnLibPath = "/data/hcdn";

        IPCBean copy = crossProcesses(bean);

        assertEquals(IPCPlugNative.IPCDataEnum.OPENHTML5, copy.getCurrentIPCEnum());
        assertEquals("https://example.org/forum", copy.url);
        assertEquals("feedback", copy.title);
        assertTrue(copy.isActive);
        assertEquals("/data/hcdn", copy.mIPCData4Appstore.hcdnLibPath);
    }
}
