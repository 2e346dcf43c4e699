/*
 * Static holder for view resource ids used to look up widgets. The numbered fields are fixed
 * integers, while the named fields at the end are read from the generated R class and so follow
 * its values.
 */
package app.res;

import com.velreren.video.speaker.R;

public final class ViewIds {
    public static int firstId = 2131296717;
    public static int secondId = 2131296720;
    public static int thirdId = 2131296827;
    public static int fourthId = 2131297857;
    public static int fifthId = 2131298472;
    public static int sixthId = 2131298862;
    public static int seventhId = 2131298863;
    public static int eighthId = 2131298963;
    public static int ninthId = 2131298964;

    /**
     * Ids for the mask text, close, license, rate item and SSL dialog button views.
     */
    public static int MASK_TEXT_VIEW = R.id.mask_text_view;
    public static int closeButton = R.id.close_button;
    public static int licenseButton = R.id.license_button;
    public static int rateName = R.id.rate_name;
    public static int rateVipMark = R.id.rate_vip_mark;
    public static int sslCancelButton = R.id.ssl_cancel_button;
    public static int sslProceedButton = R.id.ssl_proceed_button;
}
