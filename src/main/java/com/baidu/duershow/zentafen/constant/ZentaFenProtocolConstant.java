/*
 * Collects the string names of a message protocol together with its version string. The names are
 * request events, client status names, app status values, player state event names, server event
 * names and directive names, plus an empty payload string. No two string constants in the file
 * share a value, so a name read from a message matches at most one constant here.
 */
package com.baidu.duershow.zentafen.constant;

public interface ZentaFenProtocolConstant {
    /**
     * The version is held as dotted text, not as a number, so ordering it against another version
     * needs a comparison part by part; as plain strings "1.0.10" sorts before "1.0.3".
     */
    String VERSION = "1.0.3";

    /**
     * Every field here is a String constant initialised from a literal, so the compiler copies its
     * value into each class that reads it, and changing a value needs those classes recompiled
     * too.
     */
    interface BotRequestEvent {
        String GET_TOKEN = "GetToken";//手机侧获取token
        String GET_CHILD_MODE = "GetChildMode"; // 手机侧获取儿童模式
        String APP_PAGE_STATE_CHANGED = "AppPageStateChanged";//App状态改变
        String CALL_RESPONSE = "CallResponse";
        String LINK_CLICKED = "LinkClicked";
        String HIDE_MORE_CONTENT = "HideMoreContent";
        String SCREENCAST_STATUS_CHANGED = "ScreencastStatusChanged"; // 手机投屏状态改变
        String SHOW_NOTIFICATION = "ShowNotification"; // 通知条消息
        String CANCEL_NOTIFICATION = "CancelNotification"; // 通知条消息被取消
        String SPEAK = "Speak"; // 合成并播放某句命令
        String STOP_TTS = "StopTts"; // 停止合成并播放某句命令
        String GET_VOD_TOKEN = "GetVodToken";
    }

    interface ClientStatusName {
        String USER_INFO = "UserInfo";//用户信息
        String PLAYER_STATUS = "PlayerStatus";//播放状态
        String APP_STATUS = "AppStatus";
        String SCREENCAST_STATUS = "ScreencastStatus";
    }

    interface AppStatus {
        String APP_FORGROUND = "AppForground";
        String APP_BACKGROUND = "AppBackground";
        String APP_EXIT = "AppExit";
    }

    /**
     * These are event names for player state. The numeric codes in ZentaFenConstant.PlayerStatus
     * are a separate set and are not derived from these strings.
     */
    interface PlayerStatusEvent {
        String ON_PLAYER_VISIBLE = "OnPlayerVisible";
        String ON_PLAYER_INVISIBLE = "OnPlayerInvisible";
        String ON_PREPARE = "OnPrepare";
        String ON_PRE_AD_PLAYING = "OnPreAdPlaying";
        String ON_FIRST_FRAME = "OnFirstFrame";
        String ON_STUTTER_STARTED = "OnStutterStarted";
        String ON_STUTTER_FINISHED = "OnStutterFinished";
        String ON_PLAYING = "OnPlaying";
        String ON_PAUSE = "OnPause";
        String ON_COMPLETE = "OnComplete";
        String ON_ERROR = "OnError";
        String ON_PLAYER_HEARTBEAT_RESPONSE = "OnPlayerHeartBeatResponse";
        String ON_MORE_CLICK = "OnMoreClick";
        String ON_PLAYER_EXIT = "OnPlayerExit"; // 播放器退出
    }

    /**
     * Server event names stay distinct from the matching request names even where they pair up:
     * GET_TOKEN is "GetToken" while GET_TOKEN_RESULT is "GetTokenResult".
     */
    interface ServerEvent {
        String GET_TOKEN_RESULT = "GetTokenResult";
        String SPEECH_STATUS = "SpeechStatus";
        String CHILD_MODE_STATUS = "ChildModeStatus"; // 儿童模式状态
        String NOTIFICATION_STATUS = "NotificationStatus"; // 是否开启语音通知
        String FLOAT_STATUS = "FloatStatus";//播放器浮层显示状态
    }

    interface Directive {
        String CALL_DIRECTIVE = "CallDirective";
        String START_SCREENCAST = "StartScreencast"; // 手机投屏
        String STOP_SCREENCAST = "StopScreencast"; // 停止手机投屏
        String SWITCH_3D_MODE = "Switch3DMode";
        String SET_PLAYBACK_SPEED = "SetPlaybackSpeed";
        String SET_PLAYBACK_PROGRESS = "SetPlaybackProgress";
        String ADJUST_PLAYBACK_PROGRESS = "AdjustPlaybackProgress";
        String SET_VIDEO_CHONTROLS = "SetVideoControlsVisibile";
        String SET_EXTENSION_BUTTON = "SetExtensionButtonVisibile";
        String PLAYER_HEARTBEAT = "PlayerHeartBeat";
        String BACK = "Back";
        String EXIT = "Exit";
        String SKIP_FILM_TITLE = "SkipFilmTitle";
        String GOTO_EPISODE = "GotoEpisode";
        String PLAY = "Play";
        String PAUSE = "Pause";
        String NEXT = "Next";
        String PREVIOUS = "Previous";
    }

    String EMPTY_PAYLOAD = "";
}
