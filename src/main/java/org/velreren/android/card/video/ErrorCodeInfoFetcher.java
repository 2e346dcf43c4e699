/*
 * Looks up display details for an error code through ErrorCodeUtil and returns them as a
 * CardErrorCodeInfo. Inside ErrorCodeUtil's callback, the looked-up entity is copied field by
 * field into the card model. The caller's IQueryCallBack then receives that model, with null as
 * the first argument.
 */
package org.velreren.android.card.video;

import org.velreren.basecard.common.http.IQueryCallBack;
import org.velreren.basecard.common.video.CardErrorCodeInfo;
import org.velreren.basecard.common.video.IErrorCodeInfoFetcher;
import org.velreren.basecore.concurrentInfo.ErrorCodeInfoReturn;
import org.velreren.basecore.concurrentInfo.ErrorCodeUtil;

public class ErrorCodeInfoFetcher implements IErrorCodeInfoFetcher {

    public ErrorCodeInfoFetcher() {

    }

    public void getCorrespondingErrorCodeInfo(String errorCode, final IQueryCallBack<CardErrorCodeInfo> callBack) {
        // The second argument is passed as null. The result reaches the caller only through this
        // callback, since the method itself returns nothing.
        ErrorCodeUtil.getCorrespondingErrorCodeInfo(errorCode, null, new ErrorCodeUtil.Callback<ErrorCodeInfoReturn.ErrorCodeInfo>() {
            public void onCallback(ErrorCodeInfoReturn.ErrorCodeInfo entity) {
                CardErrorCodeInfo codeInfo;
                if (entity != null) {
                    codeInfo = new CardErrorCodeInfo();
                    codeInfo.button_name = entity.button_name;
                    codeInfo.button_name_new = entity.button_name_new;
                    codeInfo.button_name_new_traditional = entity.button_name_new_traditional;
                    codeInfo.button_name_traditional = entity.button_name_traditional;
                    codeInfo.entity_url = entity.entity_url;
                    codeInfo.mbd_error_code = entity.mbd_error_code;
                    codeInfo.platform = entity.platform;
                    codeInfo.proper_title = entity.proper_title;
                    codeInfo.proper_title_traditional = entity.proper_title_traditional;
                    codeInfo.unfreeze_time_max = entity.unfreeze_time_max;
                    codeInfo.unfreeze_time_min = entity.unfreeze_time_min;
                    codeInfo.url_new = entity.url_new;
                } else {
                    // A missing entity is forwarded as a null result rather than an empty model,
                    // so receivers must handle null.
                    codeInfo = null;
                }

                // A null callBack is allowed; the looked-up data is then dropped.
                if (callBack != null) {
                    callBack.onResult(null, codeInfo);
                }
            }
        });
    }

}
