/*
 * Holds drawable resource ids: one fixed numeric id and one read from the generated R class.
 */
package resources;

import com.velreren.video.speaker.R;

public final class ResIds {

	public static int iconResId = 2131231156;

	public static int smallIcon = R.drawable.small_icon;
}
