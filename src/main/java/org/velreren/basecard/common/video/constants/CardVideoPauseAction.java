/*
 * Integer codes for why card video playback was paused. INVALID (-1) means no cause; the real
 * causes run in sequence from 6999 to 7005.
 */
package org.velreren.basecard.common.video.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class CardVideoPauseAction {
    /**
     * none
     */
    public final static int INVALID = -1;
    public final static int BY_SCREEN = 6999;
    public final static int BY_ACTIVITY = 7000;
    public final static int BY_SCROLL = 7001;
    public final static int BY_POPUP = 7002;
    public final static int BY_PLAYER_EXCEPTION = 7003;
    public final static int BY_MANUAL = 7004;
    //页面不可见时暂停
    public final static int BY_USERVISIBLEHINT_FALSE = 7005;

    private CardVideoPauseAction() {
    }

    /**
     * With source retention, this empty marker annotation is dropped at compile time and never
     * reaches the class files.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CardVideoPauseLevel {

    }
}
