/*
 * Builds a fixed set of colour, gradient, size and integer values and hands them out through one
 * shared instance. Each value comes from a private static factory wrapped in a Kotlin Lazy, so
 * nothing is built when the class loads. The factory runs on the first getValue() and its result
 * is cached for later reads. Public getters cast the raw Lazy result to UIColor, UIGradient,
 * UISize or int, and the named accessors at the end forward to those getters, wrapping each size
 * in a fresh TextStyle. Static fields are assigned in declaration order with INSTANCE first, and
 * the NONE mode means first reads take no lock.
 */
package app.style2;

import app.ui.theme.UIColor;
import app.ui.theme.UIGradient;
import app.ui.theme.UISize;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

/**
 * Subclass of BaseStyleSheet, whose static withAlpha helper the factories below call when a value
 * is derived rather than written as a literal. The class is final and its only constructor is
 * private, so outside code can reach no object but INSTANCE. The getters are instance methods, yet
 * every value they return lives in static fields, so the object carries no state of its own.
 */
public final class ComponentStyleDefaults extends BaseStyleSheet {

    /**
     * Created during class initialisation, and static initialisers run top to bottom, so this
     * happens before any Lazy field below is assigned. The constructor must therefore make no
     * getter calls: at that moment each Lazy field is still null, and getValue() on it would throw
     * NullPointerException.
     */
    public static final ComponentStyleDefaults INSTANCE = new ComponentStyleDefaults();
    /**
     * Empty: every value is held in static fields and computed on demand, so there is no
     * per-instance field to set.
     */
    private ComponentStyleDefaults() {

    }

