/*
 * Requests one pending push message from the iface30 endpoint and turns the JSON reply into a
 * PushMsg. getUrl builds a query from device and client identifiers plus an optional fav_aid, and
 * paras parses the response body. paras fills the top-level fields first, then the optional
 * message, ticket, album, fav, game, vip and notice objects, and finally the dynamic block through
 * parasPushDynamic. Later blocks can overwrite the albumId and tvId set by earlier ones, so the
 * order of these blocks decides which ids win.
 */
package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import com.velreren.baselib.utils.JsonUtil;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.device.DeviceUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.model.PushMsg;
import org.velreren.android.corejar.model.PushMsgActionNotice;
import org.velreren.context.QyContext;
import org.velreren.context.constants.AppConstants;
import org.velreren.context.constants.URLConstants;

/**
 * 调用接口获得一条新的推送message
 *  </br>
 *        添加推送动态分析 </br>
 */
public class IfacePushMsgTask extends BaseIfaceDataTask {


    @Override
    protected int getMethod() {
        // Fixed method code handed back to the base task.
        return 4128;
    }

    @Override
    protected String getUrl(Context mContext, Object... params) {
        // fav_aid comes from params[0] unless StringUtils.isEmptyArray(params, 1) reports true, in
        // which case an empty value is sent.
        Object fav_aid = StringUtils.isEmptyArray(params, 1) ? "" : params[0];

        // Only id and ua pass through StringUtils.encoding; the other values are appended as
        // returned. req_type is fixed at 3, and type=json is sent to match the JSON parsing in
        // paras.
        StringBuffer sb = new StringBuffer(URLConstants.getIFACE_URI()).append("iface30")
                .append("?").append("key").append("=").append(AppConstants.param_mkey_phone)
                .append("&").append("did").append("=").append(QyContext.getDid())
                .append("&").append("version").append("=").append(QyContext.getClientVersion(mContext))
                .append("&").append("id").append("=").append(StringUtils.encoding(QyContext.getIMEI(mContext)))
                .append("&").append("ua").append("=").append(StringUtils.encoding(DeviceUtil.getMobileModel()))
                .append("&").append("os_version").append("=").append(DeviceUtil.getOSVersionInfo())
                .append("&").append("platform").append("=").append((AppConstants.getPlatformType() == AppConstants.PLATFORM_TYPE.GPHONE) ? "GPhone" :
                                                                                   "GPad")
                .append("&").append("req_type").append("=").append(3)
                .append("&").append("fav_aid").append("=").append(fav_aid)
                .append("&").append("type=json")
                .append("&").append("udid").append("=").append(QyContext.getOpenUDID(mContext))
                .append("&").append("openudid").append("=").append(QyContext.getOpenUDID(mContext))
                .append("&").append("uniqid").append("=").append(QyContext.getEncodedMacAddress(mContext));
        return sb.toString();
    }

