/*
 * Public static, mutable slot ID and key strings. The class holds no logic.
 */
package app.vip;

public class AppIds {

	public static String slotIdOne = "14023831010000000000";
	public static String slotIdTwo = "14023331010000000000";

	public static String keyC = "9401a27381055ceb";
	public static String keyD = "b03e3f1302b0217f";
}
