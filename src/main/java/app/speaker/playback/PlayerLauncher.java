/*
 * Builds explicit intents aimed at player activities inside the com.velreren.video.speaker package
 * and starts them. Each public entry point fills aid, tvid, source and an rcCheckPolicy value. It
 * then attaches pingback data, either from a page/card/block triple through putNextData or from
 * ready-made PingbackParams through putNextInfo. Most launches end in startActivityWithFlags,
 * which adds task flags for non-Activity contexts and lets launch errors propagate;
 * playTalteRioData and startVerticalActivity call startActivity directly and swallow failures.
 * playPlaylist first publishes the parsed list to PlaylistManager and only then starts the player.
 */
package app.speaker.playback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.dialog2.ToastHelper;
import app.talterio.TalteRio;
import app.pingback2.PlayerPingbackController;
import app.pingback2.SpeakerPingback;
import playerdata.PingbackParams;
import playerdata.PlayerPb2Data;

import com.iqiyi.videoview.PanelInfo;
import com.iqiyi.videoview.PlaylistManager;
import com.velreren.baselib.utils.StringUtils2;
import com.velreren.video.speaker.galroto.bean.Block;
import com.velreren.video.speaker.galroto.bean.Card;
import com.velreren.video.speaker.galroto.bean.Page;

import hessian.Qimo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.context.QyContext;
import org.velreren.speaker.util.BuildConfigUtils;
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics;

public class PlayerLauncher
{
    public static boolean enabled = false;

    /**
     * Shared by the page/card/block launchers. playSource goes in only when it is zero or more, so
     * callers pass -1 (as launch does) to leave it out, and ctype goes in only when non-empty.
     * className picks the target activity; the package is fixed.
     */
    private static void startActivityNamed(Context context, String aid, String tvid, int fromType, int fromSubType, String ctype, int playSource, Page page, Card card, Block block, int rcCheckPolicy, String className)
    {
        Intent intent = new Intent();
        intent.setClassName("com.velreren.video.speaker", className);
        intent.putExtra("aid", aid);
        intent.putExtra("tvid", tvid);
        intent.putExtra("from_type", fromType);
        intent.putExtra("from_sub_type", fromSubType);
        intent.putExtra("rcCheckPolicy", rcCheckPolicy);
        if (playSource >= 0) {
            intent.putExtra("playSource", playSource);
        }
        if (!StringUtils2.isEmpty(ctype)) {
            intent.putExtra("ctype", ctype);
        }
          putNextData(intent, page, card, block);
        startActivityWithFlags(context, intent);
    }

    /**
     * rcCheckPolicy is derived from offset: offset 30 gives 2, while offset 0 or a negative offset
     * gives 0. Unlike the shared builders, ctype is put even when null or empty.
     */
    public static void playWithOffset(Context context, String aid, String tvid, int offset, String ctype, PingbackParams pbParams)
    {
        Intent intent = new Intent();
        intent.setClassName("com.velreren.video.speaker", "com.velreren.video.speaker.activity.PlayerActivity");
        intent.putExtra("aid", aid);
        intent.putExtra("tvid", tvid);
        intent.putExtra("offset", offset);
        intent.putExtra("ctype", ctype);
        intent.putExtra("rcCheckPolicy", offset > 0 ? 2 : 0);
        putNextInfo(intent, pbParams);
        startActivityWithFlags(context, intent);
    }

    /**
     * Same extras as playWithOffset minus the offset, with rcCheckPolicy fixed at 0.
     */
    public static void playWithType(Context context, String aid, String tvid, String ctype, PingbackParams pbParams)
    {
        Intent intent = new Intent();
        intent.setClassName("com.velreren.video.speaker", "com.velreren.video.speaker.activity.PlayerActivity");
        intent.putExtra("aid", aid);
        intent.putExtra("tvid", tvid);
        intent.putExtra("ctype", ctype);
        intent.putExtra("rcCheckPolicy", 0);
        putNextInfo(intent, pbParams);
        startActivityWithFlags(context, intent);
    }

    /**
     * Differs from playWithCardAuto only in the rcCheckPolicy passed on: 1 here, 0 there.
     */
    public static void playWithCard(Context context, String aid, String tvid, int fromType, int fromSubType, String ctype, int playSource, Page page, Card card, Block block)
    {
        startPlayerActivity(context, aid, tvid, fromType, fromSubType, ctype, playSource, page, card, block, 1);
    }

