/*
 * Exposes two view ids from the generated R class as static int fields.
 */
package app.resources;

import com.velreren.video.speaker.R;

public final class ResIdsPartB {
    public static int idFirst = R.id.rl_like_push_up_action_mask;
    public static int idSecond = R.id.rl_like_push_up_count_views;
}
