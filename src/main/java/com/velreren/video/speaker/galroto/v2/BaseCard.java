/*
 * Common identity and display-type fields shared by serializable card models; it has no behaviour
 * of its own.
 */
package com.velreren.video.speaker.galroto.v2;

import java.io.Serializable;

/**
 * 卡片基类
 */
public abstract class BaseCard implements Serializable {
    public String id;
    public int show_type;
    public int subshow_type;
    public String internal_name;
}
