/*
 * An activity that hosts one VoicePageFragment backed by a VoiceBaseV3PageNew built from the
 * intent extras, with a title bar and a back button. It is opened through callStart, which packs
 * the refresh URL and page name into the extras. On resume it makes itself the VoiceController
 * target, registers the wake-up listener on matching devices, and registers its voice commands
 * under "CommonPage" with app.stats2.PingbackCollector. On pause it clears that page and removes
 * the listener. The voice commands pageNext, pageLast and pageStop forward to the page, and
 * touches and wake-ups stop scrolling.
 */
package com.velreren.video.speaker.home.card;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.baidu.duershow.zentafen.ZentaFenSdk;
import com.baidu.duershow.zentafen.manager.delegate.SimpleDirectiveDelegate;
import app.version.Command;
import app.stats2.PingbackCollector;
import com.velreren.video.speaker.R;
import com.velreren.video.speaker.voice.VoiceController;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.speaker.activity.BaseSpeakerActivity;
import org.velreren.speaker.voice.AlbumItem;
import org.velreren.speaker.util.ScreenUtils;
import contract.ContentActivityContract;

public final class CardSecondPageActivity extends BaseSpeakerActivity implements IQSRPageReporter {

    /**
     * Holds the static starter, so Java callers can use either CardSecondPageActivity.callStart or
     * Companion.callStart.
     */
    public static final Companion Companion = new Companion();

    /**
     * createPage and Companion use the literal "param_page_name", which has the same value as this
     * key.
     */
    private static final String PARAM_PAGE_NAME = "param_page_name";

    /**
     * Looked up in onCreate before createPage runs, because createPage writes the page name into
     * it.
     */
    private TextView mPageName;

    public static final void callStart(Context context, String pageName, String refreshUrl) {
        Companion.callStart(context, pageName, refreshUrl);
    }

