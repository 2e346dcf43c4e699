package com.velreren.video.speaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.velreren.video.speaker.R;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.basecore.utils.SharedPreferencesFactory;

import player.module.AppPreferences;
import server.LocalServer;

/**
 * The home AI question list as the voice command opens it: the app's config switches bring the
 * server's questions, and each item shows a question of the catalogue and its answer.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ValroViaActivityTest {

    private static LocalServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = LocalServer.startForApp();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void theVoiceCommandOpensTheQuestionsWithTheirAnswers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferencesFactory.set(app, "USER_HAS_CONFIRMED_LICENCE", 1, true);
        List<JsonObject> questions = server.catalogue().list("questions");
        // The app asks for its switches at start; the list comes with them.
        for (int i = 0; i < 100 && AppPreferences.getValroviaProblem(app).isEmpty(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertFalse(AppPreferences.getValroviaProblem(app).isEmpty());

        Intent voice = new Intent(Intent.ACTION_VIEW, Uri.parse("videoapp://speaker.example/app?command=open_homeaiproblem"));
        Robolectric.buildActivity(VoiceReceiverActivity.class, voice).setup();
        ShadowLooper.idleMainLooper();
        Intent opened = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(ValroViaActivity.class.getName(), opened.getComponent().getClassName());

        ValroViaActivity list = Robolectric.buildActivity(ValroViaActivity.class, opened).setup().get();
        RecyclerView grid = list.findViewById(R.id.recl);
        assertEquals(questions.size(), grid.getAdapter().getItemCount());
        RecyclerView.ViewHolder first = grid.findViewHolderForAdapterPosition(0);
        assertEquals(questions.get(0).get("question").getAsString(), ((TextView) first.itemView.findViewById(R.id.txt1)).getText().toString());
        assertEquals(questions.get(0).get("answer").getAsString(), ((TextView) first.itemView.findViewById(R.id.txt2)).getText().toString());
    }
}
