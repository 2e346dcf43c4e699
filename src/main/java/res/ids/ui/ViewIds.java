/*
 * Two view ids are fixed numbers, while first_text and second_text copy the generated R.id values
 * when the class initialises.
 */
package res.ids.ui;

import com.velreren.video.speaker.R;

/**
 * 视图ID
 */
public final class ViewIds {

    public static int playerViewId = 2131299451;

    public static int controlViewId = 2131299452;

    public static int first_text = R.id.first_text;
    public static int second_text = R.id.second_text;
}
