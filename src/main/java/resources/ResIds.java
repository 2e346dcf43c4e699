package resources;

public final class ResIds {

	/**
	 * This is a literal resource id; renumbering resources in a rebuild does not update it.
	 */
	public static int iconResId = 2131231156;

}