    @Override
    public void collectMenuData() {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // Any new touch stops ongoing scrolling. Exceptions are
            // rethrown only in debug builds; otherwise the event is still dispatched.
            if (ev != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                pageStop();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (DebugLog.isDebug()) {
                throw e;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean enableZentaFen() {
        return true;
    }

    @Override
    public String getVoicePageTag() {
        return "CardSecondPageActivity";
    }

    @Override
    public Boolean isFirstTimeOpen() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and mPageName must be ready before createPage, which sets the title.
        setContentView(R.layout.activity_card_second_page);
        mPageName = findViewById(R.id.id_title);
        findViewById(R.id.id_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                finish();
            }
        });
        // commitAllowingStateLoss lets the transaction go through even after the state has been
        // saved, at the cost of losing it if the activity is restored.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.id_content, createPage())
                .commitAllowingStateLoss();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes the "CommonPage" registration; onResume sets the page id again and registers the
        // commands again.
        PingbackCollector.clearPage("CommonPage");
        if (ScreenUtils.isXiaoduDevice()) {
            ZentaFenSdk.getInstance(this).unregisterDirectiveListener(mXiaoduWakeUpListener);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A WeakReference lets the controller reach this activity without holding it in memory.
        VoiceController.Companion.getInstance().setController(new WeakReference<ContentActivityContract>(this));
        if (ScreenUtils.isXiaoduDevice()) {
            ZentaFenSdk.getInstance(this).registerDirectiveListener(mXiaoduWakeUpListener);
        }
        PingbackCollector.setPageId("CommonPage");
        registerQSRCmdList();
    }

    @Override
    public void pageLast() {
        // mPage stays null when the activity started without extras, and then the voice commands
        // do nothing.
        VoiceBaseV3PageNew voiceBaseV3PageNew = this.mPage;
        if (voiceBaseV3PageNew != null) {
            voiceBaseV3PageNew.lastPage();
        }
    }

    @Override
    public void pageNext() {
        VoiceBaseV3PageNew voiceBaseV3PageNew = this.mPage;
        if (voiceBaseV3PageNew != null) {
            voiceBaseV3PageNew.nextPage();
        }
    }

    @Override
    public void pageStop() {
        VoiceBaseV3PageNew voiceBaseV3PageNew = this.mPage;
        if (voiceBaseV3PageNew != null) {
            voiceBaseV3PageNew.stopScroll();
        }
    }

    @Override
    public void setCurrentPage(VoiceBaseV3PageNew voiceBaseV3PageNew) {
    }

    @Override
    public void setFirstTimeOpen(boolean z) {
    }

    /**
     * Each AlbumItem becomes a "home_play_num" command with the message "select". Its title is the
     * name, its url the aid, its extra the tvid, and its subtitle and code the order. A null or
     * empty list registers nothing.
     */
    @Override
    public void updateUtterances(ArrayList<AlbumItem> arrayList) {
        ArrayList arrayList2 = new ArrayList();
        HashMap hashMap = new HashMap();
        if (arrayList != null) {
            for (AlbumItem next : arrayList) {
                Command qsrTipItem = new Command();
                qsrTipItem.setTitle(next.getName());
                qsrTipItem.setUrl(next.getAid());
                qsrTipItem.setExtra(next.getTvid());
                qsrTipItem.setSubtitle(String.valueOf(next.getOrder()));
                qsrTipItem.setCode(next.getOrder());
                qsrTipItem.setMessage("select");
                qsrTipItem.setType("home_play_num");
                arrayList2.add(qsrTipItem);
                String name = next.getName();
                if (name != null) {
                    hashMap.put(name, String.valueOf(next.getOrder()));
                }
            }
        }
        if (arrayList2.size() > 0) {
            PingbackCollector.updateItems("CommonPage", arrayList2);
            PingbackCollector.registerPage("CommonPage");
        }
    }

    /**
     * Without extras, the fragment gets no arguments and no page, mPage stays null and the title
     * keeps its layout text.
     */
    private Fragment createPage() {
        VoicePageFragment voicePageFragment = new VoicePageFragment();

        Intent intent = getIntent();
        Bundle extras = intent != null ? intent.getExtras() : null;
        if (extras == null) {
            return voicePageFragment;
        }
        TextView textView = this.mPageName;
        if (textView != null) {
            textView.setText(extras.getString("param_page_name", ""));
        }
        voicePageFragment.setArguments(extras);
        // The fragment arguments and the page config share the same extras bundle.
        org.velreren.card.newpage.config.BasePageConfig pageInfo = new org.velreren.card.newpage.config.BasePageConfig(extras);
        VoiceBaseV3PageNew voiceBaseV3PageNew = new VoiceBaseV3PageNew(this, pageInfo);
        this.mPage = voiceBaseV3PageNew;
        if (voiceBaseV3PageNew != null) {
            voicePageFragment.setPage(voiceBaseV3PageNew);
        }
        return voicePageFragment;
    }

    /**
     * Assigned only in createPage.
     */
    private VoiceBaseV3PageNew mPage;

    public static final class Companion {

        public final void callStart(Context context, String pageName, String refreshUrl) {
            // Nothing starts when the refresh URL (refreshUrl) or the context is null.
            if (refreshUrl != null) {
                // The keys match what createPage reads back: param_page_name becomes the title,
                // and the whole bundle is handed to the fragment and the page config.
                Bundle bundle = new Bundle();
                bundle.putString("key_refresh_url", refreshUrl);
                bundle.putString("param_page_name", pageName);
                if (context != null) {
                    Intent intent = new Intent(context, CardSecondPageActivity.class);
                    intent.putExtras(bundle);
                    // FLAG_ACTIVITY_NEW_TASK is required when starting
                    // an activity from a non-Activity context.
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                }
            }
        }
    }

    /**
     * Registers the page-next, page-last and page-stop command ids under "CommonPage"; onResume
     * calls this each time.
     */
    private final void registerQSRCmdList() {
        List<String> arrayList = new ArrayList<>();
        arrayList.add("home_page_next");
        arrayList.add("home_page_last");
        arrayList.add("home_page_stop");
        PingbackCollector.collectCommands("CommonPage", arrayList);
    }

    /**
     * Registered in onResume and removed in onPause, only on devices ScreenUtils matches. A status
     * of 1 stops scrolling, just like a new touch.
     */
    private final SimpleDirectiveDelegate mXiaoduWakeUpListener = new SimpleDirectiveDelegate() {
        @Override
        public void onWakeUpStatus(int status) {
            if (status == 1) {
                pageStop();
            }
        }
    };
}
