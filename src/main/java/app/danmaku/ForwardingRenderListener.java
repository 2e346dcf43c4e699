/*
 * Forwards single and list clicks to a replaceable delegate, dropping them while the delegate is
 * null.
 */
package app.danmaku;

import com.velreren.video.iv.danmaku.pub.DanmakuDisplaySettings;
import com.velreren.video.iv.danmaku.pub.DanmakuSettingsHolder;

import danmaku.model.BaseDanmaku;
import danmaku.model.DanmakuList;
import app.danmaku.render.DanmakuView2;

public class ForwardingRenderListener implements DanmakuView2.ClickListener {
    private DanmakuView2.ClickListener delegate;

    /**
     * True when the installed settings are not DanmakuSettings, or when their spoiler level is 0
     * or below. The adapter uses it to decide whether a click activates an item.
     */
    public static boolean isFreeMode() {
        DanmakuDisplaySettings playerBase = DanmakuSettingsHolder.getInstance().getSettings();
        return playerBase instanceof DanmakuSettings ? ((DanmakuSettings) playerBase).getSpoilerLevel() <= 0 : true;
    }

    public void setDelegate(DanmakuView2.ClickListener listener) {
        this.delegate = listener;
    }

    public void onDanmakuClick(BaseDanmaku danmaku) {
        if (this.delegate != null) {
            this.delegate.onDanmakuClick(danmaku);
        }
    }

    public void onDanmakuListClick(DanmakuList danmakus) {
        if (this.delegate != null) {
            this.delegate.onDanmakuListClick(danmakus);
        }
    }
}
