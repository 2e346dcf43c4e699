/*
 * Describes a card's split view: class, type, icon class and an invisible flag, where 1 hides it.
 */
package com.velreren.video.speaker.galroto.bean;

import java.io.Serializable;

public class SplitView implements Serializable {

    /**
     * class
     */
    public String _class;

    /**
     * Type
     */
    public int _type;

    /**
     * iconClass
     */
    public String icon_class;

    /**
     * 1 隐藏/0 显示
     */
    public int invisible;
}
