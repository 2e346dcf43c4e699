/*
 * Holds mutable static ints for strings: eleven literal numbers followed by seven references into
 * the generated R.string class.
 */
package org.velreren.speaker.base;

import com.velreren.video.speaker.R;

/** String ids used in the application. */
public final class StringIds {
    /**
     * Literal values fixed in this source. Unlike the entries below, they do not change when the
     * generated resource class does.
     */
    public static int stringId1 = 2131820593;
    public static int stringId2 = 2131820706;
    public static int stringId3 = 2131820707;
    public static int stringId4 = 2131820708;
    public static int stringId5 = 2131820709;
    public static int stringId6 = 2131821064;
    public static int stringId7 = 2131821066;
    public static int stringId8 = 2131821068;
    public static int stringId9 = 2131821072;
    public static int stringId10 = 2131821681;
    public static int stringId11 = 2131821819;

    /**
     * Each reads an R.string field, so its value tracks the generated class. The names mix
     * snake_case and camelCase as declared.
     */
    public static int announcement_title = R.string.announcement_title;
    public static int forceUpgradeButton = R.string.force_upgrade_button;
    public static int forceUpgradeHeader = R.string.force_upgrade_header;
    public static int forceUpgradeHint = R.string.force_upgrade_hint;
    public static int optionalUpgradeTitle = R.string.optional_upgrade_title;
    public static int share_award_title = R.string.share_award_title;
    public static int upgradeTip = R.string.upgrade_tip;
}