    @Override
    public Object paras(Context mContext, Object args) {
        // A null or Integer argument returns null without parsing; anything else is cast to
        // String.
        if (args == null || args instanceof Integer) {
            return null;
        }
        String json = (String) args;
        // msg is created before parsing, so a malformed body still returns an empty PushMsg rather
        // than null.
        PushMsg msg = new PushMsg();
        JSONObject jsonObject;
        try {
            try {
                // An invalid JSON body throws here. The catch below prints it and the blank msg is
                // returned.
                jsonObject = new JSONObject(json);

                msg.whole_message = json;
                msg.et = JsonUtil.readInt(jsonObject, "et");
                msg.at = JsonUtil.readInt(jsonObject, "at");
                msg.av = JsonUtil.readString(jsonObject, "av");
                msg.verCon = JsonUtil.readString(jsonObject, "verCon");
                msg.pos = JsonUtil.readInt(jsonObject, "pos");
                msg.dtm = JsonUtil.readInt(jsonObject, "dtm");
                msg.style = JsonUtil.readInt(jsonObject, "style");
                msg.np = JsonUtil.readInt(jsonObject, "np");
                msg.fc = JsonUtil.readString(jsonObject, "fc");
                msg.sat = JsonUtil.readInt(jsonObject, "sat");
                // group_id defaults to -1 when absent.
                msg.group_id = JsonUtil.readLong(jsonObject, "group_id", -1L);
                msg.loc = JsonUtil.readString(jsonObject, "loc");
                msg.source = JsonUtil.readString(jsonObject, "source");
                msg.bubble = JsonUtil.readString(jsonObject, "bubble");
                // ft defaults to 19 and fst to 0 when absent.
                msg.fromType = JsonUtil.readInt(jsonObject, "ft", 19);
                msg.fromSubType = JsonUtil.readInt(jsonObject, "fst", 0);

                // Only two action types read extra data. Type 25 rereads sat, and type 12 reads
                // ad_id and ad_url from an ad_App object when present. Other values leave msg
                // unchanged.
                switch (msg.at) {
                    case 25:
                        msg.sat = JsonUtil.readInt(jsonObject, "sat");
                        break;
                    case 12:
                        JSONObject ad_App = JsonUtil.readObj(jsonObject, "ad_App");
                        if (ad_App != null) {
                            msg.ad_id = JsonUtil.readLong(ad_App, "ad_id");
                            msg.ad_url = JsonUtil.readString(ad_App, "ad_url");
                        }
                        break;

                }

                // These fields are written into msg.msg without a null check, so PushMsg must
                // provide that object. The notice block below copies title, content and id from
                // it.
                JSONObject message = JsonUtil.readObj(jsonObject, "message");
                if (message != null) {
                    msg.msg.id = JsonUtil.readString(message, "id");
                    msg.msg.badge = JsonUtil.readInt(message, "badge");
                    msg.msg.title = JsonUtil.readString(message, "title");
                    msg.msg.content = JsonUtil.readString(message, "content");
                    msg.msg.exinfo = JsonUtil.readString(message, "exinfo");
                }

                JSONObject ticket = JsonUtil.readObj(jsonObject, "ticket");
                //默认style = 1;
                msg.ticket.style = 1;
                // When ticket exists, style is reread with default 1, so a missing key keeps the
                // same default as the line above. ft and fst are read here as strings, unlike the
                // integer top-level ft and fst.
                if (ticket != null) {
                    msg.ticket.url = JsonUtil.readString(ticket, "url");
                    msg.ticket.mid = JsonUtil.readLong(ticket, "mid");
                    msg.ticket.cid = JsonUtil.readLong(ticket, "cid");
                    msg.ticket.style = JsonUtil.readInt(ticket, "style", 1);
                    msg.ticket.subContent = JsonUtil.readString(ticket, "subcontent");
                    msg.ticket.poster = JsonUtil.readString(ticket, "poster");
                    msg.ticket.fromType = JsonUtil.readString(ticket, "ft");
                    msg.ticket.fromSubType = JsonUtil.readString(ticket, "fst");
                }

                JSONObject album = JsonUtil.readObj(jsonObject, "album");
                if (album != null) {
                    msg.pushAlbum._id = JsonUtil.readString(album, "album_id", "");
                    // albumId and tvId start from the album object; the fav and dynamic blocks
                    // below can overwrite them.
                    msg.albumId = msg.pushAlbum._id;
                    msg.tvId = JsonUtil.readString(album, "tv_id", "");
                    msg.pushAlbum._cid = JsonUtil.readInt(album, "category_id");
                    msg.pushAlbum.p_s = JsonUtil.readInt(album, "episode_count");
                    msg.pushAlbum._tvs = JsonUtil.readInt(album, "tv_sets");
                    msg.pushAlbum._vt = JsonUtil.readInt(album, "voters");
                    msg.pushAlbum._dl = JsonUtil.readInt(album, "download");
                    // When duration and score are absent they get the defaults "00:00:00" and
                    // "0.0".
                    msg.pushAlbum._dn = JsonUtil.readString(album, "duration", "00:00:00");
                    msg.pushAlbum._sc = JsonUtil.readString(album, "score", "0.0");
                    msg.pushAlbum._t = JsonUtil.readString(album, "title", "");
                    msg.pushAlbum._img = JsonUtil.readString(album, "img");
                    msg.pushAlbum.year = JsonUtil.readString(album, "year", "");
                    msg.pushAlbum.tag = JsonUtil.readString(album, "tag", "");
                    msg.pushAlbum._ma = JsonUtil.readString(album, "mainactors", "");
                    msg.pushAlbum._da = JsonUtil.readString(album, "directors", "");
                    msg.pushAlbum.tvfcs = JsonUtil.readString(album, "tv_focus");
                    msg.pushAlbum.cn_year = JsonUtil.readString(album, "cn_year", "");
                    msg.pushAlbum.qiyi_year = JsonUtil.readString(album, "qiyi_year", "");
                    msg.pushAlbum.fst_time = JsonUtil.readString(album, "first_issue_time", "");
                    msg.pushAlbum.clm = JsonUtil.readString(album, "column_name","");
                    msg.pushAlbum.desc = JsonUtil.readString(album, "tv_desc");
                    // ctype is read as an int and turned into a string by concatenation, e.g. 3
                    // becomes "3".
                    msg.pushAlbum.ctype = JsonUtil.readInt(album, "ctype") + "";
                    msg.pushAlbum._pc = JsonUtil.readInt(album, "_pc");
                }

                JSONObject fav = JsonUtil.readObj(jsonObject, "fav");
                PushMsg.Fav f;
                if (fav != null) {
                    f = new PushMsg.Fav();
                    f.albumId = JsonUtil.readString(fav, "album_id", "");
                    f.a_ps = JsonUtil.readString(fav, "tv_id");
                    f.updated_tv_sets = JsonUtil.readInt(fav, "updated_tv_sets");
                    f.total_tv_sets = JsonUtil.readInt(fav, "total_tv_sets");
                    f.ctype = JsonUtil.readInt(fav, "ctype");
                    f._pc = JsonUtil.readInt(fav, "_pc");

                    // A fav object adds exactly one entry to msg.favs, and its album_id and tv_id
                    // replace the ids taken from album.
                    msg.albumId = f.albumId;
                    msg.tvId = f.a_ps;
                    msg.favs.add(f);
                }

                JSONObject game = JsonUtil.readObj(jsonObject, "game");
                if (game != null) {
                    PushMsg.Game g = new PushMsg.Game();
                    g.name = JsonUtil.readString(game, "name");
                    g.gid = JsonUtil.readLong(game, "gid");
                    g.dlink = JsonUtil.readString(game, "dlink");
                    g.gicon = JsonUtil.readString(game, "gicon");
                    g.gver = JsonUtil.readString(game, "gver");
                    g.pacname = JsonUtil.readString(game, "pacname");
                    g.download = JsonUtil.readInt(game, "download");

                    // msg.game is assigned only when a game object is present.
                    msg.game = g;
                }

                // 会员推送
                JSONObject vip = JsonUtil.readObj(jsonObject, "vip");
                if(vip != null)
                {
                    PushMsg.Vip v = new PushMsg.Vip();
                    v.pid = JsonUtil.readString(vip, "pid");
                    v.serviceCode = JsonUtil.readString(vip, "servicecode");
                    v.sourceCode = JsonUtil.readString(vip, "sourcecode");

                    // msg.vip is assigned only when a vip object is present.
                    msg.vip = v;
                }

                JSONObject notice = JsonUtil.readObj(jsonObject, "notice");
                if (notice != null) {
                    PushMsgActionNotice pan = new PushMsgActionNotice();
                    pan.setPos(JsonUtil.readString(notice, "pos"));
                    pan.setPri(JsonUtil.readInt(notice, "pri"));
                    pan.setDtm(JsonUtil.readInt(notice, "dtm"));
                    pan.setStartTime(JsonUtil.readLong(notice, "starttime"));
                    pan.setEndTime(JsonUtil.readLong(notice, "endtime"));
                    pan.setTipStartTime(JsonUtil.readInt(notice, "tipstarttime"));
                    // notice holds only timing and priority, so its title, content and id are
                    // copied from msg.msg. This needs the message block above to have been parsed
                    // first.
                    pan.setTitle(msg.msg.title);
                    pan.setContent(msg.msg.content);
                    pan.setId(msg.msg.id);
                    msg.notice = pan;
                }

                //接收pimg
                msg.pimg = JsonUtil.readString(jsonObject, "pimg");
                msg.pimg2 = JsonUtil.readString(jsonObject, "pimg2");

                // parasPushDynamic returns null when there is no dynamic object or reading it
                // fails. Otherwise the first related album and first related video take priority
                // over the album and fav ids. For example, related_albums ["101","202"] sets
                // albumId to "101".
                msg.mPushDynamic = parasPushDynamic(jsonObject);
                if (msg.mPushDynamic != null && msg.mPushDynamic.related_albums != null && msg.mPushDynamic.related_albums.size() > 0) {
                    msg.albumId = msg.mPushDynamic.related_albums.get(0);
                }
                if (msg.mPushDynamic != null && msg.mPushDynamic.related_videos != null && msg.mPushDynamic.related_videos.size() > 0) {
                    msg.tvId = msg.mPushDynamic.related_videos.get(0).tvId;
                }

            } catch (JSONException jsonException) {
                // Parse errors are only printed, and the msg filled so far is still returned.
                jsonException.printStackTrace();
            }
        } finally {
        }
        return msg;
    }