    /**
     * buildPlayerIntent gets a null ctype, so no ctype extra is set and rcCheckPolicy is 1.
     * playSource is put even when negative, unlike in startActivityNamed.
     */
    public static void playWithSource(Context context, String aid, String tvid, int playSource, PingbackParams pbParams)
    {
        Intent intent = buildPlayerIntent(aid, tvid, null);
        intent.putExtra("playSource", playSource);
        putNextInfo(intent, pbParams);
        startActivityWithFlags(context, intent);
    }

    public static void playWithCtype(Context context, String aid, String tvid, String ctype, PingbackParams pbParams)
    {
        Intent intent = buildPlayerIntent(aid, tvid, ctype);
        putNextInfo(intent, pbParams);
        startActivityWithFlags(context, intent);
    }

    private static void startPlayerActivity(Context context, String aid, String tvid, int from_type, int from_sub_type, String ctype, int playSource, Page page, Card card, Block block, int rcCheckPolicy)
    {
      startActivityNamed(context, aid, tvid, from_type, from_sub_type, ctype, playSource, page, card, block, rcCheckPolicy, "com.velreren.video.speaker.activity.PlayerActivity");
    }

    /**
     * playSource is put unconditionally here, while playH5Next skips negative values. The click
     * pingback is sent only after startActivityWithFlags returns, so a launch that throws is never
     * recorded.
     */
    public static void playH5(Context context,String h5path,int from_type, int from_sub_type, int playSource, Page page, Card card, Block block)
    {
        Intent intent = new Intent();
        intent.setClassName("com.velreren.video.speaker", "com.velreren.video.speaker.activity.PlayerActivity");
        intent.putExtra("h5", h5path);
        intent.putExtra("from_type", from_type);
        intent.putExtra("from_sub_type", from_sub_type);
        intent.putExtra("rcCheckPolicy", 2);
        intent.putExtra("playSource", playSource);

        putNextData(intent, page, card, block);

        startActivityWithFlags(context, intent);

        SpeakerPB2Statics statics1 = new SpeakerPB2Statics().setRseat("H5_ply").setBlock("pcw_play");
        SpeakerPingback.sendClickPingback(statics1);
    }

    public static void playH5Next(Context context, String h5path, PingbackParams pbParams, int playSource)
    {
        Intent intent = new Intent();
        intent.setClassName("com.velreren.video.speaker", "com.velreren.video.speaker.activity.PlayerActivity");
        intent.putExtra("h5", h5path);
        intent.putExtra("rcCheckPolicy", 2);
        if (playSource >= 0) {
            intent.putExtra("playSource", playSource);
        }
        putNextInfo(intent, pbParams);
        startActivityWithFlags(context, intent);
        SpeakerPB2Statics statics1 = new SpeakerPB2Statics().setRseat("H5_ply").setBlock("pcw_play");
        SpeakerPingback.sendClickPingback(statics1);
    }

    public static void playWithCardAuto(Context context, String aid, String tvid, int from_type, int from_sub_type, String ctype, int playSource, Page page, Card card, Block block)
    {
        startPlayerActivity(context, aid, tvid, from_type, from_sub_type, ctype, playSource, page, card, block, 0);
    }

    /**
     * Passes -1 as playSource and null page, card and block, so the intent carries no playSource
     * extra and rcCheckPolicy 0.
     */
    public static void launch(Context context, String aid, String tvid, int fromType, int fromSubType)
    {
        launch(context, aid, tvid, fromType, fromSubType, null);
    }

    public static void launch(Context context, String aid, String tvid, int fromType, int fromSubType, String ctype)
    {
        startPlayerActivity(context, aid, tvid, fromType, fromSubType, ctype, -1, null, null, null, 0);
    }

    /**
     * Identical in effect to the five-argument launch.
     */
    public static void play(Context context, String aid, String tvid, int fromType, int fromSubType)
    {
        launch(context, aid, tvid, fromType, fromSubType, null);
    }

    public static void playTalteRio(Context context, String aid, String tvid, String ctype, PingbackParams pbParams)
    {
        Intent intent = buildVerticalIntent(aid, tvid, ctype);
        putNextInfo(intent, pbParams);
        // Flags a mini drama but passes an empty TalteRio rather than loaded data.
        intent.putExtra("isTalteRio", 1);
        intent.putExtra("talteRioData", new TalteRio());
        startActivityWithFlags(context, intent);
    }

