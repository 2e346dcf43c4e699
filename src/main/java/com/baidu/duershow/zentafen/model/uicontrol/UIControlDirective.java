/*
 * Serializable UI display-control directive made of a target URL and a parameter block.
 */
package com.baidu.duershow.zentafen.model.uicontrol;

import java.io.Serializable;

/**
 * ui显示控制指令
 */
public class UIControlDirective implements Serializable {

    public String url;
    public Params params;

    /**
     * Directive parameters: action, content, by, direction, a numeric target and the call type.
     */
    public static class Params implements Serializable {
        public String action;

        public String content;

        public String by;
        public String direction;
        /**
         * Defaults to Long.MAX_VALUE when the field is never assigned.
         */
        public long to = Long.MAX_VALUE;

        //电话界面，调起呼叫时候区分多卡
        public String call_phone_type;
    }

}
