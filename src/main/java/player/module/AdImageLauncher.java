/*
 * Starts BaseADImgActivity with the given image URL as extra imgUrl.
 */
package player.module;

import android.content.Context;
import android.content.Intent;

import org.velreren.speaker.activity.BaseADImgActivity;

public class AdImageLauncher {

    public static void launchAdImage(String url, Context context) {
        Intent intent = new Intent();
        intent.setClass(context, BaseADImgActivity.class);
        intent.putExtra("imgUrl", url);
        // NEW_TASK lets a non-activity context start it; NO_ANIMATION suppresses the transition.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }
}
