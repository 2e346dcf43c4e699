/*
 * Shows a test-tool screen with two buttons: one opens a tools activity by its explicit class
 * name, the other closes this screen. onCreate inflates the layout, keeps each button in a field
 * and connects its click listener to the matching static helper. A failed launch is caught and
 * shown as a short toast.
 */
package com.velreren.video.qysplashscreen;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import org.velreren.video.qysplashscreen.R;

public final class AdnTestToolActivity extends FragmentActivity {
    private Button jumpButton;
    private Button closePageButton;

    private static final void openToolsActivity(AdnTestToolActivity activity, View view) {
        try {
            Intent intent = new Intent();
            // ComponentName(Context, String) uses this app's package name, so the launch only
            // works if that activity is declared in this app. Otherwise startActivity throws, and
            // the catch below shows the error in a toast instead of crashing.
            intent.setComponent(
                    new ComponentName(activity,  "com.bytedance.tools.ui.ToolsActivity"));
            activity.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(activity, "测试工具不可用" + e, Toast.LENGTH_SHORT).show();
        }
    }

    private static final void finishPage(AdnTestToolActivity activity, View view) {
        activity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adn_test_tool_layout);
        Button button = findViewById(R.id.jump_btn);
        jumpButton = button;
        button.setOnClickListener(view -> openToolsActivity(AdnTestToolActivity.this, view));
        Button button2 = findViewById(R.id.close_page);
        closePageButton = button2;
        button2.setOnClickListener(view -> finishPage(AdnTestToolActivity.this, view));
    }
}
