/*
 * Holds two string resource ids in mutable static ints.
 */
package feedback.ids;

public final class StringIds {
	public static int firstStringId = 2131821305;
	public static int secondStringId = 2131821306;
}
