/*
 * Turns an ExceptionParams into a BizReportable, or returns null when nothing should be reported.
 * convert drops null or invalid params. Business errors go to a subclass hook and then fall back
 * to a QYBizException wrapper. System errors go to their own hook, then to the shared static
 * classifier list, then to a BizRuntimeException wrapper. A ClassifyState for each conversion
 * records an ignorable match found by a hook, which skips the fallback so the result stays null.
 */
package org.velreren.android.bizexception;

import java.util.LinkedList;
import java.util.List;

import org.velreren.android.bizexception.classifier.QYBizException;
import org.velreren.android.bizexception.classifier.QYClassCastException;
import org.velreren.android.bizexception.classifier.QYClassNotFoundException;
import org.velreren.android.bizexception.classifier.QYConcurrentException;
import org.velreren.android.bizexception.classifier.QYIllegalStateException;
import org.velreren.android.bizexception.classifier.QYIndexOutofBoundsException;
import org.velreren.android.bizexception.classifier.QYInflateException;
import org.velreren.android.bizexception.classifier.QYNullPointerException;
import org.velreren.android.bizexception.classifier.QYOutOfMemoryError;
import org.velreren.android.bizexception.classifier.QYResourcesException;

public class ExceptionConverter<T extends ExceptionParams> {

    /**
     * Shared by all instances and filled once at class load. applyClassifiers walks it in this
     * order, so the first matching classifier decides.
     */
    protected static LinkedList<ExceptionClassifier> classifiers = new LinkedList<>();
    static {
        classifiers.add(new QYClassCastException.ClassCastClassifier());
        classifiers.add(new QYClassNotFoundException.ClassNotFoundClassifier());
        classifiers.add(new QYConcurrentException.ConcurrentClassifier());
        classifiers.add(new QYIndexOutofBoundsException.IndexOutOfBoundsClassifier());
        classifiers.add(new QYInflateException.InflateClassifier());
        classifiers.add(new QYIllegalStateException.IllegalStateClassifier());
        classifiers.add(new QYNullPointerException.NullPointerClassifier());
        classifiers.add(new QYOutOfMemoryError.OutOfMemoryClassifier());
        classifiers.add(new QYResourcesException.ResourcesClassifier());
    }

    /**
     *
     * @param params;       该异常的属性
     *
     * @return 系统异常
     */
    private BizReportable convertSystemThrowable(T params) {
        // A fresh state for each call, so the handled flag never carries over between conversions.
        ClassifyState state = new ClassifyState();

        BizReportable bizException = matchSystemClassifier(params, state);

        //最终仍未分类
        if (bizException == null && !state.isHandled()) {
            bizException = wrapAsSystemException(params, state);
        }

        return bizException;
    }

    /**
     *
     * @param params;       业务异常的参数
     *
     * @return 可判定业务异常
     */
    private BizReportable convertBizThrowable(T params) {

        ClassifyState state = new ClassifyState();

        BizReportable bizException = matchBizClassifier(params, state);

        // Here handled can only come from matchBizClassifier; the business path never consults the
        // static classifier list.
        if (bizException == null && !state.isHandled()) {
            bizException = wrapAsBizException(params);
        }

        return bizException;
    }

    /**
     * 对上报异常分类：
     * 1、首先通过{@link ExceptionParams#isSystemError()}，将上报对象区分业务异常或者系统异常；
     * 2、如果是业务异常，使用{@link #matchBizClassifier(ExceptionParams, ClassifyState)}进行分类
     * 2.1、如果没有分类，兜底使用{@link #wrapAsBizException(ExceptionParams)}转化异常；
     * 3、如果是系统异常，使用{@link #matchSystemClassifier(ExceptionParams, ClassifyState)}进行分类；
     * 3.1、如果没有分类，兜底使用{@link #wrapAsSystemException(ExceptionParams, ClassifyState)}转化异常；
     *
     * @param params;       异常参数
     *
     * @return 一劳永逸，输出BizReportable：既可以上报自定义异常，也可以通过设置{@link BizReportable#setBizMessage(String msg)}上报业务文本
     */
    public final BizReportable convert(T params) {
        // For DefaultExceptionParams, isValid also applies sampling, so an unsampled report stops
        // here with null.
        if (params == null || !params.isValid()) {
            return null;
        }

        if (!params.isSystemError()) {
            return convertBizThrowable(params);
        }
        return convertSystemThrowable(params);
    }

    /**
     *
     * @param params;           异常参数
     * @param classifyState;    分类辅助说明类
     *
     * @return 业务异常转化为自定义上报异常
     */
    protected BizReportable matchBizClassifier(T params, ClassifyState classifyState) {
        // Subclass hook. The base returns null, so business errors fall through to
        // wrapAsBizException unless an override marks the state handled.
        return null;
    }

    /**
     *
     * @param params;           异常参数
     * @param classifyState;    分类辅助说明类
     *
     * @return 系统异常转化为自定义上报异常
     */
    protected BizReportable matchSystemClassifier(T params, ClassifyState classifyState) {
        // Subclass hook. Returning null leaves system errors to the static classifier list and
        // then to the BizRuntimeException wrapper.
        return null;
    }

    /**
     *
     * @param params;           异常参数
     * @param classifiers;      {@link ExceptionClassifier}
     * @param classifyState;    分类辅助说明类
     *
     * @return 通过预先定义classifiers将其转化为业务异常
     */
    protected final BizReportable applyClassifiers(T params, List<ExceptionClassifier> classifiers, ClassifyState classifyState) {
        if (params == null || classifiers == null || classifiers.isEmpty()) {
            return null;
        }

        // The first classifier whose matches is true decides; later ones are not tried, even when
        // that first one only marks the state handled.
        for (ExceptionClassifier classify : classifiers) {
            if (classify.matches(params)) {
                if (!classify.isIgnorable(params)) {
                    // The second argument is the built message text from params.getMessage, passed
                    // in toBizException's scene parameter.
                    return classify.toBizException(params.getThrowable(), params.getMessage());
                } else {
                    classifyState.markHandled();
                    break;
                }
            }
        }

        return null;
    }


    /**
     *
     * @param params;           异常参数
     *
     * @return 兜底生成系统异常
     */
    private BizReportable wrapAsSystemException(T params, ClassifyState state) {
        // Any null result here, including the null from an ignorable match, leads to the
        // BizRuntimeException wrapper, because only the returned value is checked.
        BizReportable bizException = applyClassifiers(params, classifiers, state);
        if (bizException == null) {
            /** Wrapped as {@link BizRuntimeException} */
            bizException = new BizRuntimeException(params.getThrowable());
            bizException.setBizMessage(params.getMessage());
        }
        return bizException;
    }

    /**
     *
     * @param params;           异常参数
     *
     * @return 兜底生成业务异常
     */
    private BizReportable wrapAsBizException(T params) {
        /** Wrapped as {@link QYBizException} */
        BizReportable bizException = new QYBizException(params.getThrowable());
        bizException.setBizMessage(params.getMessage());
        return bizException;
    }

    /**
     * Mutable flag passed between a conversion's steps; markHandled is one-way and nothing resets
     * it.
     */
    public static class ClassifyState {
        private boolean handled = false;

        public void markHandled() {
            handled = true;
        }

        public boolean isHandled() {
            return handled;
        }
    }
}
