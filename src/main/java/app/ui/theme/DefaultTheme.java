/*
 * Gives concrete values to every getter BaseTheme leaves throwing and adds a few of its own. Sizes
 * come from Sizing.fromFloat(...).getSize(), whose input is either a literal matching the getter's
 * name or, for the offsets, a float read from ComponentStyleDefaults. Color sets and the default
 * gradient forward to ComponentStyleDefaults, and a handful of getters return packed int colors as
 * literals. Nothing is cached, so each call recomputes. The theme singletons subclass it, replace
 * only a few color getters, and call the int color getters here through virtual dispatch.
 */
package app.ui.theme;

import app.ui.sizing.Sizing;
import app.style2.ComponentStyleDefaults;

public class DefaultTheme extends BaseTheme {

    /**
     * Every fixed size here follows this shape: the literal matches the number in the method name
     * (4f for getSize4, 26f for getSize26) and goes through Sizing.fromFloat, whose getSize() is
     * returned.
     */
    @Override
    public float getSize2() {
        ComponentStyleDefaults defaults = ComponentStyleDefaults.INSTANCE;
        return Sizing.fromFloat(2f)
                .getSize();
    }

    @Override
    public float getSize4() {
        ComponentStyleDefaults defaults = ComponentStyleDefaults.INSTANCE;
        return Sizing.fromFloat(4f)
                .getSize();
    }

    @Override
    public float getSize6() {
        ComponentStyleDefaults defaults = ComponentStyleDefaults.INSTANCE;
        return Sizing.fromFloat(6f)
                .getSize();
    }

    @Override
    public float getSize10() {
        ComponentStyleDefaults defaults = ComponentStyleDefaults.INSTANCE;
        return Sizing.fromFloat(10f)
                .getSize();
    }

    @Override
    public float getSize12() {
        ComponentStyleDefaults defaults = ComponentStyleDefaults.INSTANCE;
        return Sizing.fromFloat(12f)
                .getSize();
    }

    @Override
    public float getSize14() {
        ComponentStyleDefaults defaults = ComponentStyleDefaults.INSTANCE;
        return Sizing.fromFloat(14f)
                .getSize();
    }

    @Override
    public float getSize16() {
        ComponentStyleDefaults defaults = ComponentStyleDefaults.INSTANCE;
        return Sizing.fromFloat(16f)
                .getSize();
    }

    /**
     * Offsets differ from the fixed sizes: the input is read from
     * ComponentStyleDefaults.getOffsetH on each call, so changing that default moves this value
     * without touching this class.
     */
    @Override
    public float getOffsetH() {
        return Sizing.fromFloat(
                        ComponentStyleDefaults.INSTANCE.getOffsetH()
                ).getSize();
    }

    @Override
    public float getSize20() {
        ComponentStyleDefaults defaults = ComponentStyleDefaults.INSTANCE;
        return Sizing.fromFloat(20f)
                .getSize();
    }

    @Override
    public float getOffsetI() {
        return Sizing.fromFloat(
                        ComponentStyleDefaults.INSTANCE.getOffsetI()
                ).getSize();
    }

    @Override
    public float getSize22() {
        ComponentStyleDefaults defaults = ComponentStyleDefaults.INSTANCE;
        return Sizing.fromFloat(22f)
                .getSize();

    }

    @Override
    public float getOffsetJ() {
        return Sizing.fromFloat(
                ComponentStyleDefaults.INSTANCE.getOffsetJ()
                ).getSize();
    }

    @Override
    public float getSize26() {
        ComponentStyleDefaults defaults = ComponentStyleDefaults.INSTANCE;
        return Sizing.fromFloat(26f)
                .getSize();
    }

    @Override
    public float getOffsetK() {
        return Sizing.fromFloat(
                        ComponentStyleDefaults.INSTANCE.getOffsetK()
                ).getSize();
    }

    @Override
    public float getOffsetL() {
        return Sizing.fromFloat(
                        ComponentStyleDefaults.INSTANCE.getOffsetL()
                ).getSize();
    }

