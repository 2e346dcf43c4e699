/*
 * Holds a single layout resource id in a mutable static int.
 */
package feedback.ids;

public final class LayoutIds {
	public static int feedbackLayoutId = 2131166928;
}
