package com.velreren.video.speaker.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.velreren.video.speaker.R;

import java.io.File;
import java.util.List;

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
import server.Catalogue;

/**
 * The home AI question list as the voice command opens it: each item shows a question of the
 * catalogue and its answer.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ValroViaActivityTest {

    @Test
    public void theVoiceCommandOpensTheQuestionsWithTheirAnswers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferencesFactory.set(app, "USER_HAS_CONFIRMED_LICENCE", 1, true);
        // the list as the app's switches store it: "question|answer" entries joined by "||"
        List<JsonObject> questions = Catalogue.load(new File("stubs/server/catalogue.json")).list("questions");
        StringBuilder stored = new StringBuilder();
        for (JsonObject q : questions) {
            stored.append(stored.length() == 0 ? "" : "||")
                    .append(q.get("question").getAsString()).append('|').append(q.get("answer").getAsString());
        }
        AppPreferences.setValroviaProblem(app, stored.toString());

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
