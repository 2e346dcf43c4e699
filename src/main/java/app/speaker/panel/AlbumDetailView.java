/*
 * Builds and runs the album detail side panel: a title, a collapsible description, and a grid of
 * characters that can be picked by touch or by voice. release inflates the layout into the parent
 * and calls bindData. bindData looks up character data by the presenter's video hash code, fills
 * the views and registers voice controllers. show reverses this: it clears the parent, restores
 * the pingback items set aside in bindData, and unregisters the controllers. Picking a character
 * hides this panel and switches the RightPanelManager to another one. setPresenter must come
 * before release, because bindData reads the presenter.
 */
package app.speaker.panel;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.dialog2.ToastHelper;
import app.model4.BaikeInfoUtil;
import app.pingback2.SpeakerPingback;
import app.stats2.PingbackCollector;
import app.version.Command;

import com.baidu.duershow.PlayerDataController;
import com.iqiyi.videoview.CharacterInfo;
import com.iqiyi.videoview.EpisodeManager;
import com.iqiyi.videoview.IdResIds;
import com.iqiyi.videoview.LayoutResIds;
import com.iqiyi.videoview.panelservice.albumdetail.ExpandGridView;
import com.iqiyi.videoview.util.ContextResolver;
import com.velreren.baselib.utils.StringUtils2;
import com.velreren.video.speaker.galroto.v2.bean.CharacterForPad;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.velreren.context.QyContext;
import org.velreren.speaker.util.CommonPageUtils;
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics;

import player.module.SpeakerLog;
import player.module.StartCallback;
import player.module.VoiceCommandRouter;
import player.panel2.PanelView;
import player.panel2.RightPanelManager;

public class AlbumDetailView implements PanelView {
    static String TAG = "RightPanelAlbumDetailView";
    /**
     * Voice commands taken out of the CommonPage "only_you" slot in bindData and kept here so show
     * can put them back.
     */
    ArrayList<Command> episodes;
    /**
     * Held weakly so the panel does not keep the activity alive. show sets it to null, and release
     * then falls back to the application context.
     */
    private WeakReference<Activity> activityRef;
    private ViewGroup parent;
    private AlbumDetailContract presenter;
    private View rootView;
    private TextView titleView;
    private TextView descView;
    private ImageView closeButton;
    private ExpandGridView gridView;
    private View expandButton;
    private CharacterAdapter characterAdapter;
    private RightPanelManager playerController;
    /**
     * Voice close command. It runs show, which tears the panel down.
     */
    private StartCallback closeListener = new StartCallback() {
        @Override
        public void begin(String arg) {
            show();
        }
    };
    private StartCallback expandListener = new StartCallback() {
        @Override
        public void begin(String arg) {
            expandDescription();
        }
    };
    // Matches the spoken argument against character names first, then as a 1-based index
    private StartCallback numberListener = new StartCallback() {
        @Override
        public void begin(String arg) {
            if (StringUtils2.isEmpty(arg)) {
                return;
            }
            // Looks the character data up again on each command, so the lookup uses the current
            // video hash code.
            CharacterInfo ch = EpisodeManager.getCharacterInfo(presenter.getVideoHashCode());

            if (ch == null) {
                return;
            }
            SpeakerPingback.sendShowPingback(new SpeakerPB2Statics().setRpage("full_ply").setBlock("introduction")
                .setRseat("celebr_info").setType("2"), false);
            // An exact name match wins over the number rule and returns at once, without clearing
            // the episodes.
            for (int i = 0; i < ch.getCharacters().size(); i++) {
                if (ch.getCharacters().get(i).name.equals(arg)) {
                    selectCharacter(ch.getCharacters().get(i).id);
                    return;
                }
            }
            int number;
            try {
                // Text that matched no name and is not a number ends the command here.
                number = Integer.valueOf(arg);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return;
            }
            // Accepts only numbers from 1 to the list size. With three characters, "2" selects
            // index 1, while "0" or "4" do nothing.
            if (number > 0 && ch.getCharacters().size() > number - 1) {
                selectCharacter(ch.getCharacters().get(number - 1).id);
                // Episodes are cleared only after a selection by number.
                PlayerDataController.clearEpisodes();
            }
        }
    };