    /**
     * Every field below follows this pattern. LazyKt.lazy receives a method reference to a
     * no-argument static factory, adapted to Kotlin's Function0, and returns a Lazy that runs the
     * factory on the first getValue() and returns the cached result after that.
     * LazyThreadSafetyMode.NONE adds no locking, so that caching holds only for reads from one
     * thread; two threads racing on a first read can each run the factory and may observe
     * different objects. The raw Lazy type is why each getter has to cast.
     */
    private static final Lazy colorLazy1 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createColor1);


    private static final Lazy colorLazy2 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createColor2);


    private static final Lazy colorLazy3 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createColor3);
    /**
     * The first call runs createColor3 and caches its UIColor, and later calls return that same
     * object. getColorSet1 forwards here, so within one thread both names yield one instance.
     */
    public final UIColor getColor3()  { return (UIColor) colorLazy3.getValue(); }


    private static final Lazy colorLazy4 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createColor4);


    private static final Lazy colorLazy5 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createColor5);


    private static final Lazy colorLazy6 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createColor6);
    /**
     * getColorSet2 returns this value. createColor31 and createColor32 build from the same three
     * arguments as createColor6, but each has its own Lazy, so this getter never returns the
     * object held by colorLazy31 or colorLazy32.
     */
    public final UIColor getColor6()  { return (UIColor) colorLazy6.getValue(); }


    private static final Lazy colorLazy7 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createColor7);
    public final UIColor getColor7()  { return (UIColor) colorLazy7.getValue(); }


    private static final Lazy colorLazy8 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createColor8);


    private static final Lazy colorLazy9 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createColor9);


    private static final Lazy colorLazy10 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createColor10);


    private static final Lazy colorLazy11 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createColor11);


    private static final Lazy colorLazy12 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createColor12);


    private static final Lazy colorLazy13 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createColor13);
    /**
     * Returns the cached result of createColor13, which passes three distinct values; getColorSet4
     * forwards here.
     */
    public final UIColor getColor13()  { return (UIColor) colorLazy13.getValue(); }


    private static final Lazy colorLazy14 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createColor14);
    public final UIColor getColor14()  { return (UIColor) colorLazy14.getValue(); }


    private static final Lazy colorLazy15 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createColor15);
    /**
     * getColorSet6 forwards here. The cached UIColor received one shared Integer object for its
     * second and third arguments, as built by createColor15.
     */
    public final UIColor getColor15()  { return (UIColor) colorLazy15.getValue(); }


    private static final Lazy colorLazy16 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createColor16);
    public final UIColor getColor16()  { return (UIColor) colorLazy16.getValue(); }


    private static final Lazy colorLazy17 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createColor17);
    public final UIColor getColor17()  { return (UIColor) colorLazy17.getValue(); }


    private static final Lazy colorLazy18 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createColor18);


    private static final Lazy colorLazy19 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createColor19);
    public final UIColor getColor19()  { return (UIColor) colorLazy19.getValue(); }


    private static final Lazy colorLazy20 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createColor20);
    public final UIColor getColor20()  { return (UIColor) colorLazy20.getValue(); }


    private static final Lazy colorLazy21 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createColor21);
    /**
     * Read by getColorSetD2. Both withAlpha calls in createColor21 are deferred until the first
     * read through this getter, so that read is the first time they run for this token.
     */
    public final UIColor getColor21()  { return (UIColor) colorLazy21.getValue(); }


    private static final Lazy colorLazy22 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createColor22);


    private static final Lazy colorLazy23 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createColor23);
    public final UIColor getColor23()  { return (UIColor) colorLazy23.getValue(); }


    private static final Lazy colorLazy24 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createColor24);


    private static final Lazy colorLazy25 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createColor25);
    public final UIColor getColor25()  { return (UIColor) colorLazy25.getValue(); }


    private static final Lazy colorLazy26 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createColor26);
    public final UIColor getColor26()  { return (UIColor) colorLazy26.getValue(); }


    private static final Lazy colorLazy27 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createColor27);
    public final UIColor getColor27()  { return (UIColor) colorLazy27.getValue(); }


    private static final Lazy colorLazy28 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createColor28);


    /**
     * gradientLazy1 to gradientLazy3 hold whole UIGradient objects. Their stops are UIColor values
     * built inside each gradient factory, not taken from the colour Lazies, so editing a colour
     * factory never changes a gradient, even where the ints coincide.
     */
    private static final Lazy gradientLazy1 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createGradient1);
    /**
     * getGradientDefault forwards here. The stop values -16723625 and -16730035 also appear in
     * createColor16 and createColor17, but in other argument positions and inside separate
     * objects.
     */
    public final UIGradient getGradient1()  { return (UIGradient) gradientLazy1.getValue(); }


    private static final Lazy gradientLazy2 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createGradient2);


    private static final Lazy gradientLazy3 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createGradient3);


    private static final Lazy colorLazy29 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createColor29);


    private static final Lazy colorLazy30 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createColor30);


    private static final Lazy colorLazy31 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createColor31);


    private static final Lazy colorLazy32 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createColor32);


    private static final Lazy colorLazy33 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createColor33);
    public final UIColor getColor33()  { return (UIColor) colorLazy33.getValue(); }


    private static final Lazy colorLazy34 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createColor34);
    public final UIColor getColor34()  { return (UIColor) colorLazy34.getValue(); }


    private static final Lazy colorLazy35 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createColor35);
    public final UIColor getColor35()  { return (UIColor) colorLazy35.getValue(); }


    private static final Lazy colorLazy36 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createColor36);


    private static final Lazy colorLazy37 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createColor37);
    public final UIColor getColor37()  { return (UIColor) colorLazy37.getValue(); }


    private static final Lazy colorLazy38 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createColor38);
    public final UIColor getColor38()  { return (UIColor) colorLazy38.getValue(); }


    private static final Lazy colorLazy39 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createColor39);
    public final UIColor getColor39()  { return (UIColor) colorLazy39.getValue(); }

    
    /**
     * Its factory returns a withAlpha result, while intLazy2 to intLazy36 wrap small even
     * literals. It still yields an int, boxed to Integer inside the Lazy like the others.
     */
    private static final Lazy intLazy1 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createInt1);


    private static final Lazy colorLazy40 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createColor40);


    private static final Lazy colorLazy41 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createColor41);
    public final UIColor getColor41()  { return (UIColor) colorLazy41.getValue(); }


    private static final Lazy colorLazy42 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createColor42);


    private static final Lazy colorLazy43 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createColor43);
    public final UIColor getColor43()  { return (UIColor) colorLazy43.getValue(); }


    private static final Lazy colorLazy44 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createColor44);
    public final UIColor getColor44()  { return (UIColor) colorLazy44.getValue(); }


    private static final Lazy colorLazy45 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createColor45);
    public final UIColor getColor45()  { return (UIColor) colorLazy45.getValue(); }


    private static final Lazy colorLazy46 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createColor46);
    public final UIColor getColor46()  { return (UIColor) colorLazy46.getValue(); }


    private static final Lazy colorLazy47 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createColor47);
    public final UIColor getColor47()  { return (UIColor) colorLazy47.getValue(); }


    private static final Lazy colorLazy48 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createColor48);
    public final UIColor getColor48()  { return (UIColor) colorLazy48.getValue(); }


    private static final Lazy colorLazy49 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createColor49);
    public final UIColor getColor49()  { return (UIColor) colorLazy49.getValue(); }


    private static final Lazy colorLazy50 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createColor50);
    public final UIColor getColor50()  { return (UIColor) colorLazy50.getValue(); }


    private static final Lazy colorLazy51 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createColor51);
    public final UIColor getColor51()  { return (UIColor) colorLazy51.getValue(); }


    private static final Lazy colorLazy52 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createColor52);
    public final UIColor getColor52()  { return (UIColor) colorLazy52.getValue(); }


    private static final Lazy sizeLazy1 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize1);
    /**
     * getTextStyle1 wraps this value. Sizes go through the same cast-and-cache path as colours:
     * the first read runs createSize1 and builds the five-string object once.
     */
    public final UISize getSize1()  { return (UISize) sizeLazy1.getValue(); }


    private static final Lazy sizeLazy2 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize2);
    public final UISize getSize2()  { return (UISize) sizeLazy2.getValue(); }


    private static final Lazy sizeLazy3 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize3);
    /**
     * getTextStyle3 wraps this value; it differs from getSize1 only in the fifth string, "30px"
     * against "22px".
     */
    public final UISize getSize3()  { return (UISize) sizeLazy3.getValue(); }


    private static final Lazy sizeLazy4 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize4);


    private static final Lazy sizeLazy5 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize5);
    /**
     * Cached like getSize1. Its strings equal those of createSize8, yet getSize5 and getSize8
     * return different objects because each token has its own Lazy and factory.
     */
    public final UISize getSize5()  { return (UISize) sizeLazy5.getValue(); }


    private static final Lazy sizeLazy6 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize6);
    public final UISize getSize6()  { return (UISize) sizeLazy6.getValue(); }


    private static final Lazy sizeLazy7 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize7);
    public final UISize getSize7()  { return (UISize) sizeLazy7.getValue(); }


    private static final Lazy sizeLazy8 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize8);
    public final UISize getSize8()  { return (UISize) sizeLazy8.getValue(); }


    private static final Lazy sizeLazy9 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize9);
    public final UISize getSize9()  { return (UISize) sizeLazy9.getValue(); }


    private static final Lazy sizeLazy10 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize10);
    public final UISize getSize10()  { return (UISize) sizeLazy10.getValue(); }


    private static final Lazy sizeLazy11 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize11);


    private static final Lazy sizeLazy12 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize12);


    private static final Lazy sizeLazy13 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize13);
    /**
     * Opens the 24px group. The three sizes with getters here, 13 to 15, differ only in their
     * third and fifth strings.
     */
    public final UISize getSize13()  { return (UISize) sizeLazy13.getValue(); }


    private static final Lazy sizeLazy14 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize14);
    public final UISize getSize14()  { return (UISize) sizeLazy14.getValue(); }


    private static final Lazy sizeLazy15 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize15);
    public final UISize getSize15()  { return (UISize) sizeLazy15.getValue(); }


    private static final Lazy sizeLazy16 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize16);


    private static final Lazy sizeLazy17 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize17);


    private static final Lazy sizeLazy18 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize18);


    private static final Lazy sizeLazy19 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize19);


    private static final Lazy sizeLazy20 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize20);
    /**
     * Opens the 26px run with getters, sizes 20 to 28. Their fourth string falls from "38px" to
     * "34px" and then to "26px", changing every three sizes.
     */
    public final UISize getSize20()  { return (UISize) sizeLazy20.getValue(); }


    private static final Lazy sizeLazy21 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize21);
    public final UISize getSize21()  { return (UISize) sizeLazy21.getValue(); }


    private static final Lazy sizeLazy22 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize22);
    public final UISize getSize22()  { return (UISize) sizeLazy22.getValue(); }


    private static final Lazy sizeLazy23 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize23);
    public final UISize getSize23()  { return (UISize) sizeLazy23.getValue(); }


    private static final Lazy sizeLazy24 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize24);
    public final UISize getSize24()  { return (UISize) sizeLazy24.getValue(); }


    private static final Lazy sizeLazy25 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize25);
    public final UISize getSize25()  { return (UISize) sizeLazy25.getValue(); }


    private static final Lazy sizeLazy26 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize26);
    public final UISize getSize26()  { return (UISize) sizeLazy26.getValue(); }


    private static final Lazy sizeLazy27 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize27);
    public final UISize getSize27()  { return (UISize) sizeLazy27.getValue(); }


    private static final Lazy sizeLazy28 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize28);
    public final UISize getSize28()  { return (UISize) sizeLazy28.getValue(); }


    private static final Lazy sizeLazy29 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize29);


    private static final Lazy sizeLazy30 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize30);
    /**
     * Sizes 30 to 32 are the only 28px-first sizes with getters; createSize29 shares the opening
     * but passes nulls.
     */
    public final UISize getSize30()  { return (UISize) sizeLazy30.getValue(); }


    private static final Lazy sizeLazy31 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize31);
    public final UISize getSize31()  { return (UISize) sizeLazy31.getValue(); }


    private static final Lazy sizeLazy32 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize32);
    public final UISize getSize32()  { return (UISize) sizeLazy32.getValue(); }


    private static final Lazy sizeLazy33 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize33);


    private static final Lazy sizeLazy34 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize34);


    private static final Lazy sizeLazy35 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize35);


    private static final Lazy sizeLazy36 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize36);


    private static final Lazy sizeLazy37 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize37);
    /**
     * Sizes 37 to 51 all open with "30px" and "34px". Their fourth string is "42px" through size
     * 45 and "30px" from size 46 on.
     */
    public final UISize getSize37()  { return (UISize) sizeLazy37.getValue(); }


    private static final Lazy sizeLazy38 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize38);
    public final UISize getSize38()  { return (UISize) sizeLazy38.getValue(); }


    private static final Lazy sizeLazy39 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize39);
    public final UISize getSize39()  { return (UISize) sizeLazy39.getValue(); }


    private static final Lazy sizeLazy40 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize40);
    public final UISize getSize40()  { return (UISize) sizeLazy40.getValue(); }


    private static final Lazy sizeLazy41 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize41);
    public final UISize getSize41()  { return (UISize) sizeLazy41.getValue(); }


    private static final Lazy sizeLazy42 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize42);
    public final UISize getSize42()  { return (UISize) sizeLazy42.getValue(); }


    private static final Lazy sizeLazy43 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize43);
    public final UISize getSize43()  { return (UISize) sizeLazy43.getValue(); }


    private static final Lazy sizeLazy44 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize44);
    public final UISize getSize44()  { return (UISize) sizeLazy44.getValue(); }


    private static final Lazy sizeLazy45 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize45);
    public final UISize getSize45()  { return (UISize) sizeLazy45.getValue(); }


    private static final Lazy sizeLazy46 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize46);
    public final UISize getSize46()  { return (UISize) sizeLazy46.getValue(); }


    private static final Lazy sizeLazy47 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize47);
    public final UISize getSize47()  { return (UISize) sizeLazy47.getValue(); }


    private static final Lazy sizeLazy48 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize48);
    public final UISize getSize48()  { return (UISize) sizeLazy48.getValue(); }


    private static final Lazy sizeLazy49 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize49);
    public final UISize getSize49()  { return (UISize) sizeLazy49.getValue(); }


    private static final Lazy sizeLazy50 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize50);
    public final UISize getSize50()  { return (UISize) sizeLazy50.getValue(); }


    private static final Lazy sizeLazy51 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize51);
    public final UISize getSize51()  { return (UISize) sizeLazy51.getValue(); }


    private static final Lazy sizeLazy52 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize52);


    private static final Lazy sizeLazy53 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize53);


    private static final Lazy sizeLazy54 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize54);


    private static final Lazy sizeLazy55 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize55);
    /**
     * Sizes 55 to 72 open with "34px" and "38px". In declaration order, the fourth string moves
     * through 46, 50, 60, 46, 38, 42 and 34 pixels.
     */
    public final UISize getSize55()  { return (UISize) sizeLazy55.getValue(); }


    private static final Lazy sizeLazy56 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize56);
    public final UISize getSize56()  { return (UISize) sizeLazy56.getValue(); }


    private static final Lazy sizeLazy57 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize57);
    public final UISize getSize57()  { return (UISize) sizeLazy57.getValue(); }


    private static final Lazy sizeLazy58 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize58);
    public final UISize getSize58()  { return (UISize) sizeLazy58.getValue(); }


    private static final Lazy sizeLazy59 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize59);
    public final UISize getSize59()  { return (UISize) sizeLazy59.getValue(); }


    private static final Lazy sizeLazy60 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize60);
    public final UISize getSize60()  { return (UISize) sizeLazy60.getValue(); }


    private static final Lazy sizeLazy61 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize61);
    public final UISize getSize61()  { return (UISize) sizeLazy61.getValue(); }


    private static final Lazy sizeLazy62 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize62);
    public final UISize getSize62()  { return (UISize) sizeLazy62.getValue(); }


    private static final Lazy sizeLazy63 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize63);
    public final UISize getSize63()  { return (UISize) sizeLazy63.getValue(); }


    private static final Lazy sizeLazy64 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize64);
    public final UISize getSize64()  { return (UISize) sizeLazy64.getValue(); }


    private static final Lazy sizeLazy65 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize65);
    public final UISize getSize65()  { return (UISize) sizeLazy65.getValue(); }


    private static final Lazy sizeLazy66 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize66);
    public final UISize getSize66()  { return (UISize) sizeLazy66.getValue(); }


    private static final Lazy sizeLazy67 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize67);
    public final UISize getSize67()  { return (UISize) sizeLazy67.getValue(); }


    private static final Lazy sizeLazy68 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize68);
    public final UISize getSize68()  { return (UISize) sizeLazy68.getValue(); }


    private static final Lazy sizeLazy69 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize69);
    public final UISize getSize69()  { return (UISize) sizeLazy69.getValue(); }


    private static final Lazy sizeLazy70 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize70);
    public final UISize getSize70()  { return (UISize) sizeLazy70.getValue(); }


    private static final Lazy sizeLazy71 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize71);
    public final UISize getSize71()  { return (UISize) sizeLazy71.getValue(); }


    private static final Lazy sizeLazy72 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize72);
    public final UISize getSize72()  { return (UISize) sizeLazy72.getValue(); }


    private static final Lazy sizeLazy73 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize73);


    private static final Lazy sizeLazy74 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize74);


    private static final Lazy sizeLazy75 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize75);


    private static final Lazy sizeLazy76 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize76);
    /**
     * Sizes 76 to 87 open with "38px" and "42px". Sizes 77 and 78 carry the largest fourth string
     * in this group, "64px".
     */
    public final UISize getSize76()  { return (UISize) sizeLazy76.getValue(); }


    private static final Lazy sizeLazy77 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize77);
    public final UISize getSize77()  { return (UISize) sizeLazy77.getValue(); }


    private static final Lazy sizeLazy78 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize78);
    public final UISize getSize78()  { return (UISize) sizeLazy78.getValue(); }


    private static final Lazy sizeLazy79 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize79);
    public final UISize getSize79()  { return (UISize) sizeLazy79.getValue(); }


    private static final Lazy sizeLazy80 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize80);
    public final UISize getSize80()  { return (UISize) sizeLazy80.getValue(); }


    private static final Lazy sizeLazy81 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize81);
    public final UISize getSize81()  { return (UISize) sizeLazy81.getValue(); }


    private static final Lazy sizeLazy82 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize82);
    public final UISize getSize82()  { return (UISize) sizeLazy82.getValue(); }


    private static final Lazy sizeLazy83 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize83);
    public final UISize getSize83()  { return (UISize) sizeLazy83.getValue(); }


    private static final Lazy sizeLazy84 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize84);
    public final UISize getSize84()  { return (UISize) sizeLazy84.getValue(); }


    private static final Lazy sizeLazy85 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize85);
    public final UISize getSize85()  { return (UISize) sizeLazy85.getValue(); }


    private static final Lazy sizeLazy86 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize86);
    public final UISize getSize86()  { return (UISize) sizeLazy86.getValue(); }


    private static final Lazy sizeLazy87 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize87);
    public final UISize getSize87()  { return (UISize) sizeLazy87.getValue(); }


    private static final Lazy sizeLazy88 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize88);


    private static final Lazy sizeLazy89 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize89);
    /**
     * Sizes 89 to 94 open with "42px" and "46px". The fourth string is "58px" for 89 to 91 and
     * "62px" for 92 to 94.
     */
    public final UISize getSize89()  { return (UISize) sizeLazy89.getValue(); }


    private static final Lazy sizeLazy90 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize90);
    public final UISize getSize90()  { return (UISize) sizeLazy90.getValue(); }


    private static final Lazy sizeLazy91 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize91);
    public final UISize getSize91()  { return (UISize) sizeLazy91.getValue(); }


    private static final Lazy sizeLazy92 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize92);
    public final UISize getSize92()  { return (UISize) sizeLazy92.getValue(); }


    private static final Lazy sizeLazy93 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize93);
    public final UISize getSize93()  { return (UISize) sizeLazy93.getValue(); }


    private static final Lazy sizeLazy94 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize94);
    public final UISize getSize94()  { return (UISize) sizeLazy94.getValue(); }


    private static final Lazy sizeLazy95 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize95);


    private static final Lazy sizeLazy96 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize96);
    /**
     * Sizes 96 to 98 open with "44px" and "48px" and share the fourth string "62px".
     */
    public final UISize getSize96()  { return (UISize) sizeLazy96.getValue(); }


    private static final Lazy sizeLazy97 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize97);
    public final UISize getSize97()  { return (UISize) sizeLazy97.getValue(); }


    private static final Lazy sizeLazy98 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize98);
    public final UISize getSize98()  { return (UISize) sizeLazy98.getValue(); }


    private static final Lazy sizeLazy99 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize99);
    public final UISize getSize99()  { return (UISize) sizeLazy99.getValue(); }


    private static final Lazy sizeLazy100 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize100);
    /**
     * Sizes 99 to 101 open with "46px" and "50px". All three carry "66px" as the fourth string, as
     * do sizes 102 to 104.
     */
    public final UISize getSize100()  { return (UISize) sizeLazy100.getValue(); }


    private static final Lazy sizeLazy101 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize101);
    public final UISize getSize101()  { return (UISize) sizeLazy101.getValue(); }


    private static final Lazy sizeLazy102 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize102);
    public final UISize getSize102()  { return (UISize) sizeLazy102.getValue(); }


    private static final Lazy sizeLazy103 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize103);
    public final UISize getSize103()  { return (UISize) sizeLazy103.getValue(); }


    private static final Lazy sizeLazy104 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createSize104);
    public final UISize getSize104()  { return (UISize) sizeLazy104.getValue(); }


    /**
     * From intLazy2 on, the int factories return even literals in runs that restart. Int2 to int11
     * give 2 to 20 in steps of 2, int12 to int15 give 2 to 8, int16 to int20 give 2 to 10, and
     * int21 to int29 give 2 to 18. Int30 to int36 then give 10, 12, 14, 18, 20, 22 and 26. Equal
     * values in different runs sit in separate Lazies, so changing one factory moves only its own
     * token.
     */
    private static final Lazy intLazy2 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createInt2);


    private static final Lazy intLazy3 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createInt3);


    private static final Lazy intLazy4 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createInt4);


    private static final Lazy intLazy5 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createInt5);


    private static final Lazy intLazy6 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createInt6);


    private static final Lazy intLazy7 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createInt7);


    private static final Lazy intLazy8 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createInt8);


    private static final Lazy intLazy9 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createInt9);


    private static final Lazy intLazy10 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createInt10);


    private static final Lazy intLazy11 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createInt11);


    private static final Lazy intLazy12 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createInt12);


    private static final Lazy intLazy13 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createInt13);


    private static final Lazy intLazy14 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createInt14);


    private static final Lazy intLazy15 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createInt15);


    private static final Lazy intLazy16 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createInt16);


    private static final Lazy intLazy17 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createInt17);


    private static final Lazy intLazy18 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createInt18);


    private static final Lazy intLazy19 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createInt19);


    private static final Lazy intLazy20 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createInt20);


    private static final Lazy intLazy21 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createInt21);


    private static final Lazy intLazy22 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createInt22);


    private static final Lazy intLazy23 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createInt23);
    /**
     * Unboxes through Number.intValue() on each call, since the Lazy holds a boxed Integer.
     * createInt23 returns 6, so this returns 6, and getOffsetH passes it on unchanged.
     */
    public final int getInt23()  { return ((Number) intLazy23.getValue()).intValue(); }


    private static final Lazy intLazy24 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createInt24);


    private static final Lazy intLazy25 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createInt25);


    private static final Lazy intLazy26 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createInt26);


    private static final Lazy intLazy27 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createInt27);


    private static final Lazy intLazy28 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createInt28);


    private static final Lazy intLazy29 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createInt29);


    private static final Lazy intLazy30 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createInt30);


    private static final Lazy intLazy31 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createInt31);
    /**
     * Returns 12 from createInt31 for getOffsetI. That equals createInt7's 12, but it comes from
     * its own Lazy and factory.
     */
    public final int getInt31()  { return ((Number) intLazy31.getValue()).intValue(); }


    private static final Lazy intLazy32 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createInt32);
    public final int getInt32()  { return ((Number) intLazy32.getValue()).intValue(); }


    private static final Lazy intLazy33 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createInt33);
    /**
     * createInt33 returns 18, skipping 16 in this run, so getOffsetK sees 18 right after
     * getOffsetJ's 14.
     */
    public final int getInt33()  { return ((Number) intLazy33.getValue()).intValue(); }


    private static final Lazy intLazy34 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createInt34);
    public final int getInt34()  { return ((Number) intLazy34.getValue()).intValue(); }


    private static final Lazy intLazy35 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createInt35);
    public final int getInt35()  { return ((Number) intLazy35.getValue()).intValue(); }


    private static final Lazy intLazy36 = LazyKt.lazy(LazyThreadSafetyMode.NONE, ComponentStyleDefaults::createInt36);
    /**
     * Last int getter: createInt36 returns 26, four above createInt35's 22, and getOffsetS
     * forwards it.
     */
    public final int getInt36()  { return ((Number) intLazy36.getValue()).intValue(); }


    // The trailing (mask, null) arguments select the constructors' default values for the omitted parameters.

    private static final UIColor createColor1() {
        // The first argument is computed rather than written out. BaseStyleSheet.withAlpha is
        // called with -16777216 and 0.04F on the first read of colorLazy1, so the stored int
        // depends on that helper's result at that moment.
        return new UIColor(BaseStyleSheet.withAlpha(-16777216, 0.04F), Integer.valueOf(452984831), null);
    }

    private static final UIColor createColor2() {
        // One boxed Integer goes into both the second and third arguments, so UIColor receives the
        // same object twice. Integer.valueOf caches only -128 to 127 by default, so two separate
        // valueOf(1090519039) calls would normally give two objects with equal values; the local
        // keeps them identical. createColor3, 14 to 17, 22, 23, 33 to 35, 37 to 40, 42 to 49 and
        // 52 follow the same pattern.
        Integer shared = Integer.valueOf(1090519039);
        return new UIColor(218103808, shared, shared);
    }

    private static final UIColor createColor3() {
        // Shares the first value 436207616 with createColor13, 23 and 39. It differs from
        // createColor39 only in the shared Integer: 872415231 here, 654311423 there.
        Integer shared = Integer.valueOf(872415231);
        return new UIColor(436207616, shared, shared);
    }

    private static final UIColor createColor4() {
        // Both of the first two arguments are derived, from withAlpha(-1, 0.85F) and
        // withAlpha(-16710387, 0.6F). The second is the same call that createInt1 makes, but it is
        // evaluated separately. Changing the base or fraction here leaves intLazy1 as it was, and
        // changing createInt1 leaves this colour as it was.
        return new UIColor(BaseStyleSheet.withAlpha(-1, 0.85F), Integer.valueOf(BaseStyleSheet.withAlpha(-16710387, 0.6F)), null);
    }

    private static final UIColor createColor5() {
        // createColor29 and createColor30 use the same second value, -16777216, but pair it with
        // -854534 instead of -1.
        return new UIColor(-1, Integer.valueOf(-16777216), null);
    }

    private static final UIColor createColor6() {
        // Built from the same arguments as createColor31 and createColor32, but each factory calls
        // new UIColor on its own, so the three tokens are distinct objects. Whether they compare
        // equal depends on UIColor's equals method.
        return new UIColor(-1, Integer.valueOf(-15395561), null);
    }

    private static final UIColor createColor7() {
        // Shares -15395561 with createColor6 and differs only in the first value, -854534 instead
        // of -1. getColorSet3 reads this through getColor7.
        return new UIColor(-854534, Integer.valueOf(-15395561), null);
    }

    private static final UIColor createColor8() {
        // createColor41 passes these same first two values and adds a derived third, withAlpha(-1,
        // 0.08F), where this factory passes null.
        return new UIColor(-854534, Integer.valueOf(-14934753), null);
    }

    private static final UIColor createColor9() {
        // Pairs -1 with -14934753: the same second value as createColor8, with a different first.
        return new UIColor(-1, Integer.valueOf(-14934753), null);
    }

    private static final UIColor createColor10() {
        // createColor10 to createColor12 take only literal ints, so their values are fixed at
        // compile time and they call nothing in BaseStyleSheet.
        return new UIColor(-1510657, Integer.valueOf(-16774835), null);
    }

    private static final UIColor createColor11() {
        return new UIColor(-13474049, Integer.valueOf(-10974977), null);
    }

    private static final UIColor createColor12() {
        return new UIColor(-10189111, Integer.valueOf(-10257754), null);
    }

    private static final UIColor createColor13() {
        // Three distinct values: 436207616 first, then the separately boxed 654311423 and
        // -1073741825. createColor39 uses the same first two values but repeats 654311423 as the
        // third.
        return new UIColor(436207616, Integer.valueOf(654311423), Integer.valueOf(-1073741825));
    }

    private static final UIColor createColor14() {
        Integer shared = Integer.valueOf(234881023);
        // The shared value 234881023 is also the second argument of createColor24, which replaces
        // the third with 654311423. getColorSet5 reads this version.
        return new UIColor(218103808, shared, shared);
    }

    private static final UIColor createColor15() {
        Integer shared = Integer.valueOf(-15258075);
        return new UIColor(-1770775, shared, shared);
    }

    private static final UIColor createColor16() {
        Integer shared = Integer.valueOf(-16726958);
        return new UIColor(-16730035, shared, shared);
    }

    private static final UIColor createColor17() {
        Integer shared = Integer.valueOf(-16723625);
        return new UIColor(-16733369, shared, shared);
    }

    private static final UIColor createColor18() {
        // Uses -854534 first, like createColor7, 8, 29, 30 and 41, with -15790321 second and a
        // null third.
        return new UIColor(-854534, Integer.valueOf(-15790321), null);
    }

    private static final UIColor createColor19() {
        return new UIColor(-5910, Integer.valueOf(-11730915), null);
    }

    private static final UIColor createColor20() {
        return new UIColor(-775074, Integer.valueOf(-634507), null);
    }

    private static final UIColor createColor21() {
        // withAlpha(-1, 0.08F) is evaluated twice and boxed twice. Unlike the shared-Integer
        // factories, the second and third arguments are therefore separate objects, and a
        // comparison with == can see them differ even when their values match. createColor41
        // repeats the same expression for its third argument.
        return new UIColor(-657156, Integer.valueOf(BaseStyleSheet.withAlpha(-1, 0.08F)), Integer.valueOf(BaseStyleSheet.withAlpha(-1, 0.08F)));
    }

    private static final UIColor createColor22() {
        Integer shared = Integer.valueOf(-14078925);
        return new UIColor(-1775376, shared, shared);
    }

    private static final UIColor createColor23() {
        Integer shared = Integer.valueOf(452984831);
        // Same first value as createColor3 and createColor39. The shared Integer 452984831 is also
        // the second argument of createColor1.
        return new UIColor(436207616, shared, shared);
    }

    private static final UIColor createColor24() {
        // Matches createColor14 in its first two values, 218103808 and 234881023, but boxes
        // 654311423 separately for the third. Its last two arguments therefore differ, where
        // createColor14 passes one object twice.
        return new UIColor(218103808, Integer.valueOf(234881023), Integer.valueOf(654311423));
    }

    private static final UIColor createColor25() {
        return new UIColor(-198931, Integer.valueOf(-12573952), null);
    }

    private static final UIColor createColor26() {
        return new UIColor(-5013191, Integer.valueOf(-9844), null);
    }

    private static final UIColor createColor27() {
        // createColor27 and createColor28 share the second value -1919368 and differ only in the
        // first, -5869272 against -865647.
        return new UIColor(-5869272, Integer.valueOf(-1919368), null);
    }

    private static final UIColor createColor28() {
        return new UIColor(-865647, Integer.valueOf(-1919368), null);
    }

    private static final UIGradient createGradient1() {
        // Assigning the literal to an Integer autoboxes it. The dark value reaches UIColor as an
        // object while the light value -16729089 stays a primitive int, matching how the colour
        // factories pass their arguments.
        Integer firstDark = -16733978;
        UIColor first = new UIColor(-16729089, firstDark, null);
        Integer restDark = -16730035;
        // Three stops. The second and third are built from equal arguments, (-16723625, -16730035,
        // null), but are two separate UIColor objects; restDark is one boxed Integer shared by
        // both.
        UIColor[] stops = {first, new UIColor(-16723625, restDark, null),
                new UIColor(-16723625, restDark, null)};
        // Three positions for three stops, in ascending order 0.0, 0.3 and 1.0. The two arrays
        // have the same length here and in the other two gradient factories.
        float[] positions = {0.0F, 0.3F, 1.0F};
        // 90 here, while createGradient2 and createGradient3 pass 180; it is autoboxed to Integer
        // like the dark values.
        Integer angle = 90;
        return new UIGradient(stops, positions, angle);
    }

    private static final UIGradient createGradient2() {
        Integer firstDark = -16777216;
        UIColor first = new UIColor(-1, firstDark, null);
        // The end stop reuses the start stop's base ints, -1 and -16777216, passed through
        // withAlpha with fraction 0.0F. The two stops therefore differ only in that fraction, and
        // changing a base in one place but not the other breaks the match.
        int lastLight = BaseStyleSheet.withAlpha(-1, 0.0F);
        Integer lastDark = BaseStyleSheet.withAlpha(-16777216, 0.0F);
        // Two stops and two positions, 0.0 and 1.0. As in the first stop, the light value stays a
        // primitive int and the dark one an Integer.
        UIColor[] stops = {first, new UIColor(lastLight, lastDark, null)};
        float[] positions = {0.0F, 1.0F};
        Integer angle = 180;
        return new UIGradient(stops, positions, angle);
    }

    private static final UIGradient createGradient3() {
        // Same shape as createGradient2, with the dark base changed to -15395561 in both stops,
        // the same value that createColor6 passes second. The light side, -1 and withAlpha(-1,
        // 0.0F), is identical.
        Integer firstDark = -15395561;
        UIColor first = new UIColor(-1, firstDark, null);
        int lastLight = BaseStyleSheet.withAlpha(-1, 0.0F);
        Integer lastDark = BaseStyleSheet.withAlpha(-15395561, 0.0F);
        UIColor[] stops = {first, new UIColor(lastLight, lastDark, null)};
        float[] positions = {0.0F, 1.0F};
        Integer angle = 180;
        return new UIGradient(stops, positions, angle);
    }

    private static final UIColor createColor29() {
        // createColor29 and createColor30 take identical arguments, (-854534, -16777216, null).
        // Each still builds its own UIColor, so their Lazies hold separate objects.
        return new UIColor(-854534, Integer.valueOf(-16777216), null);
    }

    private static final UIColor createColor30() {
        return new UIColor(-854534, Integer.valueOf(-16777216), null);
    }

    private static final UIColor createColor31() {
        return new UIColor(-1, Integer.valueOf(-15395561), null);
    }

    private static final UIColor createColor32() {
        return new UIColor(-1, Integer.valueOf(-15395561), null);
    }

    private static final UIColor createColor33() {
        Integer shared = Integer.valueOf(-1);
        // -1 falls inside Integer.valueOf's default cache range, so any valueOf(-1) returns the
        // same object and the local changes nothing about identity here. createColor44 passes
        // identical arguments, and getColorSetG and getColorSetN read these two tokens.
        return new UIColor(-1, shared, shared);
    }

    private static final UIColor createColor34() {
        Integer shared = Integer.valueOf(-1073741825);
        // The shared value -1073741825 is also the third argument of createColor13.
        return new UIColor(-1090519040, shared, shared);
    }

    private static final UIColor createColor35() {
        Integer shared = Integer.valueOf(1090519039);
        return new UIColor(1073741824, shared, shared);
    }

    private static final UIColor createColor36() {
        return new UIColor(855638016, Integer.valueOf(872415231), Integer.valueOf(1308622847));
    }

    private static final UIColor createColor37() {
        Integer shared = Integer.valueOf(-2130706433);
        // Integer.MIN_VALUE is passed as the first int; getColorSetI reads this token through
        // getColor37.
        return new UIColor(Integer.MIN_VALUE, shared, shared);
    }

    private static final UIColor createColor38() {
        Integer shared = Integer.valueOf(1509949439);
        return new UIColor(1493172224, shared, shared);
    }

    private static final UIColor createColor39() {
        Integer shared = Integer.valueOf(654311423);
        return new UIColor(436207616, shared, shared);
    }

    private static final int createInt1() {
        // Same expression as createColor4's second argument. The two results are computed on
        // different first reads and are not linked.
        return BaseStyleSheet.withAlpha(-16710387, 0.6F);
    }

    private static final UIColor createColor40() {
        Integer shared = Integer.valueOf(-15395561);
        // Shares -15395561 with createColor6, 31 and 32, but repeats it as a third argument where
        // those pass null.
        return new UIColor(-1, shared, shared);
    }

    private static final UIColor createColor41() {
        // Starts like createColor8, (-854534, -14934753), and adds withAlpha(-1, 0.08F) as a third
        // value, the expression that createColor21 uses twice.
        return new UIColor(-854534, Integer.valueOf(-14934753), Integer.valueOf(BaseStyleSheet.withAlpha(-1, 0.08F)));
    }

    private static final UIColor createColor42() {
        Integer shared = Integer.valueOf(-13624560);
        return new UIColor(-2072, shared, shared);
    }

    private static final UIColor createColor43() {
        Integer shared = Integer.valueOf(-26074);
        return new UIColor(-689664, shared, shared);
    }

    private static final UIColor createColor44() {
        Integer shared = Integer.valueOf(-1);
        return new UIColor(-1, shared, shared);
    }

    private static final UIColor createColor45() {
        Integer shared = Integer.valueOf(-218103809);
        return new UIColor(-234881024, shared, shared);
    }

    private static final UIColor createColor46() {
        Integer shared = Integer.valueOf(1308622847);
        return new UIColor(1291845632, shared, shared);
    }

    private static final UIColor createColor47() {
        Integer shared = Integer.valueOf(-1711276033);
        return new UIColor(-1728053248, shared, shared);
    }

    private static final UIColor createColor48() {
        Integer shared = Integer.valueOf(1728053247);
        return new UIColor(1711276032, shared, shared);
    }

    private static final UIColor createColor49() {
        Integer shared = Integer.valueOf(-855638017);
        // All three arguments hold -855638017: the first as a primitive int, the other two as one
        // shared Integer.
        return new UIColor(-855638017, shared, shared);
    }

    private static final UIColor createColor50() {
        // createColor50 and createColor51 pass a null third argument, unlike the shared-Integer
        // factories around them.
        return new UIColor(-4118, Integer.valueOf(-13753308), null);
    }

    private static final UIColor createColor51() {
        return new UIColor(-572408, Integer.valueOf(-30375), null);
    }

    private static final UIColor createColor52() {
        Integer shared = Integer.valueOf(-12250);
        // Last colour factory, read by getColorSetZ through getColor52.
        return new UIColor(-1338112, shared, shared);
    }

    private static final UISize createSize1() {
        // Each size is five String arguments with a px suffix, handed to UISize as text, so
        // nothing here does arithmetic on them. getTextStyle1 wraps the result.
        return new UISize("18px", "22px", "22px", "26px", "22px");
    }

    private static final UISize createSize2() {
        // Differs from createSize3 only in the third string, "26px" against "22px".
        return new UISize("18px", "22px", "26px", "26px", "30px");
    }

    private static final UISize createSize3() {
        return new UISize("18px", "22px", "22px", "26px", "30px");
    }

    private static final UISize createSize4() {
        // Fifth argument null. Sizes 4, 11, 12, 16 to 19, 29, 33 to 36, 52 to 54, 73 to 75, 88 and
        // 95 each pass at least one null, and none of them has a public getter. Every TextStyle
        // accessor below therefore wraps a UISize whose five strings are all set.
        return new UISize("22px", "22px", "22px", "30px", null);
    }

    private static final UISize createSize5() {
        // createSize5 and createSize8 take identical strings, as do 6 and 9, and 7 and 10. Each
        // pair still yields two UISize objects, so getTextStyle4 and getTextStyle7 wrap different
        // instances with equal text.
        return new UISize("22px", "26px", "26px", "30px", "26px");
    }

    private static final UISize createSize6() {
        return new UISize("22px", "26px", "30px", "30px", "34px");
    }

    private static final UISize createSize7() {
        return new UISize("22px", "26px", "26px", "30px", "34px");
    }

    private static final UISize createSize8() {
        return new UISize("22px", "26px", "26px", "30px", "26px");
    }

    private static final UISize createSize9() {
        return new UISize("22px", "26px", "30px", "30px", "34px");
    }

    private static final UISize createSize10() {
        return new UISize("22px", "26px", "26px", "30px", "34px");
    }

    private static final UISize createSize11() {
        // Two trailing nulls: only the first three strings are given, all "24px".
        return new UISize("24px", "24px", "24px", null, null);
    }

    private static final UISize createSize12() {
        return new UISize("24px", "28px", "28px", "36px", null);
    }

    private static final UISize createSize13() {
        return new UISize("24px", "28px", "28px", "36px", "28px");
    }

    private static final UISize createSize14() {
        return new UISize("24px", "28px", "32px", "36px", "36px");
    }

    private static final UISize createSize15() {
        return new UISize("24px", "28px", "28px", "36px", "36px");
    }

    private static final UISize createSize16() {
        return new UISize("26px", "26px", "26px", "38px", null);
    }

    private static final UISize createSize17() {
        return new UISize("26px", "26px", "26px", null, null);
    }

    private static final UISize createSize18() {
        return new UISize("26px", "30px", "30px", null, null);
    }

    private static final UISize createSize19() {
        return new UISize("26px", "30px", "34px", "38px", null);
    }

    private static final UISize createSize20() {
        return new UISize("26px", "30px", "30px", "38px", "30px");
    }

    private static final UISize createSize21() {
        return new UISize("26px", "30px", "34px", "38px", "38px");
    }

    private static final UISize createSize22() {
        return new UISize("26px", "30px", "30px", "38px", "38px");
    }

    private static final UISize createSize23() {
        return new UISize("26px", "30px", "30px", "34px", "30px");
    }

    private static final UISize createSize24() {
        return new UISize("26px", "30px", "34px", "34px", "38px");
    }

    private static final UISize createSize25() {
        return new UISize("26px", "30px", "30px", "34px", "38px");
    }

    private static final UISize createSize26() {
        // The strings do not rise across positions in every factory. Here the fourth, "26px", is
        // below the second and third, "30px", so code reading a UISize cannot assume the five
        // values grow.
        return new UISize("26px", "30px", "30px", "26px", "30px");
    }

    private static final UISize createSize27() {
        return new UISize("26px", "30px", "34px", "26px", "38px");
    }

    private static final UISize createSize28() {
        return new UISize("26px", "30px", "30px", "26px", "38px");
    }

    private static final UISize createSize29() {
        return new UISize("28px", "32px", "32px", null, null);
    }

    private static final UISize createSize30() {
        return new UISize("28px", "32px", "32px", "40px", "32px");
    }

    private static final UISize createSize31() {
        return new UISize("28px", "32px", "36px", "40px", "40px");
    }

    private static final UISize createSize32() {
        return new UISize("28px", "32px", "32px", "40px", "40px");
    }

    private static final UISize createSize33() {
        return new UISize("30px", "30px", "30px", "42px", null);
    }

    private static final UISize createSize34() {
        return new UISize("30px", "30px", "30px", null, null);
    }

    private static final UISize createSize35() {
        return new UISize("30px", "34px", "34px", "42px", null);
    }

    private static final UISize createSize36() {
        return new UISize("30px", "34px", "38px", "42px", null);
    }

    private static final UISize createSize37() {
        return new UISize("30px", "34px", "34px", "42px", "34px");
    }

    private static final UISize createSize38() {
        return new UISize("30px", "34px", "38px", "42px", "42px");
    }

    private static final UISize createSize39() {
        return new UISize("30px", "34px", "34px", "42px", "42px");
    }

    private static final UISize createSize40() {
        // createSize37, 40 and 43 pass identical strings, as do 38, 41 and 44, and 39, 42 and 45.
        // Text styles 25 to 33 therefore form three groups of equal-valued but distinct objects:
        // 25, 28, 31; 26, 29, 32; 27, 30, 33.
        return new UISize("30px", "34px", "34px", "42px", "34px");
    }

    private static final UISize createSize41() {
        return new UISize("30px", "34px", "38px", "42px", "42px");
    }

    private static final UISize createSize42() {
        return new UISize("30px", "34px", "34px", "42px", "42px");
    }

    private static final UISize createSize43() {
        return new UISize("30px", "34px", "34px", "42px", "34px");
    }

    private static final UISize createSize44() {
        return new UISize("30px", "34px", "38px", "42px", "42px");
    }

    private static final UISize createSize45() {
        return new UISize("30px", "34px", "34px", "42px", "42px");
    }

    private static final UISize createSize46() {
        // createSize46 to 51 repeat the pattern: 46 and 49, 47 and 50, and 48 and 51 are
        // identical. Each has "30px" as its fourth string, below the second string "34px".
        return new UISize("30px", "34px", "34px", "30px", "34px");
    }

    private static final UISize createSize47() {
        return new UISize("30px", "34px", "38px", "30px", "42px");
    }

    private static final UISize createSize48() {
        return new UISize("30px", "34px", "34px", "30px", "42px");
    }

    private static final UISize createSize49() {
        return new UISize("30px", "34px", "34px", "30px", "34px");
    }

    private static final UISize createSize50() {
        return new UISize("30px", "34px", "38px", "30px", "42px");
    }

    private static final UISize createSize51() {
        return new UISize("30px", "34px", "34px", "30px", "42px");
    }

    private static final UISize createSize52() {
        // The fourth string "50px" is larger than the "46px" of the neighbouring sizes, and the
        // fifth is null, like the other sizes without getters.
        return new UISize("34px", "34px", "34px", "50px", null);
    }

    private static final UISize createSize53() {
        return new UISize("34px", "38px", "38px", null, null);
    }

    private static final UISize createSize54() {
        return new UISize("34px", "38px", "42px", "60px", null);
    }

    private static final UISize createSize55() {
        return new UISize("34px", "38px", "38px", "46px", "38px");
    }

    private static final UISize createSize56() {
        return new UISize("34px", "38px", "42px", "46px", "46px");
    }

    private static final UISize createSize57() {
        return new UISize("34px", "38px", "38px", "46px", "46px");
    }

    private static final UISize createSize58() {
        return new UISize("34px", "38px", "38px", "50px", "38px");
    }

    private static final UISize createSize59() {
        // The fourth string is "60px", against "46px" in createSize56 and "50px" in createSize58,
        // so within one opening group the fourth value changes by up to fourteen pixels.
        return new UISize("34px", "38px", "42px", "60px", "46px");
    }

    private static final UISize createSize60() {
        return new UISize("34px", "38px", "38px", "60px", "46px");
    }

    private static final UISize createSize61() {
        return new UISize("34px", "38px", "38px", "46px", "38px");
    }

    private static final UISize createSize62() {
        return new UISize("34px", "38px", "42px", "46px", "46px");
    }

    private static final UISize createSize63() {
        return new UISize("34px", "38px", "38px", "46px", "46px");
    }

    private static final UISize createSize64() {
        // The last four strings are all "38px"; createSize82 has the same shape at "42px".
        return new UISize("34px", "38px", "38px", "38px", "38px");
    }

    private static final UISize createSize65() {
        return new UISize("34px", "38px", "42px", "42px", "46px");
    }

    private static final UISize createSize66() {
        return new UISize("34px", "38px", "38px", "42px", "46px");
    }

    private static final UISize createSize67() {
        // createSize67 to 72 repeat the doubled pattern: 67 and 70, 68 and 71, and 69 and 72
        // match. In each, the fourth string equals the first, "34px".
        return new UISize("34px", "38px", "38px", "34px", "38px");
    }

    private static final UISize createSize68() {
        return new UISize("34px", "38px", "42px", "34px", "46px");
    }

    private static final UISize createSize69() {
        return new UISize("34px", "38px", "38px", "34px", "46px");
    }

    private static final UISize createSize70() {
        return new UISize("34px", "38px", "38px", "34px", "38px");
    }

    private static final UISize createSize71() {
        return new UISize("34px", "38px", "42px", "34px", "46px");
    }

    private static final UISize createSize72() {
        return new UISize("34px", "38px", "38px", "34px", "46px");
    }

    private static final UISize createSize73() {
        // Three "38px" strings and two nulls. Sizes 73 to 75 sit between the getter run that ends
        // at 72 and the one that starts at 76.
        return new UISize("38px", "38px", "38px", null, null);
    }

    private static final UISize createSize74() {
        return new UISize("38px", "42px", "42px", null, null);
    }

    private static final UISize createSize75() {
        return new UISize("38px", "42px", "46px", "54px", null);
    }

    private static final UISize createSize76() {
        return new UISize("38px", "42px", "42px", "54px", "42px");
    }

    private static final UISize createSize77() {
        return new UISize("38px", "42px", "46px", "64px", "50px");
    }

    private static final UISize createSize78() {
        return new UISize("38px", "42px", "42px", "64px", "50px");
    }

    private static final UISize createSize79() {
        return new UISize("38px", "42px", "42px", "54px", "42px");
    }

    private static final UISize createSize80() {
        return new UISize("38px", "42px", "46px", "54px", "50px");
    }

    private static final UISize createSize81() {
        return new UISize("38px", "42px", "42px", "54px", "50px");
    }

    private static final UISize createSize82() {
        return new UISize("38px", "42px", "42px", "42px", "42px");
    }

    private static final UISize createSize83() {
        // The third and fourth strings are both "46px" here, above the second. In createSize85 to
        // 87 the fourth drops back to the first string's "38px".
        return new UISize("38px", "42px", "46px", "46px", "50px");
    }

    private static final UISize createSize84() {
        return new UISize("38px", "42px", "42px", "46px", "50px");
    }

    private static final UISize createSize85() {
        return new UISize("38px", "42px", "42px", "38px", "42px");
    }

    private static final UISize createSize86() {
        return new UISize("38px", "42px", "46px", "38px", "50px");
    }

    private static final UISize createSize87() {
        return new UISize("38px", "42px", "42px", "38px", "50px");
    }

    private static final UISize createSize88() {
        // Null fifth and a fourth of "62px". createSize93 matches this one except that its fifth
        // string is "54px".
        return new UISize("42px", "46px", "50px", "62px", null);
    }

    private static final UISize createSize89() {
        return new UISize("42px", "46px", "46px", "58px", "46px");
    }

    private static final UISize createSize90() {
        return new UISize("42px", "46px", "50px", "58px", "54px");
    }

    private static final UISize createSize91() {
        return new UISize("42px", "46px", "46px", "58px", "54px");
    }

    private static final UISize createSize92() {
        return new UISize("42px", "46px", "46px", "62px", "46px");
    }

    private static final UISize createSize93() {
        return new UISize("42px", "46px", "50px", "62px", "54px");
    }

    private static final UISize createSize94() {
        return new UISize("42px", "46px", "46px", "62px", "54px");
    }

    private static final UISize createSize95() {
        // Three equal "44px" strings with two nulls; this is the last size without a getter.
        return new UISize("44px", "44px", "44px", null, null);
    }

    private static final UISize createSize96() {
        return new UISize("44px", "48px", "48px", "62px", "48px");
    }

    private static final UISize createSize97() {
        return new UISize("44px", "48px", "52px", "62px", "56px");
    }

    private static final UISize createSize98() {
        return new UISize("44px", "48px", "48px", "62px", "56px");
    }

    private static final UISize createSize99() {
        return new UISize("46px", "50px", "50px", "66px", "50px");
    }

    private static final UISize createSize100() {
        return new UISize("46px", "50px", "54px", "66px", "58px");
    }

    private static final UISize createSize101() {
        return new UISize("46px", "50px", "50px", "66px", "58px");
    }

    private static final UISize createSize102() {
        return new UISize("48px", "52px", "52px", "66px", "52px");
    }

    private static final UISize createSize103() {
        return new UISize("48px", "52px", "56px", "66px", "60px");
    }

    private static final UISize createSize104() {
        // Last size factory, wrapped by getTextStyle84. Sizes 102 to 104 match 99 to 101 two
        // pixels larger in every string but the fourth, which stays "66px".
        return new UISize("48px", "52px", "52px", "66px", "60px");
    }

    private static final int createInt2() {
        // Returns a primitive int. The method reference passed to LazyKt.lazy boxes it, which is
        // why the int getters read the cached value through Number.intValue().
        return 2;
    }

    private static final int createInt3() {
        return 4;
    }

    private static final int createInt4() {
        return 6;
    }

    private static final int createInt5() {
        return 8;
    }

    private static final int createInt6() {
        return 10;
    }

    private static final int createInt7() {
        return 12;
    }

    private static final int createInt8() {
        return 14;
    }

    private static final int createInt9() {
        return 16;
    }

    private static final int createInt10() {
        return 18;
    }

    private static final int createInt11() {
        return 20;
    }

    private static final int createInt12() {
        // A second run starts here: createInt12 to 15 return 2, 4, 6 and 8 again. They equal
        // createInt2 to 5 but are separate tokens.
        return 2;
    }

    private static final int createInt13() {
        return 4;
    }

    private static final int createInt14() {
        return 6;
    }

    private static final int createInt15() {
        return 8;
    }

    private static final int createInt16() {
        return 2;
    }

    private static final int createInt17() {
        return 4;
    }

    private static final int createInt18() {
        return 6;
    }

    private static final int createInt19() {
        return 8;
    }

    private static final int createInt20() {
        return 10;
    }

    private static final int createInt21() {
        return 2;
    }

    private static final int createInt22() {
        return 4;
    }

    private static final int createInt23() {
        // 6, the value that getInt23 and getOffsetH hand out.
        return 6;
    }

    private static final int createInt24() {
        return 8;
    }

    private static final int createInt25() {
        return 10;
    }

    private static final int createInt26() {
        return 12;
    }

    private static final int createInt27() {
        return 14;
    }

    private static final int createInt28() {
        return 16;
    }

    private static final int createInt29() {
        return 18;
    }

    private static final int createInt30() {
        // createInt30 starts the last run at 10 rather than 2.
        return 10;
    }

    private static final int createInt31() {
        return 12;
    }

    private static final int createInt32() {
        return 14;
    }

    private static final int createInt33() {
        // 18 follows createInt32's 14, so 16 is absent from this run.
        return 18;
    }

    private static final int createInt34() {
        return 20;
    }

    private static final int createInt35() {
        return 22;
    }

    private static final int createInt36() {
        // 26 follows createInt35's 22, a step of four. Elsewhere the run steps by two, apart from
        // the jump from 14 to 18.
        return 26;
    }

    /*
     * The themes read these tokens as text styles, colour sets, offsets and the default gradient,
     * while the sheet holds them as numbered size, colour, int and gradient tokens; the counts
     * match one to one (84, 32, 7, 1), so each name reads the token in the same place of the
     * declaration order.
     */
    public final app.ui.theme.TextStyle getTextStyle1() { return new app.ui.theme.TextStyle(getSize1()); }
    /**
     * Each call builds a new TextStyle around the cached UISize, so two calls return different
     * TextStyle objects that share one UISize. The size factory runs on the first of these calls.
     */
    public final app.ui.theme.TextStyle getTextStyle2() { return new app.ui.theme.TextStyle(getSize2()); }
    public final app.ui.theme.TextStyle getTextStyle3() { return new app.ui.theme.TextStyle(getSize3()); }
    /**
     * Reads getSize5, not getSize4. sizeLazy4 has no getter, so from here the style number runs
     * one behind the size number.
     */
    public final app.ui.theme.TextStyle getTextStyle4() { return new app.ui.theme.TextStyle(getSize5()); }
    public final app.ui.theme.TextStyle getTextStyle5() { return new app.ui.theme.TextStyle(getSize6()); }
    public final app.ui.theme.TextStyle getTextStyle6() { return new app.ui.theme.TextStyle(getSize7()); }
    public final app.ui.theme.TextStyle getTextStyle7() { return new app.ui.theme.TextStyle(getSize8()); }
    public final app.ui.theme.TextStyle getTextStyle8() { return new app.ui.theme.TextStyle(getSize9()); }
    public final app.ui.theme.TextStyle getTextStyle9() { return new app.ui.theme.TextStyle(getSize10()); }
    /**
     * Maps to getSize13. Sizes 11 and 12 have no getters, which widens the gap to three.
     */
    public final app.ui.theme.TextStyle getTextStyle10() { return new app.ui.theme.TextStyle(getSize13()); }
    public final app.ui.theme.TextStyle getTextStyle11() { return new app.ui.theme.TextStyle(getSize14()); }
    public final app.ui.theme.TextStyle getTextStyle12() { return new app.ui.theme.TextStyle(getSize15()); }
    /**
     * Maps to getSize20 after the four sizes without getters, 16 to 19, making the gap seven.
     */
    public final app.ui.theme.TextStyle getTextStyle13() { return new app.ui.theme.TextStyle(getSize20()); }
    public final app.ui.theme.TextStyle getTextStyle14() { return new app.ui.theme.TextStyle(getSize21()); }
    public final app.ui.theme.TextStyle getTextStyle15() { return new app.ui.theme.TextStyle(getSize22()); }
    public final app.ui.theme.TextStyle getTextStyle16() { return new app.ui.theme.TextStyle(getSize23()); }
    public final app.ui.theme.TextStyle getTextStyle17() { return new app.ui.theme.TextStyle(getSize24()); }
    public final app.ui.theme.TextStyle getTextStyle18() { return new app.ui.theme.TextStyle(getSize25()); }
    public final app.ui.theme.TextStyle getTextStyle19() { return new app.ui.theme.TextStyle(getSize26()); }
    public final app.ui.theme.TextStyle getTextStyle20() { return new app.ui.theme.TextStyle(getSize27()); }
    public final app.ui.theme.TextStyle getTextStyle21() { return new app.ui.theme.TextStyle(getSize28()); }
    /**
     * Maps to getSize30. Size 29 is skipped, so the gap becomes eight.
     */
    public final app.ui.theme.TextStyle getTextStyle22() { return new app.ui.theme.TextStyle(getSize30()); }
    public final app.ui.theme.TextStyle getTextStyle23() { return new app.ui.theme.TextStyle(getSize31()); }
    public final app.ui.theme.TextStyle getTextStyle24() { return new app.ui.theme.TextStyle(getSize32()); }
    /**
     * Maps to getSize37 after sizes 33 to 36, a gap of twelve.
     */
    public final app.ui.theme.TextStyle getTextStyle25() { return new app.ui.theme.TextStyle(getSize37()); }
    public final app.ui.theme.TextStyle getTextStyle26() { return new app.ui.theme.TextStyle(getSize38()); }
    public final app.ui.theme.TextStyle getTextStyle27() { return new app.ui.theme.TextStyle(getSize39()); }
    public final app.ui.theme.TextStyle getTextStyle28() { return new app.ui.theme.TextStyle(getSize40()); }
    public final app.ui.theme.TextStyle getTextStyle29() { return new app.ui.theme.TextStyle(getSize41()); }
    public final app.ui.theme.TextStyle getTextStyle30() { return new app.ui.theme.TextStyle(getSize42()); }
    public final app.ui.theme.TextStyle getTextStyle31() { return new app.ui.theme.TextStyle(getSize43()); }
    public final app.ui.theme.TextStyle getTextStyle32() { return new app.ui.theme.TextStyle(getSize44()); }
    public final app.ui.theme.TextStyle getTextStyle33() { return new app.ui.theme.TextStyle(getSize45()); }
    public final app.ui.theme.TextStyle getTextStyle34() { return new app.ui.theme.TextStyle(getSize46()); }
    public final app.ui.theme.TextStyle getTextStyle35() { return new app.ui.theme.TextStyle(getSize47()); }
    public final app.ui.theme.TextStyle getTextStyle36() { return new app.ui.theme.TextStyle(getSize48()); }
    public final app.ui.theme.TextStyle getTextStyle37() { return new app.ui.theme.TextStyle(getSize49()); }
    public final app.ui.theme.TextStyle getTextStyle38() { return new app.ui.theme.TextStyle(getSize50()); }
    public final app.ui.theme.TextStyle getTextStyle39() { return new app.ui.theme.TextStyle(getSize51()); }
    /**
     * Maps to getSize55 after sizes 52 to 54, a gap of fifteen.
     */
    public final app.ui.theme.TextStyle getTextStyle40() { return new app.ui.theme.TextStyle(getSize55()); }
    public final app.ui.theme.TextStyle getTextStyle41() { return new app.ui.theme.TextStyle(getSize56()); }
    public final app.ui.theme.TextStyle getTextStyle42() { return new app.ui.theme.TextStyle(getSize57()); }
    public final app.ui.theme.TextStyle getTextStyle43() { return new app.ui.theme.TextStyle(getSize58()); }
    public final app.ui.theme.TextStyle getTextStyle44() { return new app.ui.theme.TextStyle(getSize59()); }
    public final app.ui.theme.TextStyle getTextStyle45() { return new app.ui.theme.TextStyle(getSize60()); }
    public final app.ui.theme.TextStyle getTextStyle46() { return new app.ui.theme.TextStyle(getSize61()); }
    public final app.ui.theme.TextStyle getTextStyle47() { return new app.ui.theme.TextStyle(getSize62()); }
    public final app.ui.theme.TextStyle getTextStyle48() { return new app.ui.theme.TextStyle(getSize63()); }
    public final app.ui.theme.TextStyle getTextStyle49() { return new app.ui.theme.TextStyle(getSize64()); }
    public final app.ui.theme.TextStyle getTextStyle50() { return new app.ui.theme.TextStyle(getSize65()); }
    public final app.ui.theme.TextStyle getTextStyle51() { return new app.ui.theme.TextStyle(getSize66()); }
    public final app.ui.theme.TextStyle getTextStyle52() { return new app.ui.theme.TextStyle(getSize67()); }
    public final app.ui.theme.TextStyle getTextStyle53() { return new app.ui.theme.TextStyle(getSize68()); }
    public final app.ui.theme.TextStyle getTextStyle54() { return new app.ui.theme.TextStyle(getSize69()); }
    public final app.ui.theme.TextStyle getTextStyle55() { return new app.ui.theme.TextStyle(getSize70()); }
    public final app.ui.theme.TextStyle getTextStyle56() { return new app.ui.theme.TextStyle(getSize71()); }
    public final app.ui.theme.TextStyle getTextStyle57() { return new app.ui.theme.TextStyle(getSize72()); }
    /**
     * Maps to getSize76 after sizes 73 to 75, a gap of eighteen.
     */
    public final app.ui.theme.TextStyle getTextStyle58() { return new app.ui.theme.TextStyle(getSize76()); }
    public final app.ui.theme.TextStyle getTextStyle59() { return new app.ui.theme.TextStyle(getSize77()); }
    public final app.ui.theme.TextStyle getTextStyle60() { return new app.ui.theme.TextStyle(getSize78()); }
    public final app.ui.theme.TextStyle getTextStyle61() { return new app.ui.theme.TextStyle(getSize79()); }
    public final app.ui.theme.TextStyle getTextStyle62() { return new app.ui.theme.TextStyle(getSize80()); }
    public final app.ui.theme.TextStyle getTextStyle63() { return new app.ui.theme.TextStyle(getSize81()); }
    public final app.ui.theme.TextStyle getTextStyle64() { return new app.ui.theme.TextStyle(getSize82()); }
    public final app.ui.theme.TextStyle getTextStyle65() { return new app.ui.theme.TextStyle(getSize83()); }
    public final app.ui.theme.TextStyle getTextStyle66() { return new app.ui.theme.TextStyle(getSize84()); }
    public final app.ui.theme.TextStyle getTextStyle67() { return new app.ui.theme.TextStyle(getSize85()); }
    public final app.ui.theme.TextStyle getTextStyle68() { return new app.ui.theme.TextStyle(getSize86()); }
    public final app.ui.theme.TextStyle getTextStyle69() { return new app.ui.theme.TextStyle(getSize87()); }
    /**
     * Maps to getSize89 after size 88, a gap of nineteen.
     */
    public final app.ui.theme.TextStyle getTextStyle70() { return new app.ui.theme.TextStyle(getSize89()); }
    public final app.ui.theme.TextStyle getTextStyle71() { return new app.ui.theme.TextStyle(getSize90()); }
    public final app.ui.theme.TextStyle getTextStyle72() { return new app.ui.theme.TextStyle(getSize91()); }
    public final app.ui.theme.TextStyle getTextStyle73() { return new app.ui.theme.TextStyle(getSize92()); }
    public final app.ui.theme.TextStyle getTextStyle74() { return new app.ui.theme.TextStyle(getSize93()); }
    public final app.ui.theme.TextStyle getTextStyle75() { return new app.ui.theme.TextStyle(getSize94()); }
    /**
     * Maps to getSize96 after size 95. The gap stays at twenty through getTextStyle84.
     */
    public final app.ui.theme.TextStyle getTextStyle76() { return new app.ui.theme.TextStyle(getSize96()); }
    public final app.ui.theme.TextStyle getTextStyle77() { return new app.ui.theme.TextStyle(getSize97()); }
    public final app.ui.theme.TextStyle getTextStyle78() { return new app.ui.theme.TextStyle(getSize98()); }
    public final app.ui.theme.TextStyle getTextStyle79() { return new app.ui.theme.TextStyle(getSize99()); }
    public final app.ui.theme.TextStyle getTextStyle80() { return new app.ui.theme.TextStyle(getSize100()); }
    public final app.ui.theme.TextStyle getTextStyle81() { return new app.ui.theme.TextStyle(getSize101()); }
    public final app.ui.theme.TextStyle getTextStyle82() { return new app.ui.theme.TextStyle(getSize102()); }
    public final app.ui.theme.TextStyle getTextStyle83() { return new app.ui.theme.TextStyle(getSize103()); }
    /**
     * Wraps the last size token, 104, whose strings are "48px", "52px", "52px", "66px" and "60px".
     */
    public final app.ui.theme.TextStyle getTextStyle84() { return new app.ui.theme.TextStyle(getSize104()); }
    /**
     * Returns the cached UIColor itself rather than a new object, so callers of getColorSet1 and
     * getColor3 share one instance. The same holds for every colour-set accessor below.
     */
    public final UIColor getColorSet1() { return getColor3(); }
    public final UIColor getColorSet2() { return getColor6(); }
    public final UIColor getColorSet3() { return getColor7(); }
    public final UIColor getColorSet4() { return getColor13(); }
    public final UIColor getColorSet5() { return getColor14(); }
    public final UIColor getColorSet6() { return getColor15(); }
    public final UIColor getColorSetA() { return getColor16(); }
    public final UIColor getColorSetB() { return getColor17(); }
    public final UIColor getColorSetC() { return getColor19(); }
    public final UIColor getColorSetD() { return getColor20(); }
    /**
     * getColorSetD2 reads getColor21, whose second and third arguments are separately boxed
     * withAlpha results rather than one shared Integer.
     */
    public final UIColor getColorSetD2() { return getColor21(); }
    public final UIColor getColorSetE() { return getColor23(); }
    public final UIColor getColorSetE2() { return getColor25(); }
    public final UIColor getColorSetF() { return getColor26(); }
    public final UIColor getColorSetF2() { return getColor27(); }
    /**
     * getColorSetG and getColorSetN read getColor33 and getColor44. These are built from identical
     * arguments but held in different Lazies, so they return distinct objects.
     */
    public final UIColor getColorSetG() { return getColor33(); }
    public final UIColor getColorSetG2() { return getColor34(); }
    public final UIColor getColorSetH() { return getColor35(); }
    public final UIColor getColorSetI() { return getColor37(); }
    public final UIColor getColorSetJ() { return getColor38(); }
    public final UIColor getColorSetK() { return getColor39(); }
    /**
     * getColorSetL reads getColor41, the only colour here whose third argument comes from
     * withAlpha while its second is a literal.
     */
    public final UIColor getColorSetL() { return getColor41(); }
    public final UIColor getColorSetM() { return getColor43(); }
    public final UIColor getColorSetN() { return getColor44(); }
    public final UIColor getColorSetP() { return getColor45(); }
    public final UIColor getColorSetR() { return getColor46(); }
    public final UIColor getColorSetT() { return getColor47(); }
    public final UIColor getColorSetU() { return getColor48(); }
    /**
     * getColorSetW's colour passes -855638017 in all three positions.
     */
    public final UIColor getColorSetW() { return getColor49(); }
    public final UIColor getColorSetX() { return getColor50(); }
    public final UIColor getColorSetY() { return getColor51(); }
    public final UIColor getColorSetZ() { return getColor52(); }
    /**
     * Each offset accessor unboxes through its getInt getter on every call. With the factories
     * shown, the offsets H to M and S return 6, 12, 14, 18, 20, 22 and 26.
     */
    public final int getOffsetH() { return getInt23(); }
    public final int getOffsetI() { return getInt31(); }
    public final int getOffsetJ() { return getInt32(); }
    public final int getOffsetK() { return getInt33(); }
    public final int getOffsetL() { return getInt34(); }
    public final int getOffsetM() { return getInt35(); }
    /**
     * Returns 26 through getInt36, the largest of the offsets.
     */
    public final int getOffsetS() { return getInt36(); }
    /**
     * Returns the cached UIGradient from createGradient1: three stops at positions 0.0, 0.3 and
     * 1.0, and angle 90.
     */
    public final UIGradient getGradientDefault() { return getGradient1(); }
}
