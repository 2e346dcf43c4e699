package com.velreren.video.speaker;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import server.LocalServer;

/**
 * Starts the app as a device would: the manifest's Application, then its launcher activity, with
 * the local server replacement (stubs/server) answering its requests. Prints the views and texts
 * on screen and writes a picture of it to target/start.png. Not part of the test run; the README
 * gives the command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartApp {

    private static LocalServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = LocalServer.startForApp();
        System.out.println("Local server: " + server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) {
            System.out.println("The manifest names no launcher activity yet.");
            return;
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        answerPopups(activity, app.getString(R.string.contract_agree));
        settle(activity.getWindow().getDecorView());
        System.out.println("Activity: " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finishing)" : ""));
        Intent next = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity();
        if (next != null) {
            System.out.println("It started: " + next);
        }
        View root = activity.getWindow().getDecorView();
        dump(root, "");
        int w = root.getWidth() > 0 ? root.getWidth() : 1024;
        int h = root.getHeight() > 0 ? root.getHeight() : 600;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
    }

    /**
     * Prints each window shown over the activity (the license popup is one) and presses its button
     * that reads agree, as a user would, so the start goes on.
     */
    private static void answerPopups(Activity activity, String agree) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View windowRoot = windows.getRootView(name);
            if (windowRoot == null || windowRoot == activity.getWindow().getDecorView()) {
                continue;
            }
            System.out.println("Window over the screen:");
            dump(windowRoot, "  ");
            View button = findText(windowRoot, agree);
            if (button != null) {
                System.out.println("Pressing \"" + agree + "\"");
                button.performClick();
                ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
            }
        }
    }

    /**
     * The server's answers arrive on background threads: runs the main looper until the screen
     * stays the same for a second (at most 15 seconds).
     */
    private static void settle(View root) throws InterruptedException {
        String last = "";
        int same = 0;
        for (int i = 0; i < 150 && same < 10; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(20);
            StringBuilder now = new StringBuilder();
            texts(root, now);
            same = now.toString().equals(last) ? same + 1 : 0;
            last = now.toString();
        }
    }

    private static void texts(View view, StringBuilder into) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        into.append(view.getClass().getSimpleName());
        if (view instanceof TextView) {
            into.append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), into);
            }
        }
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void dump(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