    /**
     * talteRioData must be non-null. Unlike startActivityWithFlags, no NEW_TASK flag is added,
     * and launch failures are caught and printed.
     */
    public static void playTalteRioData(Context context, TalteRio talteRioData, Page page, Card card, Block block, int policy)
    {
        Intent intent = buildVerticalIntent(talteRioData.getAlbumId(), talteRioData.getTvId(), talteRioData.getCtype());
        // Overrides the rcCheckPolicy of 1 that buildVerticalIntent set.
        intent.putExtra("rcCheckPolicy", policy);
        putNextData(intent, page, card, block);
        // Tracking fields are copied only for a positive source type. Each of rpage, block and
        // rseat is written twice: into its named field and into ps2, ps3 and ps4 respectively.
        if (talteRioData.getSourceType() > 0) {
            if (!StringUtils2.isEmpty(talteRioData.getImpressionId())) {
                intent.putExtra("impression_id", talteRioData.getImpressionId());
            }
            // The cast holds because putNextData above stored a PlayerPb2Data under nextData.
            PlayerPb2Data pb2Data = (PlayerPb2Data)intent.getSerializableExtra("nextData");
            if (pb2Data != null)
            {
                pb2Data.setRpage(talteRioData.getRpage());
                pb2Data.setPs2(talteRioData.getRpage());
                pb2Data.setBlock(talteRioData.getBlock());
                pb2Data.setPs3(talteRioData.getBlock());
                pb2Data.setRseat(talteRioData.getRseat());
                pb2Data.setPs4(talteRioData.getRseat());
            }
        }
        // The extras already hold aid, tvid and rcCheckPolicy at this point, so this check passes
        // and the data is attached.
        if (intent.getExtras() != null) {
            intent.putExtra("talteRioData", talteRioData);
        }
        // Taken from the data, whereas playTalteRio always sends 1.
        intent.putExtra("isTalteRio", talteRioData.getIsTalteRio());
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Launches from a Qimo object alone, with no aid or tvid extras and rcCheckPolicy 0.
     */
    public static void playQimo(Context context,Qimo qimo)
    {
        Intent intent = new Intent();
        intent.setClassName("com.velreren.video.speaker", "com.velreren.video.speaker.activity.PlayerActivity");
        intent.putExtra("qimo", qimo);
        intent.putExtra("rcCheckPolicy", 0);
        startActivityWithFlags(context, intent);
    }

    /**
     * Same extras as buildPlayerIntent. Only the target activity differs, and it sits in a
     * different Java package within the same application package.
     */
    private static Intent buildVerticalIntent(String aid, String tvid, String ctype)
    {
        Intent intent = new Intent();
        intent.setClassName("com.velreren.video.speaker", "org.velreren.speaker.activity.VerticalPlayerActivity");
        intent.putExtra("aid", aid);
        intent.putExtra("tvid", tvid);
        intent.putExtra("rcCheckPolicy", 1);
        if (!StringUtils2.isEmpty(ctype)) {
            intent.putExtra("ctype", ctype);
        }
        return intent;
    }

    private static Intent buildPlayerIntent(String aid, String tvid, String ctype)
    {
        Intent intent = new Intent();
        intent.setClassName("com.velreren.video.speaker", "com.velreren.video.speaker.activity.PlayerActivity");
        intent.putExtra("aid", aid);
        intent.putExtra("tvid", tvid);
        intent.putExtra("rcCheckPolicy", 1);
        if (!StringUtils2.isEmpty(ctype)) {
            intent.putExtra("ctype", ctype);
        }
        return intent;
    }

    /**
     * Expects a URL-encoded UTF-8 JSON object such as
     * {"playlist":[{"aid":"1","tvid":"2","ctype":3}]}, which yields one PanelInfo with title "1",
     * url "2" and index 3. PanelInfo fields are reused: aid becomes the title, tvid the url and
     * ctype the index.
     */
    public static void playPlaylist(String playlist)
    {
        ArrayList<PanelInfo> videoList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(URLDecoder.decode(playlist, "UTF-8"));
            JSONArray jsonArray = jsonObject.getJSONArray("playlist");
            for (int i = 0; i < jsonArray.length(); i++)
            {
                JSONObject reads = (JSONObject)jsonArray.get(i);
                PanelInfo panelInfo = new PanelInfo();
                // aid is required: if it is missing, get throws JSONException and the whole list
                // is discarded. tvid and ctype are optional.
                panelInfo.setTitle(reads.get("aid").toString());
                if (reads.has("tvid")) {
                    panelInfo.setUrl(reads.get("tvid").toString());
                }
                if (reads.has("ctype")) {
                    panelInfo.setIndex(reads.getInt("ctype"));
                }
                videoList.add(panelInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastHelper.showTextToast(QyContext.getAppContext(), "数据解析异常");
            return;
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
            ToastHelper.showTextToast(QyContext.getAppContext(), "数据解析异常");
            return;
        }
        // The list goes to the shared PlaylistManager singleton rather than into the intent, which
        // carries only the string "true" under playlist.
        PlaylistManager.INSTANCE.setVideoList(videoList);

        int from_type = 155;
        int from_sub_type = 0;
        Intent intent = new Intent();
        intent.setClassName("com.velreren.video.speaker", "com.velreren.video.speaker.activity.PlayerActivity");
        intent.putExtra("playlist", "true");
        intent.putExtra("from_type", from_type);
        intent.putExtra("from_sub_type", from_sub_type);
        // Launches through the application context from QyContext, because no caller context is
        // passed in.
        startActivityWithFlags(QyContext.getAppContext(),intent);
    }


    /**
     * Targets ShortVideoActivity with rcCheckPolicy 2 and sets neither ctype nor playSource.
     */
    public static void startShortVideo(Context context, String albumId, String tvId, int fromType, int fromSubType, Page currentPage, Card card, Block block)
    {
        Intent intent = new Intent();
        intent.setClassName("com.velreren.video.speaker", "org.velreren.speaker.activity.ShortVideoActivity");
        intent.putExtra("aid", albumId);
        intent.putExtra("tvid", tvId);
        intent.putExtra("from_type", fromType);
        intent.putExtra("from_sub_type", fromSubType);
        intent.putExtra("rcCheckPolicy", 2);

        putNextData(intent, currentPage, card, block);
        startActivityWithFlags(context, intent);
    }

    /**
     * Same path as playWithCardAuto, with rcCheckPolicy 0, but it targets SVPlayerActivity.
     */
    public static void startSVPlayer(Context context, String aid, String tvid, int from_type, int from_sub_type, String ctype, int playSource, Page page, Card card, Block block)
    {
      startActivityNamed(context, aid, tvid, from_type, from_sub_type, ctype, playSource, page, card, block, 0, "org.velreren.speaker.activity.SVPlayerActivity");
    }

    /**
     * putNextData and putNextInfo both merge their payload into the extras under nextData. The
     * marker extra, PB2Key here and PB2NextKey in putNextInfo, is the only thing in the intent
     * that tells the two payload types apart.
     */
    private static void putNextData(Intent intent, Page currentPage, Card card, Block block)
    {
        PlayerPb2Data currPb2Data = PlayerPingbackController.createBlockStatData(currentPage, card, block);
        intent.putExtra("PB2Key", "tag");
        Bundle bundle = new Bundle();
        bundle.putSerializable("nextData", currPb2Data);
        intent.putExtras(bundle);
    }

    private static void putNextInfo(Intent intent, PingbackParams pbParams)
    {
        // pbParams is stored as given, so a null argument leaves nextData null.
        intent.putExtra("PB2NextKey", "tag");
        Bundle bundle = new Bundle();
        bundle.putSerializable("nextData", pbParams);
        intent.putExtras(bundle);
    }

    /**
     * Retargets the caller's intent in place, overwriting any component it already had. It adds no
     * flags and prints a launch failure instead of throwing it.
     */
    public static void startVerticalActivity(Context context, Intent intent)
    {
        intent.setClassName("com.velreren.video.speaker", "org.velreren.speaker.activity.VerticalPlayerActivity");
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, and when
     * isChannelKeyTwo is true NO_ANIMATION is added too. Activity contexts get no extra flags, and
     * exceptions from startActivity reach the caller.
     */
    private static void startActivityWithFlags(Context context, Intent intent)
    {
        if (!(context instanceof Activity)) {
            intent.addFlags(BuildConfigUtils.isChannelKeyTwo() ? Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION : Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