    /**
     * Same 2f input as getSize2 but computed separately, so editing one literal leaves the other
     * as it was.
     */
    @Override
    public float getSize2Alt() {
        ComponentStyleDefaults defaults = ComponentStyleDefaults.INSTANCE;
        return Sizing.fromFloat(2f)
                .getSize();
    }

    @Override
    public float getSize4Alt() {
        ComponentStyleDefaults defaults = ComponentStyleDefaults.INSTANCE;
        return Sizing.fromFloat(4f)
                .getSize();
    }

    @Override
    public float getSize12Alt() {
        ComponentStyleDefaults defaults = ComponentStyleDefaults.INSTANCE;
        return Sizing.fromFloat(12f)
                .getSize();
    }

    @Override
    public float getSize14Alt() {
        ComponentStyleDefaults defaults = ComponentStyleDefaults.INSTANCE;
        return Sizing.fromFloat(14f)
                .getSize();
    }

    @Override
    public float getSize18() {
        ComponentStyleDefaults defaults = ComponentStyleDefaults.INSTANCE;
        return Sizing.fromFloat(18f)
                .getSize();
    }


    /**
     * Lettered color sets forward unchanged to ComponentStyleDefaults; the dark and light themes
     * override a few of them, and the light theme also the gradient, with values built in code.
     */
    @Override
    public UIColor getColorSetA() {
        return ComponentStyleDefaults.INSTANCE.getColorSetA();
    }

    @Override
    public UIColor getColorSetB() {
        return ComponentStyleDefaults.INSTANCE.getColorSetB();
    }

    /**
     * Color sets 5 and 6, getOffsetS, getSizeHalf and the int color getters are new at this level;
     * BaseTheme declares none of them, so code that holds only a BaseTheme reference cannot reach
     * them.
     */
    public UIColor getColorSet5() {
        return ComponentStyleDefaults.INSTANCE.getColorSet5();
    }

    public UIColor getColorSet6() {
        return ComponentStyleDefaults.INSTANCE.getColorSet6();
    }

    public float getOffsetS() {
        return Sizing.fromFloat(
                        ComponentStyleDefaults.INSTANCE.getOffsetS()
                ).getSize();
    }

    /**
     * 0.5f is the only fractional input among the fixed sizes in this class.
     */
    public float getSizeHalf() {
        ComponentStyleDefaults defaults = ComponentStyleDefaults.INSTANCE;
        return Sizing.fromFloat(0.5f)
                .getSize();
    }

    /**
     * The int color getters return literals directly rather than going through
     * ComponentStyleDefaults. getColorMuted and getColorPrimary return the same value, as do
     * getColorBorder and getColorSecondary, yet each is its own method, so a subclass can change
     * one of a pair alone. LightTheme builds P and Y from the primary and muted pair and its
     * gradient from secondary, border and warn.
     */
    public int getColorMuted() {
        ComponentStyleDefaults defaults = ComponentStyleDefaults.INSTANCE;
        return -10078208;
    }

    public int getColorWarn() {
        ComponentStyleDefaults defaults = ComponentStyleDefaults.INSTANCE;
        return -347561;
    }

    /**
     * DarkTheme.getColorSetG2 and LightTheme's F2 and G2 call this getter, so a subclass override
     * of it changes those colors too.
     */
    public int getColorCard() {
        ComponentStyleDefaults defaults = ComponentStyleDefaults.INSTANCE;
        return -9844;
    }

    public int getColorBorder() {
        ComponentStyleDefaults defaults = ComponentStyleDefaults.INSTANCE;
        return -72564;
    }

    public int getColorPrimary() {
        ComponentStyleDefaults defaults = ComponentStyleDefaults.INSTANCE;
        return -10078208;
    }

    public int getColorSecondary() {
        ComponentStyleDefaults defaults = ComponentStyleDefaults.INSTANCE;
        return -72564;
    }

    /**
     * Not an override: BaseTheme declares no getSize8Alt, so only references typed as DefaultTheme
     * or a subclass can call it.
     */
    public float getSize8Alt() {
        ComponentStyleDefaults defaults = ComponentStyleDefaults.INSTANCE;
        return Sizing.fromFloat(8f)
                .getSize();
    }

    @Override
    public UIColor getColorSetC() {
        return ComponentStyleDefaults.INSTANCE.getColorSetC();
    }

