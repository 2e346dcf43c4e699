package security2;

/**
 * Key segments used to assemble the AES-CBC key and IV.
 *
 * key   = keyPartA + keyPartB + keyPartC + keyPartD + keyPartE + keyPartF + keyPartG + keyPartH
 * iv    = keyPartG + keyPartA + keyPartF + keyPartE + keyPartD + keyPartC + keyPartH + keyPartB
 */
public class KeySegments {
	public static String keyPartA = "";
	public static String keyPartB = "KEY_PART_B";
	public static String keyPartC = "KEY_PART_C";
	public static String keyPartD = "";
	public static String keyPartE = "";
	public static String keyPartF = "";
	public static String keyPartG = "";
	public static String keyPartH = "";
}
