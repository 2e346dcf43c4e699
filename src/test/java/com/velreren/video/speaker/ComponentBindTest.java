package com.velreren.video.speaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcel;
import android.os.RemoteException;
import android.provider.Settings;

import com.velreren.baselib.privacy.provider.QiyiApiProvider;
import com.velreren.video.speaker.voice.OutVoiceController;
import com.velreren.video.speaker.voice.VoiceService;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.speaker.voice.InnerVoiceProxy;
import org.velreren.video.module.download.exbean.FileDownloadObject;

import app.download.group.DownloadServiceManager;
import app.voice.VoiceServiceManager;
import download.listener.DownloadStateListener;
import filedownload.FileDownloadAgent;
import privacy2.PrivacyApi2;
import server.LocalServer;

/**
 * The services and providers that the code binds or queries by action or class reach the
 * components of the manifest (the test run binds the declared services for real: robolectric.bindRealServices).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ComponentBindTest {
    static LocalServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = LocalServer.startForApp();
        // A file of the asked size, each byte its position modulo 251.
        server.route("/component-test/file.bin", call -> pattern(call.intParam("size", 0)));
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    @Test
    public void voiceBindsConnectToTheirServices() {
        Application app = RuntimeEnvironment.getApplication();

        final boolean[] bound = new boolean[2];
        VoiceServiceManager.Companion.getInstance().addBindCallback(new VoiceServiceManager.VoiceCallback() {
            public void onBound() { bound[0] = true; }
            public void onFinish(String text) { }
            public void onSpeaking(String text) { }
            public void onVoiceWakeUp() { }
        });
        VoiceServiceManager.Companion.getInstance().bindService(app);
        InnerVoiceProxy.Companion.getInstance().addBindCallback(new InnerVoiceProxy.IQYVoiceServicBindCallback() {
            public void onServiceBind() { bound[1] = true; }
            public void onVoiceWakeUp() { }
            public void onVoiceSpeaking(String text) { }
            public void onVoiceFinish(String text) { }
            public void doReuest(String[] tmpList) { }
        });
        InnerVoiceProxy.Companion.getInstance().bind(app);
        ShadowLooper.idleMainLooper();
        assertTrue(bound[0]);
        assertTrue(bound[1]);
        assertEquals("小艺小艺", VoiceServiceManager.Companion.getInstance().getWakeWord());

        // The assistant (another process) binds VoiceService by its action and sends a command;
        // the status that OutVoiceController sends back reaches the assistant's reply messenger.
        final List<Bundle> replies = new ArrayList<>();
        Messenger assistant = new Messenger(remote(new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                replies.add(msg.what == VoiceService.WHAT_STATUS ? msg.getData() : null);
            }
        }).getBinder()));
        final Messenger[] voiceService = new Messenger[1];
        Intent intent = new Intent("com.velreren.video.speaker.VoiceReceiverService").setPackage(app.getPackageName());
        assertTrue(app.bindService(intent, new ServiceConnection() {
            public void onServiceConnected(ComponentName name, IBinder service) { voiceService[0] = new Messenger(service); }
            public void onServiceDisconnected(ComponentName name) { }
        }, Context.BIND_AUTO_CREATE));
        OutVoiceController.Companion.getInstance().init(app);
        ShadowLooper.idleMainLooper();

        Message command = Message.obtain(null, VoiceService.WHAT_COMMAND);
        command.getData().putString("uri", "iqiyi://aivoice/app?command=unknown");
        command.getData().putString("taskID", "t41");
        command.replyTo = assistant;
        send(voiceService[0], command);
        ShadowLooper.idleMainLooper();
        try {
            OutVoiceController.Companion.getInstance().sendBack("done");
        } catch (RemoteException e) {
            throw new AssertionError(e);
        }
        ShadowLooper.idleMainLooper();
        assertEquals(1, replies.size());
        assertEquals("done", replies.get(0).getString("status"));
    }

    @Test
    public void downloadBindRunsATaskToItsFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File target = new File(app.getFilesDir(), "component-test/file.bin");
        FileDownloadObject object = new FileDownloadObject.Builder()
                .url("http://files.example.com/component-test/file.bin?size=40000")
                .fileName("file.bin").filePath(target.getPath()).build();
        final List<String> events = new ArrayList<>();
        FileDownloadAgent.addFileDownloadTask(app, object, new DownloadStateListener() {
            public void onAbort(FileDownloadObject o) { events.add("abort"); }
            public void onComplete(FileDownloadObject o) { events.add("complete"); }
            public void onDownloading(FileDownloadObject o) { }
            public void onError(FileDownloadObject o) { events.add("error"); }
            public void onStart(FileDownloadObject o) { events.add("start"); }
        });
        for (int i = 0; i < 100 && !(events.contains("complete") || events.contains("error")); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }

        assertTrue(DownloadServiceManager.getInstance().isBound());
        assertEquals(List.of("start", "complete"), events);
        assertEquals(2, object.getStatus());
        assertArrayEquals(pattern(40000), Files.readAllBytes(target.toPath()));
    }

    @Test
    public void providerQueryAnswersFromTheProvider() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "c41");
        String value = QiyiApiProvider.obtainValue(app, "string/getPhAndId");
        assertNotNull(value);
        assertEquals(PrivacyApi2.getAndroidId(app), value);
    }

    private static byte[] pattern(int size) {
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = (byte) (i % 251);
        }
        return bytes;
    }

    private static void send(Messenger messenger, Message message) {
        try {
            messenger.send(message);
        } catch (RemoteException e) {
            throw new AssertionError(e);
        }
    }

    /** The binder as another process holds it: calls go through parcels, not to the object. */
    private static IBinder remote(final IBinder local) {
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return local.transact(code, data, reply, flags);
            }

            @Override
            public IInterface queryLocalInterface(String descriptor) {
                return null;
            }
        };
    }
}
