/*
 * Serves the base set of theme values for UI components: text styles, color sets, shadows, a
 * gradient and float sizes. Most getters forward straight to the ComponentStyleDefaults singleton,
 * and the shadow getters forward to ShadowPresets. The few size getters wrap a literal or a
 * default through Sizing and return its getSize(). The class declares no fields, so every call
 * re-reads the singletons and builds any Sizing or UIGradient afresh. The closing block of getters
 * only throws; DefaultTheme overrides each of them, and ClassicTheme, CompactTheme, DarkTheme and
 * LightTheme all extend DefaultTheme.
 */
package app.ui.theme;

import app.ui.sizing.Sizing;
import app.style2.BaseStyleSheet;
import app.style2.ComponentStyleDefaults;

public class BaseTheme extends BaseStyleSheet {

    /**
     * Each numbered text style getter returns whatever ComponentStyleDefaults.INSTANCE holds under
     * the same number, with no caching here, so a change in the defaults reaches every theme that
     * does not override the getter. The getters run from 40 to 50 first, then interleave 51 to 84
     * with 1 to 39; the order in the source has no effect on behavior.
     */
    public TextStyle getTextStyle40() {
        return ComponentStyleDefaults.INSTANCE.getTextStyle40();
    }

    public TextStyle getTextStyle41() {
        return ComponentStyleDefaults.INSTANCE.getTextStyle41();
    }

    public TextStyle getTextStyle42() {
        return ComponentStyleDefaults.INSTANCE.getTextStyle42();
    }

    public TextStyle getTextStyle43() {
        return ComponentStyleDefaults.INSTANCE.getTextStyle43();
    }

    public TextStyle getTextStyle44() {
        return ComponentStyleDefaults.INSTANCE.getTextStyle44();
    }

    public TextStyle getTextStyle45() {
        return ComponentStyleDefaults.INSTANCE.getTextStyle45();
    }

    public TextStyle getTextStyle46() {
        return ComponentStyleDefaults.INSTANCE.getTextStyle46();
    }

    public TextStyle getTextStyle47() {
        return ComponentStyleDefaults.INSTANCE.getTextStyle47();
    }

    public TextStyle getTextStyle48() {
        return ComponentStyleDefaults.INSTANCE.getTextStyle48();
    }

    public TextStyle getTextStyle49() {
        return ComponentStyleDefaults.INSTANCE.getTextStyle49();
    }

    public TextStyle getTextStyle50() {
        return ComponentStyleDefaults.INSTANCE.getTextStyle50();
    }

    /**
     * Parses the literal "72px" through Sizing.fromString on every call and returns that Sizing's
     * getSize(), so the float is whatever Sizing derives from the string. The sizes in
     * DefaultTheme instead start from a float through Sizing.fromFloat, so changing the format or
     * unit handling in Sizing can affect this getter and getSize8 differently from those.
     */
    public float getSize72() {
        ShadowPresets presets = ShadowPresets.INSTANCE;
        return Sizing.fromString("72px")
                .getSize();
    }

    public TextStyle getTextStyle51() {
        return ComponentStyleDefaults.INSTANCE.getTextStyle51();
    }

    /**
     * Unlike the fixed sizes, the input comes from ComponentStyleDefaults, so the result follows
     * that value through Sizing.fromFloat rather than a literal.
     */
    public float getOffsetM() {
        return Sizing.fromFloat(
                        ComponentStyleDefaults.INSTANCE.getOffsetM()
                ).getSize();
    }

    public TextStyle getTextStyle52() {
        return ComponentStyleDefaults.INSTANCE.getTextStyle52();
    }

    public TextStyle getTextStyle1() {
        return ComponentStyleDefaults.INSTANCE.getTextStyle1();
    }

    public TextStyle getTextStyle53() {
        return ComponentStyleDefaults.INSTANCE.getTextStyle53();
    }

    public TextStyle getTextStyle2() {
        return ComponentStyleDefaults.INSTANCE.getTextStyle2();
    }

    public TextStyle getTextStyle54() {
        return ComponentStyleDefaults.INSTANCE.getTextStyle54();
    }

    public TextStyle getTextStyle3() {
        return ComponentStyleDefaults.INSTANCE.getTextStyle3();
    }

    public TextStyle getTextStyle55() {
        return ComponentStyleDefaults.INSTANCE.getTextStyle55();
    }

    public TextStyle getTextStyle4() {
        return ComponentStyleDefaults.INSTANCE.getTextStyle4();
    }

    public TextStyle getTextStyle56() {
        return ComponentStyleDefaults.INSTANCE.getTextStyle56();
    }

    public TextStyle getTextStyle5() {
        return ComponentStyleDefaults.INSTANCE.getTextStyle5();
    }

