package com.baidu.duershow.zentafen.model.payload;

import java.io.Serializable;

/**
 * 儿童模式 HTTP自定义Payload
 */
public class ChildModePayload extends BaseZentaFenPayload implements Serializable {

    /**
     * 是否开启儿童模式
     */
    public boolean isChildMode;

}
