/*
 * Turns danmaku items into styled or clickable rich text and handles like clicks on them.
 * parseStyle logs the item and strips overlay data when styling is off or the item is a system or
 * exclusive-colour one. It then picks one span builder by layer, paint code and extras. A like
 * click toggles the local like state and priority, notifies the presenter, and fires a GET request
 * whose result is only logged. A click while logged out instead records a pingback and asks the
 * session to reload.
 */
package app.danmaku;

import android.text.SpannableString;
import android.view.MotionEvent;
import android.view.View;

import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.convert.IResponseConvert;
import org.velreren.net.exception.HttpException;
import org.velreren.net.toolbox.ConvertTool;
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics;

import app.danmaku.richtext.SpannableTools;
import app.danmaku2.DanmakuUtils;
import app.danmaku3.DanmakuPresenter;
import app.pingback2.SpeakerPingback;
import com.velreren.video.iv.danmaku.pub.DanmakuPlayerInfo;
import danmaku.model.BaseDanmaku;
import danmaku.model.DanmakuExtra;
import passport.api.UserInfoUtils;
import span.BulletSpan;
import types.DanmakuTypes;

public class DanmakuStyleParser{
    private final DanmakuPlayerInfo session;
    /**
     * While false, parseStyle clears the source text, overlay summary and spans on every item.
     */
    private boolean styleEnabled = false;

    private final DanmakuPresenter callback;

    public DanmakuStyleParser(DanmakuPlayerInfo session, DanmakuPresenter callback) {
        this.callback = callback;
        this.session = session;
    }

    public void parseStyle(BaseDanmaku danmaku, boolean showLike) {
        DebugLog.i("DanmakuStyleParser", String.format("parseDanmakuStyle: id=%s, type=%d, subType=%d, contentType=%d, content=%s, oriContent=%s, likeCount=%d",
                danmaku.getSummaryText(),
                danmaku.getTextMode(),
                danmaku.getPaintCode(),
                danmaku.getLayer(),
                danmaku.getOverlayTextValue(),
                danmaku.getRawText(),
                danmaku.getCachedLengthValue()));
        if (danmaku.getAttachedObject() instanceof DanmakuExtra)
            DebugLog.i("DanmakuStyleParser", "parseDanmakuStyle: " + ((DanmakuExtra)danmaku.getAttachedObject()).isLikeable() + ", " + danmaku.getCachedLengthValue());
        else
            DebugLog.i("DanmakuStyleParser", "parseDanmakuStyle: " + danmaku.getAttachedObject());
        // Clearing happens first, so the later builders start with no source text, summary or span
        // container.
        if (!styleEnabled || DanmakuExtra.isSystemDanmaku(danmaku) || DanmakuUtils.isExclusiveColor(danmaku)) {
            danmaku.setSourceText("");
            danmaku.setOverlaySummary("");
            danmaku.setSpanContainer(null);
        }
        // System items and paint codes 25, 100 and 89 keep whatever text they have, because no
        // builder runs for them.
        if (!DanmakuExtra.isSystemDanmaku(danmaku) && danmaku.getPaintCode() != 25
                && danmaku.getPaintCode() != 100
                && !isExcluded(danmaku)
                && !isCustomSubType(danmaku)) {
            // Branches are tried in order and only the first match sets spanned text; for example,
            // a likeable item on an image-text layer gets the styled like text, not the image
            // text.
            if ((danmaku.getAttachedObject() instanceof DanmakuExtra && ((DanmakuExtra) danmaku.getAttachedObject()).isLikeable())
                    || DanmakuTypes.isStyled(danmaku.layer)
                    || DanmakuTypes.isHighlighted(danmaku.layer)
                    || DanmakuUtils.isExclusiveColor(danmaku)
                    || DanmakuUtils.hasCustomStyle(danmaku)) {
                // The second span is attached only to clickable items, and its click does nothing.
                CharSequence spanned = SpannableTools.buildStyledText(danmaku, new BulletSpan() {
                    @Override
                    public void onSpanClick(View widget, MotionEvent e, String text) {
                        if (callback != null) {
                            // Uses the span's own danmaku rather than the parseStyle argument.
                            BaseDanmaku danmaku = getDanmaku();
                            if (danmaku.getAttachedObject() != null && danmaku.getAttachedObject() instanceof DanmakuExtra) {
                                // Likes act only in free mode; otherwise the click is ignored.
                                if (ForwardingRenderListener.isFreeMode()) {
                                    if (session.isLogin()) {
                                        DanmakuExtra extra = (DanmakuExtra) danmaku.getAttachedObject();
                                        extra.setLiked(!extra.isLiked());
                                        extra.setLikeAnimating(extra.isLiked());
                                        // Priority moves by one from the cached count and never
                                        // drops below zero: 5 becomes 6 on a like, and 0 stays 0
                                        // on an unlike.
                                        danmaku.setPriority(Math.max(danmaku.getCachedLengthValue() + (extra.isLiked() ? 1 : -1), 0));
                                        callback.setEventListener(danmaku);
                                        refresh();
                                        SpeakerPingback.sendShowPingback(new SpeakerPB2Statics().setPage("full_play").setBlock("danmu_content").setSeat("like_click"), false);
                                        // Cancel is the negation of the new state, so unliking
                                        // sends cancel=true.
                                        sendLikeRequest(danmaku.getSummaryText(), !extra.isLiked());
                                    } else {
                                        SpeakerPingback.sendShowPingback(new SpeakerPB2Statics().setPage("full_play").setBlock("danmu_content").setSeat("like_click"), true);
                                        // When not logged in, the pingback is sent with the true
                                        // flag and the session reloads instead of toggling the
                                        // like.
                                        session.reloadDanmaku();
                                    }
                                }
                            }
                        }
                    }
                }, DanmakuUtils.isClickable(danmaku) ? new BulletSpan() {
                    @Override
                    public void onClick(View widget) {
                    }
                } : null, showLike);
                danmaku.setSpannedText(spanned);
            } else if (DanmakuTypes.isImageText(danmaku.layer) && danmaku.getSpannedText() == null) {
                danmaku.setSpannedText(SpannableTools.buildDanmakuText(danmaku));
            } else if (DanmakuUtils.isClickable(danmaku)) {
                danmaku.setSpannedText(SpannableTools.buildClickableText(danmaku, new BulletSpan() {
                    @Override
                    public void onClick(View widget) {
                    }
                }));
            } else if (danmaku.getPaintCode() == 82) {
                // Paint code 82 gets rhyme text unless forceVisible is set.
                if(!danmaku.forceVisible)
                    danmaku.setSpannedText(SpannableTools.buildRhymeText(danmaku));
            } else if (danmaku.getPaintCode() == 21) {
                SpannableString spanned = SpannableTools.buildSearchHighlight(danmaku);
                // A null highlight leaves the existing spanned text unchanged.
                if (spanned != null) {
                    danmaku.setSpannedText(spanned);
                }
            } else if (!DanmakuTypes.isImageText(danmaku.layer)) {
                danmaku.getPaintCode();
            }
            // Within this block, styled or highlighted layers get flag 10 whichever branch ran.
            if (DanmakuTypes.isStyled(danmaku.layer) || DanmakuTypes.isHighlighted(danmaku.layer)) {
                danmaku.setFlag(10);
            }
        }
    }

