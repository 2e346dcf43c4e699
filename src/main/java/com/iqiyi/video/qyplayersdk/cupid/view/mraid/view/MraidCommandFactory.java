/*
 * Turns a command name from the page into a new MraidCommand subclass. It does this in two steps:
 * an exact, case-sensitive enum lookup, then a switch. The static create delegates to a
 * replaceable shared instance, so a subclass set through setInstance can change what every caller
 * receives. A name that matches no enum entry resolves to UNSPECIFIED, and create then returns
 * null, so callers must check for null before calling execute.
 */
package com.iqiyi.video.qyplayersdk.cupid.view.mraid.view;

import java.util.Map;

/**
 * Factory for creating various MRAID commands.
 *
 */
class MraidCommandFactory {

    // Commands
    enum MraidJavascriptCommand {
        CLOSE("close"),
        EXPAND("expand"),
        /**
         * Unlike most names here this one is all lowercase, so "useCustomClose" resolves to
         * UNSPECIFIED.
         */
        USECUSTOMCLOSE("usecustomclose"),
        OPEN("open"),
        RESIZE("resize"),
        GET_RESIZE_PROPERTIES("getResizeProperties"),
        SET_RESIZE_PROPERTIES("setResizeProperties"),
        PLAY_VIDEO("playVideo"),
        STORE_PICTURE("storePicture"),
        GET_CURRENT_POSITION("getCurrentPosition"),
        GET_DEFAULT_POSITION("getDefaultPosition"),
        GET_MAX_SIZE("getMaxSize"),
        GET_SCREEN_SIZE("getScreenSize"),
        CREATE_CALENDAR_EVENT("createCalendarEvent"),
        SEND_MSG("send"),
        /**
         * Fallback for unknown names; its empty string also matches an empty command, with the
         * same null result from createCommand.
         */
        UNSPECIFIED("");

        private String mCommand;

        MraidJavascriptCommand(String command) {
            mCommand = command;
        }

        /**
         * Linear scan comparing with equals; a null command matches no entry, because equals(null)
         * is false, so it also returns UNSPECIFIED.
         */
        private static MraidJavascriptCommand fromString(String command) {
            for (MraidJavascriptCommand value : MraidJavascriptCommand.values()) {
                if (value.mCommand.equals(command)) {
                    return value;
                }
            }
            return UNSPECIFIED;
        }

        String getCommand() {
            return mCommand;
        }
    }

    /**
     * Shared factory used by create; replacing it changes the command built for all later callers.
     */
    protected static MraidCommandFactory instance = new MraidCommandFactory();

    public static MraidCommand create(String command, Map<String, String> params, MraidView view) {
        return instance.createCommand(command, params, view);
    }

    protected MraidCommand createCommand(String command, Map<String, String> params, MraidView view) {
    /*
     * Create the appropriate MRAID command depending on the type of action
     * specified...
     */
        MraidJavascriptCommand c = MraidJavascriptCommand.fromString(command);
        // Each call builds a fresh command object, so no command state carries over between calls.
        switch (c) {
            case CLOSE:
                return new MraidCommandClose(params, view);
            case EXPAND:
                return new MraidCommandExpand(params, view);
            case USECUSTOMCLOSE:
                return new MraidCommandUseCustomClose(params, view);
            case OPEN://打开webview
                return new MraidCommandOpen(params, view);
            case RESIZE:
                return new MraidCommandResize(params, view);
            case GET_RESIZE_PROPERTIES:
                return new MraidCommandGetResizeProperties(params, view);
            case SET_RESIZE_PROPERTIES:
                return new MraidCommandSetResizeProperties(params, view);
            case PLAY_VIDEO://播放视频的协议
                return new MraidCommandPlayVideo(params, view);
            case STORE_PICTURE://保存图片
                return new MraidCommandStorePicture(params, view);
            case GET_CURRENT_POSITION:
                return new MraidCommandGetCurrentPosition(params, view);
            case GET_DEFAULT_POSITION:
                return new MraidCommandGetDefaultPosition(params, view);
            case GET_MAX_SIZE:
                return new MraidCommandGetMaxSize(params, view);
            case GET_SCREEN_SIZE:
                return new MraidCommandGetScreenSize(params, view);
            case CREATE_CALENDAR_EVENT:
                return new MraidCommandCreateCalendarEvent(params, view);
            case SEND_MSG:
                return new MraidCommandSend(params, view);
            // Reached only for UNSPECIFIED, because every other constant has its own case.
            default:
                return null;
        }
    }

    @Deprecated
    public static void setInstance(MraidCommandFactory f) {
        instance = f;
    }
}
