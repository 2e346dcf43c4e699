/*
 * Groups fixed values as interface constants. These are two package-name strings, a service class
 * name, nested sets of integer codes for source type, player status, speech status, notification
 * switch and authorization results, and string keys for an intent extra, page lifecycle names,
 * call request types and notification event types.
 */
package com.baidu.duershow.zentafen.constant;

public interface ZentaFenConstant {
    String DUERSHOW_PACKAGE = "com.baidu.launcher";
    String PUFFER1_PACKAGE = "vulture.app.home";

    interface SourceType {
        int VOD = 0;
        int LIVE_TV = 1;
        int RADIO = 2; //电台
        int SHORT_VIDEO = 3;
        int LIVE_OTHERTYPE = 4;
    }

    /**
     * Codes 0 through 9 are each used exactly once here, so a new status needs a value outside
     * that range to stay distinct.
     */
    interface PlayerStatus {
        int PLAYING = 5;
        int PAUSE = 6;
        int COMPLETE = 9;

        int GET_ADDR = 0;
        int GET_ADDR_SUCCESS = 1;
        int PREPARIING = 2;
        int PLAYING_PRE_ADS = 3;
        int PLAYING_MID_ADS = 4;
        int ERROR = 8;
        int STOP = 7;
    }

    /**
     * Speech codes skip 5 and 6, so IDLE is 7 while the other states run from 1 to 4.
     */
    interface SpeechStatus {
        int WAKEUP_SUCC = 1;
        int LISTENING = 2;
        int SPEAKING = 3;
        int THINKING = 4;
        int IDLE = 7;
    }

    interface Notification {
        int OPEN = 1;     // 开启
        int CLOSE = -1;   // 关闭
    }

    interface AuthorizeConstants {
        int OK = 0;
        int REQUEST_EXECEPTION = 1001;
        int USER_CANCEL = 1002;
    }

    interface IntentKey {
        String TOKEN = "dueros_token";
    }

    interface PageLifeCycle {
        String ON_CREATE = "onCreate";
        String ON_LAUNCHED = "onLaunched";
    }

    interface CallRequestType {
        String LOGIN = "login";
        String CHANGE_ACCOUNT = "changeAccount";
    }

    interface CallProtocol {
        String TYPE = "type";
    }

    interface NotificationEvent {
        String SCREENCAST_TYPE = "ScreenCast"; // 手机投屏提示
        String NORMAL_TYPE = "NormalType"; // 手机侧正常的通知

    }

    String VIDEO_SERVICE_NAME = "com.baidu.duer.videoplayer.service.ZentaFenService";

}
