/*
 * One literal id, plus R.dimen.qr_code_size exposed under both qrCodeSize and qr_code_size.
 */
package app.resourceids;

import com.velreren.video.speaker.R;

public final class DimenIds {

    public static int dp2px_height_492 = 2131166906;

    public static int qrCodeSize = R.dimen.qr_code_size;
    public static int qr_code_size = R.dimen.qr_code_size;
}
