/*
 * Controls the feed danmaku through the danmaku module. Each method builds a request bean from a
 * fixed code: two methods send commands and one reads the current state.
 */
package org.velreren.android.card.v3.bizadapter;

import org.velreren.basecard.common.video.utils.IDanmakuUtil;
import org.velreren.video.module.danmaku.exbean.DanmakuExBean;
import org.velreren.video.module.icommunication.ModuleManager;

public class DanmakuUtil implements IDanmakuUtil {
    public void closeFeedDanmaku() {
        ModuleManager.getInstance().getDanmakuModule().sendDataToModule(DanmakuExBean.obtain(106));
    }

    public boolean isFeedDanmakuOpen() {
        Object object = ModuleManager.getInstance().getDanmakuModule().getDataFromModule(DanmakuExBean.obtain(104));
        // Any reply that is not a Boolean, including null, is read as closed.
        return object instanceof Boolean ? ((Boolean) object).booleanValue() : false;
    }

    public void openFeedDanmaku() {
        ModuleManager.getInstance().getDanmakuModule().sendDataToModule(DanmakuExBean.obtain(105));
    }
}
