package org.velreren.basecard.common.utils;

import androidx.annotation.NonNull;
import android.text.TextUtils;

public final class CardTextUtils {

	
	private CardTextUtils() {}
	
	/**
	 * 给字符串追加 quantity + 1 个"0"字符
	 * @param value Not Null
	 * @param quantity 新增数目
	 * @return Fixed Length
	 */
	private static String alginCode(@NonNull String value, final int quantity) {
		final StringBuilder newValue = new StringBuilder(value);
		for (int i = 0; i <= quantity; i++) {
			newValue.append("0");
		}
		return newValue.toString();
	}
	

	/**
	 * 预期字符串匹配结果<br>
	 * 不忽略左右空格，区分大小写
	 * @see android.text.TextUtils#equals(CharSequence, CharSequence)
	 */
	public static boolean equals(String ret, String expected) {
		return equals(ret, expected, false, true);
	}

	/**
	 * 预期字符串匹配结果<br>
	 * @param trim 是否需要忽略左右空格 
	 * @param regCase 是否区分大小写，为false时忽略大小写区别
	 * @see android.text.TextUtils#equals(CharSequence, CharSequence)
	 */
	public static boolean equals(String ret, String expected, boolean trim, boolean regCase) {
		// Trimming runs before lowercasing. Null arguments stay null, and two nulls compare equal.
		if (trim) {
			if (ret != null) {
				ret = ret.trim();
			}
			if (expected != null) {
				expected = expected.trim();
			}
		}
		if (!regCase) {
			if (ret != null) {
				ret = ret.toLowerCase();
			}
			if (expected != null) {
				expected = expected.toLowerCase();
			}
		}
		return android.text.TextUtils.equals(ret, expected);
	}
	
	/**
	 * 值判空(isNull || isEmpty || "null")<br>
	 * [排除特殊情况]可以辅助判空字符串对象中是否有"null"特殊值 [a-z]{4}<br>
	 * [解决负面问题]可以忽略左右空格 
	 */
	public static boolean isNullOrEmpty(String value) {
		// Also true for "null" with spaces or in any case: " NULL " trims to length 4 and matches
		// ignoring case.
		return android.text.TextUtils.isEmpty(value) || "null".equals(value)
				|| validLength(value) == 4 && validEquals("null", value);
	}
	
	/**
	 * 字符串长度<br>
	 * [排除负面问题]可以处理 NullPointerException
	 * @see #length(String, boolean, boolean)
	 */
	public static int length(String value) {
		return length(value, false, true);
	}

	/**
	 * 字符串长度<br>
	 * @param trim 是否需要去除左右空格 
	 * @param ignored 对结果无影响，空字符串总返回0
	 * @see android.text.TextUtils#isEmpty(CharSequence)
	 */
	public static int length(String value, boolean trim, boolean ignored) {
		if (value == null) {
			return 0;
		}
		if (!ignored && android.text.TextUtils.isEmpty(value)) {
			return 0;
		}
		if (android.text.TextUtils.isEmpty(value)) {
			return 0;
		}
		if (trim) {
			return value.trim().length();
		}
		return value.length();
	}
	
	/**
	 * 预期字符串匹配结果<br>
	 * [解决负面问题]可以忽略字符串左右空格及大小写区别
	 * @see android.text.TextUtils#equals(CharSequence, CharSequence)
	 */
	public static boolean validEquals(String ret, String expected) {
		return equals(ret, expected, true, false);
	}
	
	/**
	 * 字符串长度<br>
	 * [解决负面问题]可以忽略字符串左右空格 
	 * @see #length(String, boolean, boolean)
	 */
	public static int validLength(String value) {
		return length(value, true, false);
	}
	
	/**
	 * 是否有有效字符串内容<br>
	 * [解决负面问题]可以忽略特殊值 "null"
	 * @see #isNullOrEmpty(String)
	 */
	public static boolean valuable(String value) {
		return !isNullOrEmpty(value);
	}
	
	/**
	 * 预期字符串版本号大小比较<br>
	 * @return
	 * <li>0 => ret == expected<br/>
	 * <li>1 => ret > expected<br/>
	 * <li>-1 => ret < expected<br/>
	 * @see android.text.TextUtils#equals(CharSequence, CharSequence)
	 */
	public static int versionCompare(String ret, String expected) {
		// Equal strings, including two nulls, give 0. Otherwise an empty or null side is the
		// smaller one.
		if (android.text.TextUtils.equals(ret, expected)) {
			return 0;
		}
		if (android.text.TextUtils.isEmpty(ret)) {
			return -1;
		}
		if (android.text.TextUtils.isEmpty(expected)) {
			return 1;
		}
		// Every dot-separated segment must parse as an int, or parseInt throws
		// NumberFormatException. Segments compare as numbers, so "1.10" vs "1.9" gives 1.
		final String[] splitReturned = ret.split("\\.");
		final String[] splitExpected = expected.split("\\.");
		int returnVal = 0;
		for (int i = 0, l = Math.min(splitReturned.length, splitExpected.length); i < l; i++) {
			returnVal = Integer.parseInt(splitReturned[i]) - Integer.parseInt(splitExpected[i]);
			if (returnVal != 0) {
				break;
			}
		}
		// Only the sign of the first differing segment matters. If all shared segments are equal,
		// the side with more segments is larger: "1.2.0" vs "1.2" gives 1. "1.2" vs "1.02" gives
		// 0, because both parse the same.
		if (returnVal > 0) {
			return 1;
		} else if (returnVal < 0) {
			return -1;
		} else if (splitReturned.length > splitExpected.length) {
			return 1;
		} else if (splitReturned.length < splitExpected.length) {
			return -1;
		}
		return returnVal;
	}

}