    public AlbumDetailView(Activity activity, ViewGroup parent,
            RightPanelManager playerController) {
        this.activityRef = new WeakReference<>(activity);
        this.parent = parent;
        this.playerController = playerController;
    }

    private void bindData() {
        CharacterInfo ch = EpisodeManager.getCharacterInfo(presenter.getVideoHashCode());

        // Takes the "only_you" items out of the collector while this panel is open; show adds them
        // back.
        episodes = PingbackCollector.removeItems("CommonPage", "only_you");
        // Registers the close command for the page; show removes it again.
        CommonPageUtils.showPage("album_detail_close", closeListener);
        if (ch != null) {
            List<CharacterForPad> characterList = ch.getCharacters();
            if (StringUtils2.isEmptyList(characterList)) {
                SpeakerLog.info(TAG, "characterList  is null");
            } else {
                // Sends one voice command per character so that spoken names and numbers can reach
                // numberListener.
                updateEpisodes(characterList);
                // Joins all ids with commas for one Baike request covering every character. For
                // example, ids a, b and c give "a,b,c".
                String characterIds = characterList.get(0).id;
                if (characterList.size() > 1) {
                    for (int i = 1; i < characterList.size(); i++) {
                        characterIds += "," + characterList.get(i).id;
                    }
                }
                BaikeInfoUtil.INSTANCE.requestBaikeInfo(characterIds);
            }

            titleView.setText(ch.getTitle());
            descView.setText(ch.getSubtitle());

            if (!StringUtils2.isEmptyList(ch.getCharacters())) {
                characterAdapter = new CharacterAdapter(ch.getCharacters(),
                        new CharacterClickListener() {
                            @Override
                            public void onCharacterSelected(String starId) {
                                SpeakerPingback.sendShowPingback(new SpeakerPB2Statics().setRpage("full_ply")
                                    .setBlock("introduction").setRseat("celebr_info"), false);
                                selectCharacter(starId);
                            }
                        });
                // Four columns per row. The adapter numbers cells from 1, which matches the spoken
                // numbers that numberListener accepts.
                gridView.setNumColumns(4);
                gridView.setAdapter(characterAdapter);
                VoiceCommandRouter router = VoiceCommandRouter.instance;
                // The number controller is registered only when there are characters to pick.
                router.registerController(router.getActiveInstanceId(),
                        "album_detail_num", numberListener);
            }
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    show();
                }
            });
            // Collapses long descriptions to three lines and offers an expand button
            descView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Line count stays 0 until the text is laid out. The listener
                            // therefore stays attached until then and removes itself on the first
                            // measured pass.
                            if (descView.getLineCount() > 0) {
                                descView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                            // Beyond three lines, the text is clamped to three, the expand button
                            // is shown and the voice expand command is registered. Otherwise the
                            // button is hidden and no command is registered.
                            if (descView.getLineCount() > 3) {
                                descView.setLines(3);
                                expandButton.setVisibility(View.VISIBLE);
                                VoiceCommandRouter router = VoiceCommandRouter.instance;
                                router.registerController(router.getActiveInstanceId(),
                                        "album_detail_open", expandListener);
                            } else {
                                expandButton.setVisibility(View.GONE);
                            }
                        }
                    });
            expandButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    expandDescription();
                }
            });
        } else {
            // Without character data the panel shows an error toast and asks the presenter to hide
            // it.
            ToastHelper.showCustomToast(QyContext.getAppContext(), "数据错误", Toast.LENGTH_SHORT);
            presenter.display();
        }

    }

    private void expandDescription() {
        // Raising the line limit to 99 undoes the three-line clamp set by the layout listener.
        descView.setMaxLines(99);
        expandButton.setVisibility(View.GONE);
    }

    private void selectCharacter(String id) {
        // Empty ids are ignored.
        if (StringUtils2.isEmpty(id)) {
            return;
        }
        BaikeInfoUtil baike = BaikeInfoUtil.INSTANCE;
        baike.setSelectedStarId(id);
        // Baike info has no entry for this id, so the panel stays open and only a toast is shown.
        if (baike.getSelectedStar() == null) {
            ToastHelper.showCustomToast(activityRef.get(), "没有更多人物信息了",
                    Toast.LENGTH_SHORT);
            return;
        }
        // Hides this panel, sets the manager's shouldReopen flag, then switches the manager to
        // panel 18.
        playerController.hidePanel(true);
        playerController.shouldReopen = true;
        playerController.switchToPanel(18, true);
    }

    @Override
    public void show() {
        // Clears every child of the parent, including the layout that release inflated into it.
        if (parent != null && parent.getChildCount() != 0) {
            parent.removeAllViews();
        }
        // Puts back the items taken out in bindData, if there were any.
        if (!StringUtils2.isEmptyList(episodes)) {
            PingbackCollector.addItemsAndRecord("CommonPage", "only_you", episodes,
                    false);
        }

        PingbackCollector.removeItems("CommonPage", "album_detail_num");
        PingbackCollector.removeItems("CommonPage", "album_detail_close");
        PingbackCollector.registerPage("CommonPage");

        // Unregisters all three voice controllers, including ones bindData may not have
        // registered.
        VoiceCommandRouter router = VoiceCommandRouter.instance;
        router.unregisterController(router.getActiveInstanceId(), "album_detail_num");
        router.unregisterController(router.getActiveInstanceId(), "album_detail_open");
        router.unregisterController(router.getActiveInstanceId(), "album_detail_close");

        // With the activity dropped, a later release inflates with the application context.
        activityRef = null;
    }

    @Override
    public void hide() {

    }

    @Override
    public void release() {
        // Prefers the live activity as the inflation context and uses the application context when
        // there is none.
        Context context = (activityRef != null && activityRef.get() != null) ?
                activityRef.get() : QyContext.getAppContext();
        Context originalContext = ContextResolver.getOriginalOrGlobalContext(context);
        // Passing the parent as root attaches the inflated layout to it, which is why show's
        // removeAllViews removes it.
        rootView = View.inflate(originalContext, LayoutResIds.albumDetailPanel, parent);
        titleView = (TextView) rootView.findViewById(IdResIds.albumTitle);
        descView = (TextView) rootView.findViewById(IdResIds.albumDesc);
        expandButton = rootView.findViewById(IdResIds.albumDescExpand);
        closeButton = (ImageView) rootView.findViewById(IdResIds.albumDetailClose);
        gridView = (ExpandGridView) rootView.findViewById(IdResIds.characterGrid);
        // Views must be found before bindData, since bindData writes to every one of them.
        bindData();
        SpeakerPingback.sendClickPingback(new SpeakerPB2Statics().setRpage("full_ply").setBlock("introduction"));
    }

    @Override
    public void setPresenter(Object presenter) {
        bindPresenter((AlbumDetailContract) presenter);
    }

    @Override
    public void onActivityResume() {
    }

    /**
     * Each command's subtitle holds the 0-based index and its code the 1-based number. For
     * characters A and B the commands are (A, "0", 1) and (B, "1", 2).
     */
    public void updateEpisodes(List<CharacterForPad> characters) {
        Log.e(TAG, "sendEpisodeToQsr");
        List<Command> retList = new ArrayList<>();
        for (int i = 0; i < characters.size(); i++) {
            Command command = new Command();
            command.setMessage("select");
            command.setTitle(characters.get(i).name);
            command.setType("album_detail_num");
            command.setSubtitle(String.valueOf(i));
            command.setCode(i + 1);
            retList.add(command);
        }
        PlayerDataController.updateEpisodes(retList);
    }

    public void bindPresenter(AlbumDetailContract presenter) {
        this.presenter = presenter;
    }
}
