package org.velreren.android.bizexception.classifier;

import org.velreren.android.bizexception.BizException;

/**
 * A reported business exception that no classifier took.
 */
public class QYBizException extends BizException {

    public QYBizException(Throwable cause) {
        super(cause);
    }
}
