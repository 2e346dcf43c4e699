/*
 * Exposes one raw resource id from the generated R class as a static int field.
 */
package app.resources;

import com.velreren.video.speaker.R;

public final class ResIdsPartD {
    public static int idFirst = R.raw.optimizypl;
}
