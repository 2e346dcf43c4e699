/*
 * Static entry points for reporting exceptions. Each overload fills a QYExceptionMessageBuilder
 * with module, tag, level, a sampling ratio or proportion, optional detail text or business detail
 * and a throwable, then calls report on it. The overload that takes a builder does its work off
 * the caller's thread. It drops null or non-reportable builders, then posts a job that turns the
 * builder into an exception through a lazily created shared factory and reports it. The class
 * cannot be instantiated.
 */
package org.velreren.android.bizexception.utils;

import org.velreren.android.bizexception.IQYExceptionMessageBuilder;
import org.velreren.android.bizexception.QYExceptionFactory;
import org.velreren.android.bizexception.QYExceptionMessageBuilder;
import org.velreren.android.bizexception.biz.QYExceptionBizMessageDetail;
import org.velreren.basecore.jobquequ.JobManagerUtils;

/**
 * 异常上报工具类
 */
public class QYExceptionReportUtils
{
    /**
     * Shared factory, created on first use inside the posted job and reused by every later report.
     */
    private static QYExceptionFactory sFactory;

    private QYExceptionReportUtils()
    {
        // Throws so that even reflective construction fails, and only the static members are
        // usable.
        throw new IllegalStateException("Utility class");
    }

    /**
     * The caller gives the raw ratio, and the detail text is set before the throwable.
     */
    public static void report(int ratio, int level, String module, String tag, String detail,
        Throwable throwable, boolean detailFirst)
    {
        new QYExceptionMessageBuilder()
            .setModule(module)
            .setTag(tag)
            .setLevel(level)
            .setRatio(ratio)
            .setDetail(detail)
            .setThrowable(throwable, detailFirst)
            .report();
    }

    /**
     * Same as the text variant, but a business detail object takes the place of detail text.
     */
    public static void report(int ratio, int level, String module, String tag,
        Throwable throwable, boolean detailFirst, QYExceptionBizMessageDetail biz)
    {
        new QYExceptionMessageBuilder()
            .setModule(module)
            .setTag(tag)
            .setLevel(level)
            .setRatio(ratio)
            .setDetail(biz)
            .setThrowable(throwable, detailFirst)
            .report();
    }

    /**
     * A null throwable reports nothing; otherwise a fixed 10-in-100 proportion and detailFirst
     * true are applied.
     */
    public static void report(int level, String module, String tag, String detail, Throwable throwable)
    {
        if (throwable == null)
        {
            return;
        }
        new QYExceptionMessageBuilder()
            .setModule(module)
            .setTag(tag)
            .setLevel(level)
            .setProportion(10, 100)
            .setDetail(detail)
            .setThrowable(throwable, true)
            .report();
    }

    /**
     * There is no caller throwable, so a new Exception is made here with detailFirst false; its
     * stack trace points at this call.
     */
    public static void report(String module, String tag, int level, int proportionNumerator, int proportionDenominator)
    {
        new QYExceptionMessageBuilder()
            .setModule(module)
            .setTag(tag)
            .setLevel(level)
            .setProportion(proportionNumerator, proportionDenominator)
            .setThrowable(new Exception(), false)
            .report();
    }

    public static void report(String module, String tag, int level, Throwable throwable, boolean detailFirst,
         int proportionNumerator, int proportionDenominator)
    {
        new QYExceptionMessageBuilder()
            .setModule(module)
            .setTag(tag)
            .setLevel(level)
            .setProportion(proportionNumerator, proportionDenominator)
            .setThrowable(throwable, detailFirst)
            .report();
    }

    /**
     * Same synthesized exception as above, with detail text added.
     */
    public static void report(String module, String tag, String detail, int level, int proportionNumerator,
        int proportionDenominator)
    {
        new QYExceptionMessageBuilder()
            .setModule(module)
            .setTag(tag)
            .setLevel(level)
            .setProportion(proportionNumerator, proportionDenominator)
            .setDetail(detail)
            .setThrowable(new Exception(), false)
            .report();
    }

    /**
     * Here the throwable is set before the detail, the reverse of the ratio-based overload.
     */
    public static void report(String module, String tag, String detail, int level, Throwable throwable,
                              boolean detailFirst, int proportionNumerator,
         int proportionDenominator)
    {
        new QYExceptionMessageBuilder()
            .setModule(module)
            .setTag(tag)
            .setLevel(level)
            .setProportion(proportionNumerator, proportionDenominator)
            .setThrowable(throwable, detailFirst)
            .setDetail(detail)
            .report();
    }

    /**
     * Business-detail counterpart of the overload above, with the same order of throwable then
     * detail.
     */
    public static void report(String module, String tag, QYExceptionBizMessageDetail biz, int level,
                              Throwable throwable,
         boolean detailFirst, int proportionNumerator, int proportionDenominator)
    {
        new QYExceptionMessageBuilder()
            .setModule(module)
            .setTag(tag)
            .setLevel(level)
            .setProportion(proportionNumerator, proportionDenominator)
            .setThrowable(throwable, detailFirst)
            .setDetail(biz)
            .report();
    }

    /**
     * Shortcut for caught exceptions: tag "try/catch", level 4 and a 10-in-100 proportion; a null
     * throwable is ignored.
     */
    public static void report(String module, Throwable throwable)
    {
        if (throwable == null)
        {
            return;
        }
        new QYExceptionMessageBuilder()
            .setModule(module)
            .setTag("try/catch")
            .setLevel(4)
            .setProportion(10, 100)
            .setThrowable(throwable, true)
            .report();
    }

    public static void report(final IQYExceptionMessageBuilder builder)
    {
        // The reportable check runs on the caller's thread, so a rejected builder never posts a
        // job.
        if (builder == null || !builder.reportable())
        {
            return;
        }
        // Creating the factory and the exception happen in the posted job named
        // "QYExceptionReportUtils", not on the caller's thread.
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (sFactory == null) {
                    sFactory = new QYExceptionFactory();
                }
                sFactory.createException(builder).report();
            }
        }, "QYExceptionReportUtils");
    }
}