    @Override
    public UIColor getColorSetD() {
        return ComponentStyleDefaults.INSTANCE.getColorSetD();
    }

    @Override
    public UIColor getColorSetD2() {
        return ComponentStyleDefaults.INSTANCE.getColorSetD2();
    }

    @Override
    public UIColor getColorSetE() {
        return ComponentStyleDefaults.INSTANCE.getColorSetE();
    }

    @Override
    public UIColor getColorSetE2() {
        return ComponentStyleDefaults.INSTANCE.getColorSetE2();
    }

    @Override
    public UIColor getColorSetF() {
        return ComponentStyleDefaults.INSTANCE.getColorSetF();
    }

    @Override
    public UIColor getColorSetF2() {
        return ComponentStyleDefaults.INSTANCE.getColorSetF2();
    }

    @Override
    public UIColor getColorSetG() {
        return ComponentStyleDefaults.INSTANCE.getColorSetG();
    }

    /**
     * DarkTheme and LightTheme both replace this getter, so its forwarded value only reaches
     * ClassicTheme, CompactTheme and any other subclass that keeps it.
     */
    @Override
    public UIColor getColorSetG2() {
        return ComponentStyleDefaults.INSTANCE.getColorSetG2();
    }

    @Override
    public UIColor getColorSetH() {
        return ComponentStyleDefaults.INSTANCE.getColorSetH();
    }

    @Override
    public UIColor getColorSetI() {
        return ComponentStyleDefaults.INSTANCE.getColorSetI();
    }

    @Override
    public UIColor getColorSetJ() {
        return ComponentStyleDefaults.INSTANCE.getColorSetJ();
    }

    @Override
    public UIColor getColorSetK() {
        return ComponentStyleDefaults.INSTANCE.getColorSetK();
    }

    @Override
    public UIColor getColorSetL() {
        return ComponentStyleDefaults.INSTANCE.getColorSetL();
    }

    @Override
    public UIColor getColorSetM() {
        return ComponentStyleDefaults.INSTANCE.getColorSetM();
    }

    @Override
    public UIColor getColorSetN() {
        return ComponentStyleDefaults.INSTANCE.getColorSetN();
    }

    /**
     * BaseTheme.getGradientEvenStops takes its colors from here, unless a subclass such as
     * LightTheme overrides this getter.
     */
    @Override
    public UIGradient getGradientDefault() {
        return ComponentStyleDefaults.INSTANCE.getGradientDefault();
    }

    @Override
    public UIColor getColorSetP() {
        return ComponentStyleDefaults.INSTANCE.getColorSetP();
    }

    @Override
    public UIColor getColorSetR() {
        return ComponentStyleDefaults.INSTANCE.getColorSetR();
    }

    @Override
    public UIColor getColorSetT() {
        return ComponentStyleDefaults.INSTANCE.getColorSetT();
    }

    /**
     * Same 6f input as getSize6, computed on its own.
     */
    @Override
    public float getSize6Alt() {
        ComponentStyleDefaults defaults = ComponentStyleDefaults.INSTANCE;
        return Sizing.fromFloat(6f)
                .getSize();
    }

    @Override
    public UIColor getColorSetU() {
        return ComponentStyleDefaults.INSTANCE.getColorSetU();
    }

    @Override
    public float getSize4Alt2() {
        ComponentStyleDefaults defaults = ComponentStyleDefaults.INSTANCE;
        return Sizing.fromFloat(4f)
                .getSize();
    }

    @Override
    public UIColor getColorSetW() {
        return ComponentStyleDefaults.INSTANCE.getColorSetW();
    }

    @Override
    public UIColor getColorSetX() {
        return ComponentStyleDefaults.INSTANCE.getColorSetX();
    }

    @Override
    public UIColor getColorSetY() {
        return ComponentStyleDefaults.INSTANCE.getColorSetY();
    }

    @Override
    public UIColor getColorSetZ() {
        return ComponentStyleDefaults.INSTANCE.getColorSetZ();
    }

    @Override
    public float getSize20Alt() {
        ComponentStyleDefaults defaults = ComponentStyleDefaults.INSTANCE;
        return Sizing.fromFloat(20f)
                .getSize();
    }
}
