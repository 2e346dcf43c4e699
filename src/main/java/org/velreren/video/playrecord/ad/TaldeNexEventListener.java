/*
 * Reports a back-popup layer's show and back-click events as instant pingbacks tagged with the
 * page set through setRpage. Each event builds a parameter map holding a type code in t, the page
 * and the fixed hike_back block. sendPingback then rewrites special type codes, applies the
 * optional guaranteed-send flag and copies every remaining entry onto the pingback. Dismiss and
 * close clicks are ignored.
 */
package org.velreren.video.playrecord.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.velreren.baselib.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.velreren.android.pingback.Pingback;
import org.velreren.context.back.TaldeNexLayerManager;

public class TaldeNexEventListener implements TaldeNexLayerManager.IEventListener {
    private static final String KEY_T = "t";
    private static final String KEY_RPAGE = "rpage";
    private static final String KEY_BLOCK = "block";
    private static final String KEY_FORCE_SEND = "force_send";
    private static final String KEY_RSEAT = "rseat";

    private static final int VALUE_TYPE_OUTSITE_VV = -1;
    private static final String VALUE_TYPE_OUTSITE_VV_STR = "ex_site_vv";
    private static final int VALUE_TYPE_CAST_FAIL = -2;
    private static final String VALUE_TYPE_CAST_FAIL_STR = "2ndscreen_050909";
    private static final int VALUE_TYPE_CLICK = 20;
    private static final int VALUE_TYPE_AREA_DISPLAY = 21;

    private static final String VALUE_BLOCK_BACK_POP_LAYER = "hike_back";
    private boolean isNeedFinishActivity = false;
    private Context mContext;
    /**
     * Stays null until setRpage is called; before that, pingbacks carry a null rpage value.
     */
    private String rpage;

    TaldeNexEventListener(Context context) {
        mContext = context;
    }

    @Override
    public void onBackClick(View v) {
        onClickTaldeNexLayer(rpage);
        // The click pingback goes out first. The Activity is finished only when
        // isNeedFinishActivity is true and the context is an Activity.
        if (isNeedFinishActivity && mContext != null && mContext instanceof Activity) {
            ((Activity) mContext).finish();
        }
    }

    @Override
    public void onShow() {
        onShowTaldeNexLayer(rpage);
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onCloseClick(View v) {

    }

    /**
     * Click events carry type 20 and seat hike_clk, while show events carry type 21 and no seat.
     */
    private void onClickTaldeNexLayer(String rpage) {
        HashMap<String, String> paramitem = new HashMap<>();
        paramitem.put(KEY_RPAGE, rpage);
        paramitem.put(KEY_T, String.valueOf(VALUE_TYPE_CLICK));
        paramitem.put(KEY_BLOCK, VALUE_BLOCK_BACK_POP_LAYER);
        String rseat = "hike_clk";
        paramitem.put(KEY_RSEAT, rseat);
        sendPingback(paramitem);
    }

    private void onShowTaldeNexLayer(String rpage) {
        HashMap<String, String> paramitem = new HashMap<>();
        paramitem.put(KEY_T, String.valueOf(VALUE_TYPE_AREA_DISPLAY));
        paramitem.put(KEY_RPAGE, rpage);
        paramitem.put(KEY_BLOCK, VALUE_BLOCK_BACK_POP_LAYER);
        sendPingback(paramitem);
    }

    private void sendPingback(HashMap<String, String> paramitem) {
        // A missing or non-numeric t falls back to 0, which adjust_t leaves as it is.
        int ptype = StringUtils.toInt(paramitem.get(KEY_T), 0);
        adjust_t(ptype, paramitem);
        Pingback pingback = Pingback.instantPingback();
        if (paramitem.containsKey(KEY_FORCE_SEND)) {
            String forceSend = paramitem.get(KEY_FORCE_SEND);
            // Only the exact string "true" makes the pingback guaranteed. The key is removed
            // either way, so it is never sent as a parameter.
            if (!StringUtils.isEmptyStr(forceSend) && forceSend.equals("true")) {
                pingback.setGuaranteed(true);
            }
            paramitem.remove(KEY_FORCE_SEND);
        }
        paresePingbackMap(pingback, paramitem);
        pingback.send();
    }

    private void adjust_t(int type, Map<String, String> map) {
        if (null == map) {
            return;
        }
        // Negative codes are replaced by named types: t=-1 becomes ex_site_vv and t=-2 becomes
        // 2ndscreen_050909. The click (20) and display (21) codes stay as numeric strings.
        switch (type) {
            case VALUE_TYPE_OUTSITE_VV:
                map.remove(KEY_T);
                map.put(KEY_T, VALUE_TYPE_OUTSITE_VV_STR);
                break;
            case VALUE_TYPE_CAST_FAIL:
                map.remove(KEY_T);
                map.put(KEY_T, VALUE_TYPE_CAST_FAIL_STR);
                break;
            default:
                break;
        }
    }

    private void paresePingbackMap(Pingback pingback, HashMap<String, String> paramitem) {
        if (pingback == null) {
            return;
        }
        if (paramitem == null) {
            return;
        }
        Set<Entry<String, String>> paramSet = paramitem.entrySet();
        // Every remaining entry, including any with a null value, is added as a parameter.
        for (Entry<String, String> entry : paramSet) {
            String key = entry.getKey();
            String value = entry.getValue();
            pingback.addParam(key, value);
        }
    }

    void setRpage(String rpage) {
        this.rpage = rpage;
    }
}
