package org.velreren.android.bizexception.biz;

import org.velreren.android.bizexception.utils.QYExceptionUtils;

/**
 * Business details of a report; a subclass holds them as fields, which go out as JSON.
 */
public abstract class QYExceptionBizMessageDetail implements IQYExceptionBizSerializable {

    @Override
    public String serialize() {
        return QYExceptionUtils.serizlize(this);
    }
}