    public TextStyle getTextStyle57() {
        return ComponentStyleDefaults.INSTANCE.getTextStyle57();
    }

    public TextStyle getTextStyle6() {
        return ComponentStyleDefaults.INSTANCE.getTextStyle6();
    }

    public TextStyle getTextStyle58() {
        return ComponentStyleDefaults.INSTANCE.getTextStyle58();
    }

    public TextStyle getTextStyle7() {
        return ComponentStyleDefaults.INSTANCE.getTextStyle7();
    }

    public TextStyle getTextStyle59() {
        return ComponentStyleDefaults.INSTANCE.getTextStyle59();
    }

    public TextStyle getTextStyle8() {
        return ComponentStyleDefaults.INSTANCE.getTextStyle8();
    }

    public TextStyle getTextStyle60() {
        return ComponentStyleDefaults.INSTANCE.getTextStyle60();
    }

    public TextStyle getTextStyle9() {
        return ComponentStyleDefaults.INSTANCE.getTextStyle9();
    }

    public TextStyle getTextStyle61() {
        return ComponentStyleDefaults.INSTANCE.getTextStyle61();
    }

    public TextStyle getTextStyle10() {
        return ComponentStyleDefaults.INSTANCE.getTextStyle10();
    }

    public TextStyle getTextStyle62() {
        return ComponentStyleDefaults.INSTANCE.getTextStyle62();
    }

    public TextStyle getTextStyle11() {
        return ComponentStyleDefaults.INSTANCE.getTextStyle11();
    }

    public TextStyle getTextStyle63() {
        return ComponentStyleDefaults.INSTANCE.getTextStyle63();
    }

    public TextStyle getTextStyle12() {
        return ComponentStyleDefaults.INSTANCE.getTextStyle12();
    }

    public TextStyle getTextStyle64() {
        return ComponentStyleDefaults.INSTANCE.getTextStyle64();
    }

    public TextStyle getTextStyle13() {
        return ComponentStyleDefaults.INSTANCE.getTextStyle13();
    }

    public TextStyle getTextStyle65() {
        return ComponentStyleDefaults.INSTANCE.getTextStyle65();
    }

    public TextStyle getTextStyle14() {
        return ComponentStyleDefaults.INSTANCE.getTextStyle14();
    }

    public TextStyle getTextStyle66() {
        return ComponentStyleDefaults.INSTANCE.getTextStyle66();
    }

    /**
     * Numbered color sets 1 to 4 are plain delegations here, and DefaultTheme adds 5 and 6 the
     * same way, while the lettered color sets further down are left to subclasses.
     */
    public UIColor getColorSet1() {
        return ComponentStyleDefaults.INSTANCE.getColorSet1();
    }

    public TextStyle getTextStyle15() {
        return ComponentStyleDefaults.INSTANCE.getTextStyle15();
    }

    public TextStyle getTextStyle67() {
        return ComponentStyleDefaults.INSTANCE.getTextStyle67();
    }

    public UIColor getColorSet2() {
        return ComponentStyleDefaults.INSTANCE.getColorSet2();
    }

    public TextStyle getTextStyle16() {
        return ComponentStyleDefaults.INSTANCE.getTextStyle16();
    }

    public TextStyle getTextStyle68() {
        return ComponentStyleDefaults.INSTANCE.getTextStyle68();
    }

    public TextStyle getTextStyle17() {
        return ComponentStyleDefaults.INSTANCE.getTextStyle17();
    }

    public TextStyle getTextStyle69() {
        return ComponentStyleDefaults.INSTANCE.getTextStyle69();
    }

    public TextStyle getTextStyle18() {
        return ComponentStyleDefaults.INSTANCE.getTextStyle18();
    }

    public TextStyle getTextStyle70() {
        return ComponentStyleDefaults.INSTANCE.getTextStyle70();
    }

    public TextStyle getTextStyle19() {
        return ComponentStyleDefaults.INSTANCE.getTextStyle19();
    }

    public TextStyle getTextStyle71() {
        return ComponentStyleDefaults.INSTANCE.getTextStyle71();
    }

    public TextStyle getTextStyle20() {
        return ComponentStyleDefaults.INSTANCE.getTextStyle20();
    }

    public TextStyle getTextStyle72() {
        return ComponentStyleDefaults.INSTANCE.getTextStyle72();
    }

    public TextStyle getTextStyle21() {
        return ComponentStyleDefaults.INSTANCE.getTextStyle21();
    }

    public TextStyle getTextStyle73() {
        return ComponentStyleDefaults.INSTANCE.getTextStyle73();
    }

    public TextStyle getTextStyle22() {
        return ComponentStyleDefaults.INSTANCE.getTextStyle22();
    }

