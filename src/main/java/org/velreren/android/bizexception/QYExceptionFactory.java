package org.velreren.android.bizexception;

import android.text.TextUtils;

import org.velreren.android.bizexception.biz.QYExceptionBizMessage;
import org.velreren.android.bizexception.classifier.QYBizException;
import org.velreren.android.bizexception.utils.QYExceptionUtils;

/**
 * Makes the reportable exception of a report: its throwable (else one made of the description),
 * with the report's level, module, tag and details as the business message.
 */
public class QYExceptionFactory {

    public BizReportable createException(IQYExceptionMessageBuilder builder) {
        Throwable cause = builder.getThrowable() != null ? builder.getThrowable()
                : new Exception(QYExceptionUtils.trimText(builder.getDesc()));
        String message = new QYExceptionBizMessage()
                .setLevel(builder.getLevel())
                .setModule(builder.getModule())
                .setTag(builder.getTag())
                .setDetail(builder.getBizDetail())
                .serialize();
        String detail = builder.getDetail();
        if (!TextUtils.isEmpty(detail)) {
            message = builder.isDetailFirst() ? detail + "\n" + message : message + "\n" + detail;
        }
        return new QYBizException(cause).setBizMessage(message);
    }
}