    /**
     * Reads the optional dynamic object into a PushDynamic holding uid and three lists; a list
     * stays unset when its array is absent. Any exception is swallowed and yields null, which
     * drops lists already read.
     */
    private PushMsg.PushDynamic parasPushDynamic(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        try {
            JSONObject dynamicObj = JsonUtil.readObj(jsonObject, "dynamic");
            if (null == dynamicObj) {
                return null;
            }
            PushMsg.PushDynamic pushDynamic = new PushMsg.PushDynamic();
            pushDynamic.uid = JsonUtil.readString(dynamicObj, "uid", "");
            {
                JSONArray array = JsonUtil.readArray(dynamicObj, "related_users");
                if (null != array) {
                    ArrayList<PushMsg.related_user> list = new ArrayList<PushMsg.related_user>();
                    for (int i = 0; i < array.length(); ++i) {
                        PushMsg.related_user user = new PushMsg.related_user();
                        JSONObject object = JsonUtil.readObj(array, i);
                        // Entries that are not objects are skipped, so the user list can be
                        // shorter than the array.
                        if (object != null) {
                            user.icon = JsonUtil.readString(object, "icon", "");
                            user.nickname = JsonUtil.readString(object, "nickname", "");
                            user.uid = JsonUtil.readString(object, "uid", "");
                            list.add(user);
                        }
                    }
                    pushDynamic.related_users = list;
                }
            }
            {
                JSONArray array = JsonUtil.readArray(dynamicObj, "related_videos");
                if (null != array) {
                    ArrayList<PushMsg.related_video> list = new ArrayList<PushMsg.related_video>();
                    for (int i = 0; i < array.length(); ++i) {
                        PushMsg.related_video video = new PushMsg.related_video();
                        // Unlike related_users, object is not null-checked here, and each index
                        // adds exactly one video.
                        JSONObject object = JsonUtil.readObj(array, i);
                        video.albumName = JsonUtil.readString(object, "albumName", "");
                        video.allSets = JsonUtil.readString(object, "allSets", "");
                        video.cid = JsonUtil.readString(object, "cid", "");
                        video.duration = JsonUtil.readString(object, "duration", "");
                        video.order = JsonUtil.readString(object, "order", "");
                        video.sourceName = JsonUtil.readString(object, "sourceName", "");
                        video.tvYear = JsonUtil.readString(object, "tvYear", "");
                        video.videoName = JsonUtil.readString(object, "videoName", "");
                        video.videoUrl = JsonUtil.readString(object, "videoUrl", "");
                        video.videoPic = JsonUtil.readString(object, "videoPic", "");
                        video.tvId = JsonUtil.readString(object, "tvId", "");
                        list.add(video);
                    }
                    pushDynamic.related_videos = list;
                }
            }
            {
                JSONArray array = JsonUtil.readArray(dynamicObj, "related_albums");
                if (null != array) {
                    ArrayList<String> list = new ArrayList<String>();
                    for (int i = 0; i < array.length(); ++i) {
                        Object o = array.get(i);
                        if (o != null) {
                            // Each element is stored through String.valueOf, so numeric and string
                            // ids both become strings; 101 becomes "101".
                            list.add(String.valueOf(o));
                        }
                    }
                    pushDynamic.related_albums = list;
                }
            }
            return pushDynamic;

        } catch (Exception e) {
        }
        return null;
    }
}
