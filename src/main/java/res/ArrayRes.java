package res;

import com.velreren.video.speaker.R;

/**
 * Array resource ids of the area code list.
 */
public final class ArrayRes {
    public static int regionNames = R.array.region_names;
}
