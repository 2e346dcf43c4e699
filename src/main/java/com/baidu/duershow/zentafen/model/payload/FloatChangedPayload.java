package com.baidu.duershow.zentafen.model.payload;

import java.io.Serializable;

/**
 * 浮层的显示/隐藏
 * <p>
 * IS_TOUCHING : true 显示
 * IS_TOUCHING : false 隐藏
 */
public class FloatChangedPayload extends BaseZentaFenPayload implements Serializable {

    /**
     * Defaults to false, which the class note says means hidden.
     */
    public boolean isTouching;
}
