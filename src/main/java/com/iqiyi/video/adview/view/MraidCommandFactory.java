/*
 * Maps an MRAID command name to a MraidCommand subclass bound to the given parameters and view.
 * The static create delegates to the object held in a protected, non-final static field, so that
 * object decides the mapping. Names are resolved through CommandType, and unknown ones yield null,
 * so callers must check the result before calling execute.
 */
package com.iqiyi.video.adview.view;

import java.util.Map;

class MraidCommandFactory {
    protected static MraidCommandFactory instance = new MraidCommandFactory();

    /**
     * Each constant pairs with the exact command name it matches; UNSPECIFIED is the fallback
     * returned for anything unrecognised.
     */
    enum CommandType {
        CLOSE("close"), EXPAND("expand"), USECUSTOMCLOSE("usecustomclose"), OPEN("open"), RESIZE("resize"), GET_RESIZE_PROPERTIES(
                "getResizeProperties"
        ), SET_RESIZE_PROPERTIES("setResizeProperties"), PLAY_VIDEO("playVideo"), STORE_PICTURE("storePicture"
        ), GET_CURRENT_POSITION("getCurrentPosition"), GET_DEFAULT_POSITION("getDefaultPosition"), GET_MAX_SIZE(
                "getMaxSize"
        ), GET_SCREEN_SIZE("getScreenSize"), CREATE_CALENDAR_EVENT("createCalendarEvent"), SEND_MSG ("send"), UNSPECIFIED("");

        private String value;

        CommandType(String value) {
            this.value = value;

        }

        /**
         * Linear scan over values() using case-sensitive equals, so "Expand" or a null name
         * matches nothing and the method returns UNSPECIFIED.
         */
        private static CommandType fromValue( String v) {
            for ( CommandType c : CommandType.values()) {
                if (c.value.equals(v)) {
                    return c;
                }
            }

            return CommandType.UNSPECIFIED;
        }

        String getValue() {
            return this.value;
        }
    }

    public static  MraidCommand create(String commandName, Map<String, String> params, MraidView adView) {
        return instance.createCommand(commandName, params, adView);
    }

    /**
     * Every call builds a fresh command object; nothing is cached, and the params map and view are
     * handed on as given.
     */
    protected MraidCommand createCommand(String commandName,  Map<String, String> params,  MraidView adView) {
        CommandType type = CommandType.fromValue(commandName);
        switch (type) {
            case CLOSE:
                return new CloseCommand(params, adView);
            case EXPAND:
                return new ExpandCommand(params, adView);
            case USECUSTOMCLOSE:
                return new UseCustomCloseCommand(params, adView);
            case OPEN:
                return new OpenCommand(params, adView);
            case RESIZE:
                return new ResizeCommand(params, adView);
            case GET_RESIZE_PROPERTIES:
                return new GetResizePropertiesCommand(params, adView);
            case SET_RESIZE_PROPERTIES:
                return new SetResizePropertiesCommand(params, adView);
            case PLAY_VIDEO:
                return new PlayVideoCommand(params, adView);
            case STORE_PICTURE:
                return new StorePictureCommand(params, adView);
            case GET_CURRENT_POSITION:
                return new GetCurrentPositionCommand(params, adView);
            case GET_DEFAULT_POSITION:
                return new GetDefaultPositionCommand(params, adView);
            case GET_MAX_SIZE:
                return new GetMaxSizeCommand(params, adView);
            case GET_SCREEN_SIZE:
                return new GetScreenSizeCommand(params, adView);
            case CREATE_CALENDAR_EVENT:
                return new CalendarEventCommand(params, adView);
            case SEND_MSG:
                return new SendCommand(params, adView);
            // Unrecognised names produce null rather than a no-op command.
            case UNSPECIFIED:
                return null;
            default:
                return null;
        }

    }
}
