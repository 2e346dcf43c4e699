/*
 * Helpers for exception reports. They provide a sampling check that decides by random draw whether
 * to report, JSON conversion through a parser that init must install first, and length trimming
 * for meta text and URLs.
 */
package org.velreren.android.bizexception.utils;

import android.text.TextUtils;

import java.util.Random;

import org.velreren.android.bizexception.IQYExceptionJsonParser;
import org.velreren.android.corejar.debug.DebugLog;

public final class QYExceptionUtils
{
    private static final int MAX_META_LENGTH = 150;
    private static final int MAX_URL_LENGTH = 1024;
    /**
     * Null until init runs; until then serizlize returns "".
     */
    private static IQYExceptionJsonParser sParser;

    private QYExceptionUtils()
    {
        throw new IllegalStateException("Utility class");
    }

    public static void init(IQYExceptionJsonParser parser)
    {
        sParser = parser;
    }

    /**
     * Negative values or a numerator above the denominator give false, and equal values (0/0
     * included) give true. Otherwise a draw in [0, denominator) passes when it is at most the
     * numerator; for 10 of 100, draws 0 through 10 pass.
     */
    public static boolean ratioMatch(int numerator, int denominator)
    {
        if (denominator < 0)
        {
            return false;
        }
        if (denominator < numerator || numerator < 0)
        {
            return false;
        }
        if (numerator == denominator)
        {
            return true;
        }
        int rand = new Random().nextInt(denominator);
        return rand <= numerator;
    }

    public static String serizlize(Object object) {
        if (object == null)
        {
            return "";
        }
        if (sParser == null)
        {
            return "";
        }
        try
        {
            return sParser.toJson(object);
        }
        catch (Exception e)
        {
            if (DebugLog.isDebug())
            {
                // In debug builds the parser's failure is rethrown so it surfaces; other builds
                // get "".
                throw e;
            }
            else
            {
                return "";
            }
        }
    }

    public static String trim(String s, int maxLength)
    {
        // Null or empty input returns null, not "".
        if (TextUtils.isEmpty(s))
        {
            return null;
        }
        if (s.length() <= maxLength)
        {
            return s;
        }
        // Keeps maxLength - 1 characters and appends "...": a 200-character string with limit 150
        // becomes 149 characters plus the dots, 152 in all.
        return s.substring(0, maxLength - 1) + "...";
    }

    public static String trimText(String s)
    {
        return trim(s, MAX_META_LENGTH);
    }

    public static String trimURL(String s)
    {
        return trim(s, MAX_URL_LENGTH);
    }
}
