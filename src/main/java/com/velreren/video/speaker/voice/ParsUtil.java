/*
 * Turns a text value or a URI string into a command for VoiceReceiverDispather, and maps a
 * VideoBean to a CurrentPageData. requestNet passes the text to a NetParsRequest together with a
 * callback; when that callback's sendIntent is called, it parses the string as a Uri, dispatches
 * it with the Context captured in requestNet, and logs it. sendIntet does the same parse and
 * dispatch directly, with no network step and no log. Callers share the one INSTANCE built in the
 * static block, and the callback logs under its TAG.
 */
package com.velreren.video.speaker.voice;

import android.content.Context;
import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

import com.velreren.video.speaker.voice.netparsing.INetParsingCallback;
import com.velreren.video.speaker.voice.netparsing.NetParsRequest;

import org.velreren.speaker.LogUtils;
import org.velreren.speaker.voice.CurrentPageData;
import org.velreren.speaker.net.VideoBean;

public final class ParsUtil {
    private static String TAG;

    /**
     * Sole instance, since the constructor is private; the callback in requestNet reads TAG
     * through it.
     */
    public static final ParsUtil INSTANCE;

    static {
        TAG = "ParsUtil";
        INSTANCE = new ParsUtil();

        TAG = "ParsUtil";
    }

    /**
     * Copies only aid, tvid and the short title, which becomes the name; all other CurrentPageData
     * fields keep their defaults. Throws on a null bean.
     */
    public static CurrentPageData changeVideoBeanToLocal(VideoBean videoBean) {
        Intrinsics.checkParameterIsNotNull(videoBean, "videoBean");
        CurrentPageData bean = new CurrentPageData();
        bean.setAid(videoBean.getA_id());
        bean.setTvid(videoBean.getTv_id());
        bean.setName(videoBean.getShort_title());
        return bean;
    }

    public final String getTAG() {
        return ParsUtil.TAG;
    }

    private ParsUtil() {
    }

    /**
     * All three arguments must be non-null or the checks throw before any request is made. Context
     * is final because the anonymous callback captures it for the later dispatch.
     */
    public final void requestNet(String value, final Context context, String activityName) {
        Intrinsics.checkParameterIsNotNull(value, "value");
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(activityName, "activityName");
        NetParsRequest request = new NetParsRequest();
        request.request(value,activityName,new INetParsingCallback() {
            @Override
            public void sendIntent(String intent) {
                Intrinsics.checkParameterIsNotNull(intent, "intent");
                VoiceReceiverDispather voiceReceiverDispather = VoiceReceiverDispather.INSTANCE;
                // The returned string is dispatched as a Uri, so sendIntent must receive a
                // non-null string or the check just above throws.
                Uri uri = Uri.parse(intent);
                Intrinsics.checkExpressionValueIsNotNull(uri, "Uri.parse(intent)");
                voiceReceiverDispather.dispatherUri(uri, context);
                LogUtils.i(ParsUtil.INSTANCE.getTAG(), "net send cmd " + intent);
            }

        }, context);
    }

    /**
     * Synchronous counterpart of the network callback: same parse and dispatch, but no log line.
     */
    public final void sendIntet(String uri, Context context) {
        Intrinsics.checkParameterIsNotNull(uri, "uri");
        Intrinsics.checkParameterIsNotNull(context, "context");
        VoiceReceiverDispather voiceReceiverDispather = VoiceReceiverDispather.INSTANCE;
        Uri parsedUri = Uri.parse(uri);
        Intrinsics.checkExpressionValueIsNotNull(parsedUri, "Uri.parse(uri)");
        voiceReceiverDispather.dispatherUri(parsedUri, context);
    }
}
