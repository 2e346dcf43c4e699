package org.velreren.android.bizexception;

import android.text.TextUtils;

import org.velreren.android.bizexception.biz.QYExceptionBizMessageDetail;
import org.velreren.android.bizexception.utils.QYExceptionReportUtils;
import org.velreren.android.bizexception.utils.QYExceptionUtils;

/**
 * Builds an exception report: level, module, tag, description, details, throwable and the share
 * of the events sampled; report() hands it to QYExceptionReportUtils.
 */
public class QYExceptionMessageBuilder implements IQYExceptionMessageBuilder {

    private int level = 3;
    private String module;
    private String tag;
    private String desc;
    private String detail;
    private QYExceptionBizMessageDetail bizDetail;
    private Throwable throwable;
    private boolean detailFirst;
    private int proportionNumerator = 1;
    private int proportionDenominator = 1;

    public QYExceptionMessageBuilder setLevel(int level) {
        this.level = level;
        return this;
    }

    public QYExceptionMessageBuilder setModule(String module) {
        this.module = module;
        return this;
    }

    public QYExceptionMessageBuilder setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public QYExceptionMessageBuilder setDesc(String desc) {
        this.desc = desc;
        return this;
    }

    public QYExceptionMessageBuilder setDetail(String detail) {
        this.detail = detail;
        return this;
    }

    public QYExceptionMessageBuilder setDetail(QYExceptionBizMessageDetail detail) {
        this.bizDetail = detail;
        return this;
    }

    /** detailFirst: the details go before the description. */
    public QYExceptionMessageBuilder setThrowable(Throwable throwable, boolean detailFirst) {
        this.throwable = throwable;
        this.detailFirst = detailFirst;
        return this;
    }

    /** Reports numerator out of denominator of the events. */
    public QYExceptionMessageBuilder setProportion(int numerator, int denominator) {
        this.proportionNumerator = numerator;
        this.proportionDenominator = denominator;
        return this;
    }

    /** Reports ratio out of 100 of the events. */
    public QYExceptionMessageBuilder setRatio(int ratio) {
        return setProportion(ratio, 100);
    }

    public void report() {
        QYExceptionReportUtils.report(this);
    }

    @Override
    public boolean reportable() {
        return !TextUtils.isEmpty(module) && QYExceptionUtils.ratioMatch(proportionNumerator, proportionDenominator);
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public String getModule() {
        return module;
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public String getDesc() {
        return desc;
    }

    @Override
    public String getDetail() {
        return detail;
    }

    @Override
    public QYExceptionBizMessageDetail getBizDetail() {
        return bizDetail;
    }

    @Override
    public Throwable getThrowable() {
        return throwable;
    }

    @Override
    public boolean isDetailFirst() {
        return detailFirst;
    }
}
