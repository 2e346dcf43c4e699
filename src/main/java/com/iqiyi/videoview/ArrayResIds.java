/*
 * Holds one non-final static int field, arrayLowerA, set from an integer literal.
 */
package com.iqiyi.videoview;

public final class ArrayResIds {
  public static int arrayLowerA = 2130969172;
}
