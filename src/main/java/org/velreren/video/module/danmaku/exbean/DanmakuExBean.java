package org.velreren.video.module.danmaku.exbean;

import org.velreren.video.module.icommunication.ModuleBean;

/**
 * A request to the danmaku module, by action code (for example 104 asks whether feed danmaku is
 * open, 105 opens it, 106 closes it). It is sent through ModuleManager's danmaku module.
 */
public class DanmakuExBean extends ModuleBean {

    private DanmakuExBean(int action) {
        mAction = action;
    }

    public static DanmakuExBean obtain(int action) {
        return new DanmakuExBean(action);
    }
}
