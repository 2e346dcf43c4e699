package playerres;

import com.velreren.video.speaker.R;

/** Layout of the tennis buy-info layer. */
public final class Layouts {
    public static int tennisInfoLayer = R.layout.tennis_info_layer;

    private Layouts() {
    }
}
