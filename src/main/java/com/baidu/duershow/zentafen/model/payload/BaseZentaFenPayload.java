package com.baidu.duershow.zentafen.model.payload;

import java.io.Serializable;

/**
 * HTTP自定义Payload的基类
 */
class BaseZentaFenPayload implements Serializable {
    //该字段仅内部使用，不需要设置或取值。
    public String originJson;
}