    public TextStyle getTextStyle74() {
        return ComponentStyleDefaults.INSTANCE.getTextStyle74();
    }

    public TextStyle getTextStyle23() {
        return ComponentStyleDefaults.INSTANCE.getTextStyle23();
    }

    public TextStyle getTextStyle75() {
        return ComponentStyleDefaults.INSTANCE.getTextStyle75();
    }

    public TextStyle getTextStyle24() {
        return ComponentStyleDefaults.INSTANCE.getTextStyle24();
    }

    public TextStyle getTextStyle76() {
        return ComponentStyleDefaults.INSTANCE.getTextStyle76();
    }

    public TextStyle getTextStyle25() {
        return ComponentStyleDefaults.INSTANCE.getTextStyle25();
    }

    public TextStyle getTextStyle77() {
        return ComponentStyleDefaults.INSTANCE.getTextStyle77();
    }

    public TextStyle getTextStyle26() {
        return ComponentStyleDefaults.INSTANCE.getTextStyle26();
    }

    public TextStyle getTextStyle78() {
        return ComponentStyleDefaults.INSTANCE.getTextStyle78();
    }

    public TextStyle getTextStyle27() {
        return ComponentStyleDefaults.INSTANCE.getTextStyle27();
    }

    public TextStyle getTextStyle79() {
        return ComponentStyleDefaults.INSTANCE.getTextStyle79();
    }

    public TextStyle getTextStyle28() {
        return ComponentStyleDefaults.INSTANCE.getTextStyle28();
    }

    public TextStyle getTextStyle80() {
        return ComponentStyleDefaults.INSTANCE.getTextStyle80();
    }

    public TextStyle getTextStyle29() {
        return ComponentStyleDefaults.INSTANCE.getTextStyle29();
    }

    public TextStyle getTextStyle81() {
        return ComponentStyleDefaults.INSTANCE.getTextStyle81();
    }

    /**
     * Builds a new gradient on each call from the colors of getGradientDefault(), which is
     * virtual, so the colors come from whichever override is in effect; on a plain BaseTheme that
     * call throws before anything is built. Only the colors are reused: the stops 0, 0.5 and 1 and
     * the final 90 are fixed here, so with LightTheme, whose own default uses stops 0 and 1, this
     * method keeps its colors but puts them at these three stops instead.
     */
    public UIGradient getGradientEvenStops() {
        return new UIGradient(getGradientDefault().getColors(), new float[]{0f, 0.5f, 1f}, 90);
    }

    public TextStyle getTextStyle30() {
        return ComponentStyleDefaults.INSTANCE.getTextStyle30();
    }

    public TextStyle getTextStyle82() {
        return ComponentStyleDefaults.INSTANCE.getTextStyle82();
    }

    public TextStyle getTextStyle31() {
        return ComponentStyleDefaults.INSTANCE.getTextStyle31();
    }

    public TextStyle getTextStyle83() {
        return ComponentStyleDefaults.INSTANCE.getTextStyle83();
    }

    public UIColor getColorSet3() {
        return ComponentStyleDefaults.INSTANCE.getColorSet3();
    }

    public TextStyle getTextStyle32() {
        return ComponentStyleDefaults.INSTANCE.getTextStyle32();
    }

    public TextStyle getTextStyle84() {
        return ComponentStyleDefaults.INSTANCE.getTextStyle84();
    }

    public TextStyle getTextStyle33() {
        return ComponentStyleDefaults.INSTANCE.getTextStyle33();
    }

    public TextStyle getTextStyle34() {
        return ComponentStyleDefaults.INSTANCE.getTextStyle34();
    }

    public UIColor getColorSet4() {
        return ComponentStyleDefaults.INSTANCE.getColorSet4();
    }

    public TextStyle getTextStyle35() {
        return ComponentStyleDefaults.INSTANCE.getTextStyle35();
    }

    /**
     * Same pattern as getSize72, with "8px". DefaultTheme.getSize8Alt reaches a size through
     * Sizing.fromFloat(8f) instead, and the two are computed separately.
     */
    public float getSize8() {
        ShadowPresets presets = ShadowPresets.INSTANCE;
        return Sizing.fromString("8px")
                .getSize();
    }

    public TextStyle getTextStyle36() {
        return ComponentStyleDefaults.INSTANCE.getTextStyle36();
    }

    /**
     * Shadow getters forward to the ShadowPresets singleton; since Shadow compares by value,
     * equals can tell whether two results carry the same radius, offsets and color even when they
     * are different instances.
     */
    public Shadow getShadowDp01() {
        return ShadowPresets.INSTANCE.getShadowDp01();
    }

    public TextStyle getTextStyle37() {
        return ComponentStyleDefaults.INSTANCE.getTextStyle37();
    }

