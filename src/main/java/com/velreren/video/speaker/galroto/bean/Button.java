/*
 * A meta entry that adds a default marker and an event key; isDefault is true only when is_default
 * is exactly "1".
 */
package com.velreren.video.speaker.galroto.bean;

public class Button extends Meta {

    public String is_default;
    public String event_key;

    public boolean isDefault() {
        return "1".equals(is_default);//如果is_default ，则该button可以作为默认按钮处理
    }

}
