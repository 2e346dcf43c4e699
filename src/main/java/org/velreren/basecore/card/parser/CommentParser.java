package org.velreren.basecore.card.parser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.basecore.card.model.item.CommentInfo;

import java.util.ArrayList;

/**
 * Parses comment items (comment, questionnaire and vote cards): the comment itself, its author,
 * counters, replies, resource and the comment it replies to.
 */
public class CommentParser extends JsonParser<CommentInfo> {

    public CommentParser(ParserHolder parserHolder) {
        super(parserHolder);
    }

    @Override
    public CommentInfo newInstance() {
        return new CommentInfo();
    }

    @Override
    public CommentInfo parse(CommentInfo info, JSONObject json, Object parent) {
        if (info == null || json == null) {
            return null;
        }
        ItemParsing.parseItemFields(mParserHolder, info, json, parent);
        info.contentId = json.optString("contentId");
        info.content = json.optString("content");
        info.location = json.optString("location");
        info.addTime = toInt(json.optString("addTime"));
        info.hasToped = json.optBoolean("hasToped");
        info.voteInfo = json.optString("voteInfo");
        info.status = json.optString("status");
        info.type = json.optString("type");
        info.title = json.optString("title");
        info.playTime = json.optInt("playTime");
        info.customExt = json.optString("customExt");
        info.voiceUrl = json.optString("voiceUrl");
        info.ugcVideoInfo = json.optString("ugcVideoInfo");
        info.ppsResourceInfo = json.optString("ppsResourceInfo");

        JSONObject user = json.optJSONObject("userInfo");
        if (user != null) {
            info.mUserInfo = parseUser(user);
        }
        JSONObject counter = json.optJSONObject("counterList");
        if (counter != null) {
            CommentInfo.counterList c = new CommentInfo.counterList();
            c.likes = toInt(counter.optString("likes"));
            c.replies = counter.optInt("replies");
            c.forwards = counter.optInt("forwards");
            c.downs = counter.optInt("downs");
            info.mCounterList = c;
        }
        JSONArray replies = json.optJSONArray("replyList");
        if (replies != null) {
            info.mReplayInfoList = new ArrayList<>();
            for (int i = 0; i < replies.length(); i++) {
                JSONObject r = replies.optJSONObject(i);
                if (r == null) {
                    continue;
                }
                CommentInfo.replayInfo reply = new CommentInfo.replayInfo();
                reply.addTime = toLong(r.optString("addTime"));
                reply.atNickNameUids = r.optString("atNickNameUids");
                reply.content = r.optString("content");
                reply.id = r.optString("id");
                reply.mainContentId = r.optString("mainContentId");
                reply.appId = r.optString("appId");
                reply.likes = r.optString("likes");
                JSONObject ru = r.optJSONObject("userInfo");
                if (ru != null) {
                    reply.mUserInfo = parseUser(ru);
                }
                info.mReplayInfoList.add(reply);
            }
        }
        JSONObject resource = json.optJSONObject("resourceInfo");
        if (resource != null) {
            CommentInfo.resourceInfo res = new CommentInfo.resourceInfo();
            res.imageInfo = resource.optString("imageInfo");
            res.detailUrl = resource.optString("detailUrl");
            res.atUsers = resource.optString("atUsers");
            res.qitanId = resource.optString("qitanId");
            res.roleInfo = resource.optString("roleInfo");
            res.tvId = resource.optString("tvId");
            res.categoryId = resource.optString("categoryId");
            res.mark = resource.optString("mark");
            res.videoInfo = resource.optString("videoInfo");
            info.mResourceInfo = res;
        }
        JSONObject target = json.optJSONObject("targetInfo");
        if (target != null) {
            CommentInfo.targetInfo t = new CommentInfo.targetInfo();
            t.title = target.optString("title");
            t.text = target.optString("text");
            t.videoUrl = target.optString("videoUrl");
            info.mTargetInfo = t;
        }
        JSONObject source = json.optJSONObject("sourceInfo");
        if (source != null) {
            CommentInfo.sourceInfo s = new CommentInfo.sourceInfo();
            s.icon = source.optString("icon");
            s.text = source.optString("text");
            s.link = source.optString("link");
            info.mSourceInfo = s;
        }
        JSONObject replySource = json.optJSONObject("replySourceComment");
        if (replySource != null) {
            info.replySourceComment = parse(newInstance(), replySource, parent);
        }
        return info;
    }

    private static CommentInfo.userInfo parseUser(JSONObject user) {
        CommentInfo.userInfo u = new CommentInfo.userInfo();
        u.icon = user.optString("icon");
        u.uname = user.optString("uname");
        u.uid = user.optString("uid");
        u.profileUrl = user.optString("profileUrl");
        u.suid = user.optString("suid");
        u.gender = user.optString("gender");
        return u;
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static long toLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return 0L;
        }
    }
}