    private boolean isExcluded(BaseDanmaku danmaku) {
        return false;
    }

    private boolean isCustomSubType(BaseDanmaku danmaku) {
        // Paint code 89 is treated as a custom subtype and skipped by parseStyle.
        return danmaku.getPaintCode() == 89;
    }

    /**
     * Fire-and-forget: the request retries once, both success and failure are only logged, and the
     * local like state is not rolled back on error.
     */
    private void sendLikeRequest(String danmakuId, boolean cancel) {
        IHttpCallback<JSONObject> callback = new IHttpCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                DebugLog.i("DanmakuStyleParser", "onResponse: " + response);
            }

            @Override
            public void onErrorResponse(HttpException httpException) {
                DebugLog.e("DanmakuStyleParser", "onErrorResponse: ", httpException);
            }
        };
        // Sends the auth cookie as a header and the like parameters in the query string.
        new Request.Builder<JSONObject>()
                .url(buildLikeUrl(danmakuId, cancel))
                .method(Request.Method.GET)
                .addHeader("Cookie", "P00001=" + UserInfoUtils.getAuthCookie() + ";")
                .parser(new JsonResponseConverter())
                .maxRetry(1)
                .build(JSONObject.class)
                .sendRequest(callback);
    }

    /**
     * The query holds the session auth cookie, content id, agent type and cancel flag,
     * concatenated as given.
     */
    private String buildLikeUrl(String id, boolean cancel) {
        return "https://bullet.example/myna-api/like" +
                "?authcookie=" +
                session.getAuthCookie() +
                "&contentid=" +
                id +
                "&agentType=" +
                session.getAgentType() +
                "&cancel=" +
                cancel;
    }

    private void refresh() {
    }

    /**
     * Any non-null parsed body counts as success, whatever its contents.
     */
    private static class JsonResponseConverter implements IResponseConvert<JSONObject> {
        @Override
        public JSONObject convert(byte[] bytes, String charset) {
            return ConvertTool.convertToJSONObject(bytes, charset);
        }

        @Override
        public boolean isSuccessData(JSONObject data) {
            return data != null;
        }
    }
}
