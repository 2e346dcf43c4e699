/*
 * Serializable reply to a voice-interaction callback, echoing the incoming call payload's token,
 * params and package name together with a success flag and a response map.
 */
package com.baidu.duershow.zentafen.model.event;

import com.baidu.duershow.zentafen.model.payload.ZentaFenCallPayload;

import java.io.Serializable;
import java.util.Map;

/**
 * 回调数据实体
 */

public class CallResponseEventData implements Serializable {
    public String token;
    public Map<String, ?> params;
    public String packageName;

    public boolean succeeded;//处理成功/失败
    public Map<String, ?> response;

    public CallResponseEventData() {
    }

    /**
     * Reads fields straight from payload, so payload must not be null; the params map reference is
     * shared with the payload, not copied.
     */
    public CallResponseEventData(ZentaFenCallPayload payload, boolean succeeded, Map<String, ?> response) {
        this.token = payload.token;
        this.params = payload.params;
        this.packageName = payload.packageName;
        this.succeeded = succeeded;
        this.response = response;
    }
}
