/*
 * Holds attribute resource ids as fixed integer values, plus the enter and exit animation ids read
 * from the generated R class.
 */
package app.resid;

import com.velreren.video.speaker.R;

public final class AttrIds{
    public static int attrIdA = 0x7f01000e;
    public static int attrIdB = 0x7f01000f;
    public static int attrIdC = 0x7f010010;
    public static int attrIdD = 0x7f010011;
    public static int attrIdE = 0x7f010012;
    public static int attrIdF = 0x7f010013;
    public static int attrIdG = 0x7f010015;
    public static int attrIdH = 0x7f01006f;

    public static int ENTER_ANIM = R.anim.enter_anim;
    public static int EXIT_ANIM = R.anim.exit_anim;
}
