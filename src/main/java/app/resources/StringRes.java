package app.resources;

import com.velreren.video.speaker.R;

/** Texts of the account screens. */
public final class StringRes {
    public static final int loading = R.string.loading;

    private StringRes() {
    }
}
