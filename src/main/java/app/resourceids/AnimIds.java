package app.resourceids;

import com.velreren.video.speaker.R;

/** Animations of the checkout screens. */
public final class AnimIds {
    /** The refresh button's spin while a new QR code loads. */
    public static final int refreshRotation = R.anim.refresh_rotate;

    private AnimIds() {
    }
}