    public Shadow getShadowDp02() {
        return ShadowPresets.INSTANCE.getShadowDp02();
    }

    public TextStyle getTextStyle38() {
        return ComponentStyleDefaults.INSTANCE.getTextStyle38();
    }

    public Shadow getShadowDp03() {
        return ShadowPresets.INSTANCE.getShadowDp03();
    }

    public TextStyle getTextStyle39() {
        return ComponentStyleDefaults.INSTANCE.getTextStyle39();
    }

    // Implemented by subclasses; the base versions throw.

    public UIColor getColorSetA() {
        // throw null raises a NullPointerException, so a call that reaches any of these bodies
        // fails with that exception instead of returning a default, and methods in this class that
        // call them, such as getGradientEvenStops, fail the same way.
        throw null;
    }

    /**
     * The plain size getters in this block have no value here; DefaultTheme gives each one the
     * number in its name through Sizing.fromFloat, for example getSize10 returns
     * Sizing.fromFloat(10f).getSize().
     */
    public float getSize2() {
        throw null;
    }

    public UIColor getColorSetB() {
        throw null;
    }

    public float getSize4() {
        throw null;
    }

    public UIColor getColorSetC() {
        throw null;
    }

    public float getSize6() {
        throw null;
    }

    public UIColor getColorSetD() {
        throw null;
    }

    public float getSize10() {
        throw null;
    }

    public UIColor getColorSetE() {
        throw null;
    }

    public float getSize12() {
        throw null;
    }

    public UIColor getColorSetF() {
        throw null;
    }

    public float getSize14() {
        throw null;
    }

    public UIColor getColorSetG() {
        throw null;
    }

    public float getSize16() {
        throw null;
    }

    /**
     * Once DefaultTheme overrides them, the lettered offsets H to L follow the same pattern as
     * getOffsetM, each reading its own matching getter on ComponentStyleDefaults.
     */
    public float getOffsetH() {
        throw null;
    }

    public float getSize20() {
        throw null;
    }

    public float getOffsetI() {
        throw null;
    }

    public float getSize22() {
        throw null;
    }

    public float getOffsetJ() {
        throw null;
    }

    public float getSize26() {
        throw null;
    }

    public float getOffsetK() {
        throw null;
    }

    public float getOffsetL() {
        throw null;
    }

    /**
     * The Alt and Alt2 sizes are separate override points from the plain sizes; DefaultTheme feeds
     * them the same inputs (2, 4, 12, 14, 18-free, 6, 4 and 20), so they agree by default yet can
     * be changed one at a time.
     */
    public float getSize2Alt() {
        throw null;
    }

    public float getSize4Alt() {
        throw null;
    }

    public float getSize12Alt() {
        throw null;
    }

    public float getSize14Alt() {
        throw null;
    }

    public float getSize18() {
        throw null;
    }

    /**
     * The suffixed color sets D2 to G2 include the ones the dark and light themes replace with
     * UIColor values built in code: DarkTheme replaces G2 only, LightTheme replaces E2, F2 and G2.
     */
    public UIColor getColorSetD2() {
        throw null;
    }

    public UIColor getColorSetE2() {
        throw null;
    }

    public UIColor getColorSetF2() {
        throw null;
    }

    public UIColor getColorSetG2() {
        throw null;
    }

    public UIColor getColorSetH() {
        throw null;
    }

    public UIColor getColorSetI() {
        throw null;
    }

    public UIColor getColorSetJ() {
        throw null;
    }

    public UIColor getColorSetK() {
        throw null;
    }

    public UIColor getColorSetL() {
        throw null;
    }

    public UIColor getColorSetM() {
        throw null;
    }

    public UIColor getColorSetN() {
        throw null;
    }

    /**
     * getGradientEvenStops in this class takes its colors from this getter, so a subclass has to
     * override it for that method to return at all.
     */
    public UIGradient getGradientDefault() {
        throw null;
    }

    /**
     * LightTheme overrides P, and Y further down, with the same pair of primary and muted colors.
     */
    public UIColor getColorSetP() {
        throw null;
    }

    public UIColor getColorSetR() {
        throw null;
    }

    public UIColor getColorSetT() {
        throw null;
    }

    public float getSize6Alt() {
        throw null;
    }

    public UIColor getColorSetU() {
        throw null;
    }

    public float getSize4Alt2() {
        throw null;
    }

    public UIColor getColorSetW() {
        throw null;
    }

    public UIColor getColorSetX() {
        throw null;
    }

    public UIColor getColorSetY() {
        throw null;
    }

    public UIColor getColorSetZ() {
        throw null;
    }

    /**
     * DefaultTheme answers both this getter and getSize20 by passing 20f to Sizing.fromFloat, each
     * computed on its own.
     */
    public float getSize20Alt() {
        throw null;
    }
}
