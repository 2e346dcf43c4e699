/*
 * Holds view ids as public, non-final static ints, so any code may reassign one and every later
 * reader sees the new value. The fields fall into three groups: capital-letter fields set from
 * literals, lower-letter fields set from literals, and named fields read from the generated R.id
 * class. The literal values are fixed when this file compiles and do not change if R ids are
 * regenerated, whereas the R.id group always matches the build it is compiled with.
 */
package app.resources4;

import com.velreren.video.speaker.R;

public final class ViewIds {
    /**
     * Literal ids from 2131298724 up to 2131299514, listed in ascending order from A to Z.
     */
    public static int viewIdA = 2131298724;
    public static int viewIdB = 2131298726;
    public static int viewIdC = 2131298795;
    public static int viewIdD = 2131298836;
    public static int viewIdE = 2131298840;
    public static int viewIdF = 2131298880;
    public static int viewIdG = 2131298881;
    public static int viewIdH = 2131298920;
    public static int viewIdI = 2131298922;
    public static int viewIdJ = 2131299095;
    public static int viewIdK = 2131299120;
    public static int viewIdL = 2131299282;
    public static int viewIdM = 2131299291;
    public static int viewIdN = 2131299316;
    public static int viewIdO = 2131299480;
    public static int viewIdP = 2131299481;
    public static int viewIdQ = 2131299483;
    public static int viewIdR = 2131299493;
    public static int viewIdS = 2131299494;
    public static int viewIdT = 2131299496;
    public static int viewIdU = 2131299497;
    public static int viewIdV = 2131299503;
    public static int viewIdW = 2131299505;
    public static int viewIdX = 2131299512;
    public static int viewIdY = 2131299513;
    public static int viewIdZ = 2131299514;

    /**
     * Literal ids from 2131296409 up to 2131298722, also in ascending order, so every value in
     * this group is below every value in the capital-letter group.
     */
    public static int viewIdLowerA = 2131296409;
    public static int viewIdLowerB = 2131296504;
    public static int viewIdLowerC = 2131296505;
    public static int viewIdLowerD = 2131296796;
    public static int viewIdLowerE = 2131296800;
    public static int viewIdLowerF = 2131296865;
    public static int viewIdLowerG = 2131296866;
    public static int viewIdLowerH = 2131296867;
    public static int viewIdLowerI = 2131296868;
    public static int viewIdLowerJ = 2131296869;
    public static int viewIdLowerK = 2131296870;
    public static int viewIdLowerL = 2131296908;
    public static int viewIdLowerM = 2131297171;
    public static int viewIdLowerN = 2131297210;
    public static int viewIdLowerO = 2131297345;
    public static int viewIdLowerP = 2131297488;
    public static int viewIdLowerQ = 2131297675;
    public static int viewIdLowerR = 2131297881;
    public static int viewIdLowerS = 2131298033;
    public static int viewIdLowerT = 2131298034;
    public static int viewIdLowerU = 2131298035;
    public static int viewIdLowerV = 2131298036;
    public static int viewIdLowerW = 2131298511;
    public static int viewIdLowerX = 2131298714;
    public static int viewIdLowerY = 2131298721;
    public static int viewIdLowerZ = 2131298722;

    /**
     * Each of these refers to an R.id constant by name, so if a layout no longer defines that id,
     * compilation fails here.
     */
    public static int animation = R.id.animation;
    public static int animationTwo = R.id.animation_two;
    public static int badgeOne = R.id.badge_one;
    public static int cardIcon = R.id.card_icon;
    public static int cardOne = R.id.card_one;
    public static int cardSubtitle = R.id.card_subtitle;
    public static int cardText = R.id.card_text;
    public static int cardThree = R.id.card_three;
    /**
     * This reads R.id.cardTitle, a camel-case id unlike the snake-case names around it, so
     * renaming that id in a layout means editing this line to match.
     */
    public static int cardTitle = R.id.cardTitle;
    public static int cardTwo = R.id.card_two;
    public static int iconOne = R.id.icon_one;
    public static int iconThree = R.id.icon_three;
    public static int iconTwo = R.id.icon_two;
    public static int labelOne = R.id.label_one;
    public static int labelTwo = R.id.label_two;
    public static int noteOne = R.id.note_one;
    public static int panelFive = R.id.panel_five;
    public static int panelFour = R.id.panel_four;
    public static int panelOne = R.id.panel_one;
    public static int panelThree = R.id.panel_three;
    public static int panelTwo = R.id.panel_two;
    public static int priceOne = R.id.price_one;
    public static int rollingPrice = R.id.rolling_price;
    public static int subtitleOne = R.id.subtitle_one;
    public static int textBlockOne = R.id.text_block_one;
    public static int tipContainer = R.id.tip_container;
    public static int tipTitle = R.id.tip_title;
    public static int titleOne = R.id.title_one;
}
