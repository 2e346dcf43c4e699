/*
 * Serializable voice-interaction callback request; CallResponseEventData copies its token, params
 * and packageName into the reply.
 */
package com.baidu.duershow.zentafen.model.payload;

import java.io.Serializable;
import java.util.Map;

/**
 * 语音交互回调Payload
 */

public class ZentaFenCallPayload implements Serializable {

    /**
     * 用于标识回调的token
     */
    public String token;

    /**
     * 回调中携带的参数
     */
    public Map<String, ?> params;

    /**
     * Package name that CallResponseEventData echoes back.
     */
    public String packageName;

    /**
     * 是否需要回调
     */
    public boolean needResponse;

}
