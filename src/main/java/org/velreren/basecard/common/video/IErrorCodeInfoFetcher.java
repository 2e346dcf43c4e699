package org.velreren.basecard.common.video;

import org.velreren.basecard.common.http.IQueryCallBack;

/**
 * Looks up what to show for a play error code.
 */
public interface IErrorCodeInfoFetcher {

    void getCorrespondingErrorCodeInfo(String errorCode, IQueryCallBack<CardErrorCodeInfo> callBack);
}
