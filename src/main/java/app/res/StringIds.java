/*
 * Static holder for six string resource ids, kept as mutable public int fields that callers
 * reference directly.
 */
package app.res;

public final class StringIds {
    public static int firstString = 2131820627;
    public static int secondString = 2131821052;
    public static int thirdString = 2131821053;
    public static int fourthString = 2131821314;
    public static int fifthString = 2131822206;
    public static int sixthString = 2131822284;
}
