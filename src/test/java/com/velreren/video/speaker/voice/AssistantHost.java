// An example of the voice assistant host's part (the host is not here): what it sends to the app and receives from it.
package com.velreren.video.speaker.voice;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.velreren.video.speaker.VoiceContentProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Binds the app's voice service by its action, sends it the recognised commands (a message
 * {@link VoiceService#WHAT_COMMAND} with the command's {@code uri} and the assistant's
 * {@code taskID}) and keeps the statuses that the app answers (WHAT_STATUS, {@code status}); it
 * also starts a command uri as a view intent and inserts the page data into the voice provider.
 * A command uri is {@code iqiyi://com.velreren.video.speaker/<path>?command=<name>&param=<value>},
 * the path one of app, homepage, player, knowledge, shortvideo (VoiceReceiverDispather).
 * Its upload service (action {@link #UPLOAD_ACTION}, bound by the app's SpeakerClient) receives the
 * page's utterances: message 1 with {@code bundle_key_cmd_list}, a JSON array of commands, each
 * with its {@code words} and its {@code scheme} (the command link that the assistant opens for them).
 */
public final class AssistantHost {
    public static final String ACTION = "com.velreren.video.speaker.VoiceReceiverService";
    public static final String UPLOAD_ACTION = "com.velreren.video.speaker_UPLOAD_ACTION";

    private final Context context;
    private Messenger service;
    public final List<String> statuses = new ArrayList<>();
    private final Messenger replies = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == VoiceService.WHAT_STATUS) {
                statuses.add(msg.getData().getString("status"));
            }
        }
    });

    /** The words of the last command list that the app uploaded, and the link of each word's command. */
    public final List<String> utterances = new ArrayList<>();
    public final Map<String, String> links = new HashMap<>();
    private final Messenger uploads = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                try {
                    JSONArray commands = new JSONArray(msg.getData().getString("bundle_key_cmd_list"));
                    utterances.clear();
                    links.clear();
                    for (int i = 0; i < commands.length(); i++) {
                        JSONArray words = commands.getJSONObject(i).getJSONArray("words");
                        for (int j = 0; j < words.length(); j++) {
                            utterances.add(words.getString(j));
                            links.put(words.getString(j), commands.getJSONObject(i).getString("scheme"));
                        }
                    }
                } catch (JSONException e) {
                    throw new AssertionError(e);
                }
            }
        }
    });

    public AssistantHost(Context context) {
        this.context = context;
    }

    /** Binds the voice service; connected once the main looper has run. */
    public boolean bind() {
        Intent intent = new Intent(ACTION).setPackage(context.getPackageName());
        return context.bindService(intent, new ServiceConnection() {
            public void onServiceConnected(ComponentName name, IBinder binder) { service = new Messenger(binder); }
            public void onServiceDisconnected(ComponentName name) { service = null; }
        }, Context.BIND_AUTO_CREATE);
    }

    /** Installs the host's upload service (in the host's own package): the app's next upload binds it. */
    public void serveUploads() {
        ComponentName service = new ComponentName("assistant.host", "assistant.host.UploadService");
        ShadowPackageManager packages = Shadows.shadowOf(context.getPackageManager());
        packages.addServiceIfNotPresent(service);
        packages.addIntentFilterForService(service, new IntentFilter(UPLOAD_ACTION));
        Shadows.shadowOf((Application) context.getApplicationContext()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(UPLOAD_ACTION).setComponent(service), service, uploads.getBinder());
    }

    public boolean isConnected() {
        return service != null;
    }

    /** A recognised command, as the assistant sends it to the bound service. */
    public void command(String uri, String taskId) throws RemoteException {
        Message message = Message.obtain(null, VoiceService.WHAT_COMMAND);
        message.getData().putString("uri", uri);
        message.getData().putString("taskID", taskId);
        message.replyTo = replies;
        service.send(message);
    }

    /** The same command as a view intent (a link of the assistant's screen). */
    public void open(String uri) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** The page data that the assistant hands back to the app's voice provider. */
    public void insertPageData(ContentValues values) {
        context.getContentResolver().insert(VoiceContentProvider.PAGEDATA_CONTENT_URI, values);
    }

    /** The command uri of a path, command and parameter (the parameter encoded). */
    public static String uri(String path, String command, String param) {
        return "iqiyi://com.velreren.video.speaker/" + path + "?command=" + command
                + (param == null ? "" : "&param=" + Uri.encode(param));
    }
}
