/*
 * Callback through which a host receives DuerOS call requests and a request to exit the app.
 */
package com.baidu.duershow.zentafen.manager.delegate;

import com.baidu.duershow.zentafen.model.payload.ZentaFenCallPayload;

public interface IDuerOSCallRequest {
    void onCallRequest(ZentaFenCallPayload zentaFenCallPayload);

    void exitApp();
}
