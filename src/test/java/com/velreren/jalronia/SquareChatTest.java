package com.velreren.jalronia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.passportsdk.SPAuthChecker;
import com.iqiyi.passportsdk.model.UserInfo;
import com.velreren.jalronia.model.SelfNpcData;
import com.velreren.jalronia.ui.chatlist.ChatListActivity;
import com.velreren.jalronia.ui.feedback.FeedbackActivity;
import com.velreren.jalronia.ui.home.MainActivity;
import com.velreren.jalronia.ui.home.MainChatActivity;
import com.velreren.jalronia.ui.selfnpc.SelfNpcAdapter;
import com.velreren.jalronia.ui.view.InputBottomView;
import com.velreren.jalronia.ui.view.MsgRecyclerView;
import com.velreren.video.speaker.R;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import passport.runtime.UserSessionManager;
import passport.settings.PassportPrefs;
import server.LocalServer;

/**
 * The character square as a user meets it: the personal centre's AI row opens it, a character of
 * the catalogue opens its chat (the first open shows the greeting), and a message sent over the
 * chat socket shows with the stand-in's reply, in the chat list and again when the chat is reopened.
 * NpcService is bound for real, as the app binds it.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SquareChatTest {
    private static LocalServer server;
    /** The passport's start-up check of the stored user (a static flag, so it is cleared after each app). */
    private static Field startupCheckDone;

    @BeforeClass
    public static void startServer() throws Exception {
        server = LocalServer.startForApp();
        startupCheckDone = SPAuthChecker.class.getDeclaredField("firstInitEnd");
        startupCheckDone.setAccessible(true);
        startupCheckDone.setBoolean(null, false);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void signOut() throws Exception {
        UserSessionManager.getInstance().setUserInfo(new UserInfo());
        startupCheckDone.setBoolean(null, false);
    }

    @Test
    public void aMessageFromTheSquareShowsWithItsReplyAndStaysInTheChat() throws Exception {
        signIn();
        Activity square = openSquare();
        click(square, "Captain Lark");
        Intent chatIntent = Shadows.shadowOf(square).getNextStartedActivity();
        assertEquals(MainChatActivity.class.getName(), chatIntent.getComponent().getClassName());

        ActivityController<MainChatActivity> chat = Robolectric.buildActivity(MainChatActivity.class, chatIntent).setup();
        waitFor(() -> shown(chat.get(), "Ahoy! Pull up a crate and tell me where you are sailing."));
        InputBottomView input = chat.get().findViewById(R.id.input_bottom_view);
        MsgRecyclerView list = chat.get().findViewById(R.id.msg_recycler_view);
        input.getBinding().inputText.setText("Where is the harbour?");
        input.getBinding().sendIcon.performClick();
        waitFor(() -> shown(chat.get(), "Captain Lark heard you say: Where is the harbour?"));
        assertTrue(shown(chat.get(), "Where is the harbour?"));

        // blank input: the screen sends nothing
        int count = list.getMsgList().size();
        input.getBinding().inputText.setText("   ");
        input.getBinding().sendIcon.performClick();
        idle(1);
        assertEquals(count, list.getMsgList().size());

        // dislike on the reply opens the feedback page; left with cancel, no dislike is kept
        list.findViewHolderForAdapterPosition(count - 1).itemView.findViewById(R.id.dislike_button).performClick();
        ShadowActivity.IntentForResult dislike = Shadows.shadowOf(chat.get()).getNextStartedActivityForResult();
        Shadows.shadowOf(chat.get()).receiveResult(dislike.intent, Activity.RESULT_CANCELED, null);
        idle(1);
        assertEquals(0, list.getMsgList().get(count - 1).getCurrentCardData().getReplyType());

        chat.pause().stop().destroy();
        square.findViewById(R.id.pager_title).performClick();
        waitFor(() -> shown(square, "Captain Lark heard you say: Where is the harbour?"));
        MainChatActivity again = Robolectric.buildActivity(MainChatActivity.class, chatIntent).setup().get();
        waitFor(() -> shown(again, "Captain Lark heard you say: Where is the harbour?"));

        // the reply's dislike opens the feedback page; a reason submitted there sends the dislike
        View reply = again.<MsgRecyclerView>findViewById(R.id.msg_recycler_view)
                .findContainingItemView(find(again.getWindow().getDecorView(), "Captain Lark heard you say: Where is the harbour?"));
        reply.findViewById(R.id.dislike_button).performClick();
        ShadowActivity.IntentForResult open = Shadows.shadowOf(again).getNextStartedActivityForResult();
        assertEquals(FeedbackActivity.class.getName(), open.intent.getComponent().getClassName());
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, open.intent).setup().get();
        ((TextView) feedback.findViewById(R.id.edit_text)).setText("The harbour is to the north");
        feedback.findViewById(R.id.submit_button).performClick();
        Shadows.shadowOf(again).receiveResult(open.intent, Shadows.shadowOf(feedback).getResultCode(), Shadows.shadowOf(feedback).getResultIntent());
        waitFor(() -> "感谢反馈".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void signedOutACharacterAsksForTheLoginFirst() throws Exception {
        Activity square = openSquare();
        click(square, "Professor Pim");
        Intent login = Shadows.shadowOf(square).getNextStartedActivity();
        assertEquals("org.velreren.android.video.ui.account.PhoneAccountActivity", login.getComponent().getClassName());
    }

    @Test
    public void aFurtherPageOfACreatorsCharactersIsInsertedAfterTheFirst() {
        SelfNpcAdapter adapter = new SelfNpcAdapter(null);
        int[] inserted = {-1, -1};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted[0] = positionStart;
                inserted[1] = itemCount;
            }
        });
        adapter.setInitialData(Arrays.asList(character("1", "Captain Lark")));
        adapter.addMoreData(Arrays.asList(character("2", "Professor Pim"), character("3", "Mira")));
        assertEquals(3, adapter.getItemCount());
        assertArrayEquals(new int[] {1, 2}, inserted);
    }

    private static SelfNpcData character(String id, String name) {
        return new SelfNpcData(id, "", name, 0L, 1, "", "", null, false, "", "", false);
    }

    /** The AI row's intent, resolved through the manifest; it hands on to the square's pager. */
    private static Activity openSquare() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("appscheme://jalronia.example/square?s4=jalronia"));
        ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
        assertEquals(MainActivity.class.getName(), target.activityInfo.name);
        intent.setClassName(app, target.activityInfo.name);
        Activity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitFor(() -> Shadows.shadowOf(main).peekNextStartedActivity() != null);
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(ChatListActivity.class.getName(), next.getComponent().getClassName());
        Activity square = Robolectric.buildActivity(ChatListActivity.class, next).setup().get();
        waitFor(() -> shown(square, "Professor Pim"));
        return square;
    }

    /** A signed-in user, put in the passport's store as a login leaves it, once the start-up check (of nobody) is over. */
    private static void signIn() throws Exception {
        waitFor(() -> {
            try {
                return startupCheckDone.getBoolean(null);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        UserInfo.LoginResponse response = new UserInfo.LoginResponse();
        response.setUserId("2002");
        response.cookie_qencry = "cookie-2002";
        response.uname = "Tester";
        response.icon = "";
        UserInfo user = new UserInfo();
        user.setAuth(response.cookie_qencry);
        user.setUserAccount(response.uname);
        user.setLastIcon(response.icon);
        user.setLoginResponse(response);
        user.setUserStatus(UserInfo.USER_STATUS.LOGIN);
        UserSessionManager.getInstance().setUserInfo(user);
        PassportPrefs.setLastCheckAuthCookieTime(System.currentTimeMillis());
    }

    private static void click(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        while (view != null && !view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        assertNotNull(text, view);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static boolean shown(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text) != null;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void idle(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        assertTrue(done.getAsBoolean());
    }
}
