package com.iqiyi.videoview.data.live;

import android.content.Context;
import android.net.Uri;

import account.VipStatus;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestImpl;
import org.velreren.context.utils.QyContextUtils;

/** The live-watching right of one id; the answer's code is "A00000" when the user has it. */
public class VideoAuthenticationRequest extends PlayerRequestImpl {

    private static final String URL = "http://api.vip.video.example/services/liveAuth.action";

    public VideoAuthenticationRequest() {
        setGenericType(String.class);
    }

    /** Any answer but "A00000" means the user has to buy the video first. */
    public static boolean needRequestBuy(String code) {
        return !"A00000".equals(code);
    }

    @Override
    public String buildRequestUrl(Context context, Object... args) {
        String id = "";
        if (args != null && args.length > 0 && args[0] instanceof VideoAuthenticationParams) {
            String value = ((VideoAuthenticationParams) args[0]).getId();
            id = value == null ? "" : value;
        }
        return Uri.parse(URL).buildUpon()
                .appendQueryParameter("id", id)
                .appendQueryParameter("platform", QyContextUtils.getPlatform(context))
                .appendQueryParameter("P00001", VipStatus.getAuthCookie())
                .build().toString();
    }
}
