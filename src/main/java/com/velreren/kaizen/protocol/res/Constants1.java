/*
 * Defines the numeric protocol table that names widgets and their attributes by integer code. Each
 * widget class holds its own code and an attr group, and each attribute class holds a code, a type
 * taken from ValueType, and sometimes value_ constants for its allowed values. Attributes under
 * view use codes 1 to 42, and widget-specific attributes start again at 10001 in each widget, so
 * those codes repeat across widgets. Every member is a static final int with a constant value, so
 * the Java compiler inlines these numbers into any class that reads them. Changing a number
 * therefore needs every user recompiled, or the two sides disagree.
 */
package com.velreren.kaizen.protocol.res;

public final class Constants1 {
    /**
     * Version number of this code table as a whole, kept apart from every widget and attribute
     * code.
     */
    public static final int VERSION = 1;

    /**
     * Widget code 0, whose attribute codes run from 1 to 42 without gaps or repeats; a new
     * attribute here would take 43 to keep that run unique.
     */
    public final class view {
        public static final int code = 0;

        public final class attr {
            /**
             * The id attribute is typed ValueType.ID, the same type used by the relative-position
             * attributes further down, so their values are of one kind.
             */
            public final class id {
                public static final int code = 1;
                public static final int type = ValueType.ID;
            }

            public final class layout_width {
                /**
                 * The only size attribute that lists special values: both are negative, while
                 * normal sizes are built elsewhere. The two values are -1 and -2, so neither
                 * equals the other or zero.
                 */
                public static final int value_match_parent = -1;
                public static final int value_wrap_content = -2;
                public static final int code = 2;
                public static final int type = ValueType.SIZE;
            }

            /**
             * Shares ValueType.SIZE with layout_width but declares no value_ constants of its own.
             */
            public final class layout_height {
                public static final int code = 3;
                public static final int type = ValueType.SIZE;
            }

            public final class layout_weight {
                public static final int code = 4;
                public static final int type = ValueType.NUMBER;
            }

            /**
             * background (code 5, SCHEME) and backgroundColor (code 6, COLOR) are separate
             * attributes with different value types, not two forms of one attribute.
             */
            public final class background {
                public static final int code = 5;
                public static final int type = ValueType.SCHEME;
            }

            public final class backgroundColor {
                public static final int code = 6;
                public static final int type = ValueType.COLOR;
            }

            /**
             * The only view attribute typed as a plain STRING.
             */
            public final class cssStyle {
                public static final int code = 7;
                public static final int type = ValueType.STRING;
            }

            /**
             * Each value is a distinct single bit from 0x01 to 0x40, so several can share one int
             * by bitwise OR. For example, value_left | value_top gives 0x09, and each bit can be
             * tested on its own. RelativeLayout.gravity and LinearLayout.gravity repeat these same
             * seven bit values.
             */
            public final class layout_gravity {
                public static final int code = 8;
                public static final int type = ValueType.ENUM;
                public static final int value_left = 0x00000001;
                public static final int value_right = 0x00000002;
                public static final int value_center_horizontal = 0x00000004;
                public static final int value_top = 0x00000008;
                public static final int value_bottom = 0x00000010;
                public static final int value_center_vertical = 0x00000020;
                public static final int value_center = 0x00000040;
            }

            /**
             * Codes 9 to 14 and 28 to 29 are all typed ValueType.ID, like the id attribute at code
             * 1.
             */
            public final class layout_above {
                public static final int code = 9;
                public static final int type = ValueType.ID;
            }

            public final class layout_below {
                public static final int code = 10;
                public static final int type = ValueType.ID;
            }

            public final class layout_alignRight {
                public static final int code = 11;
                public static final int type = ValueType.ID;
            }

            public final class layout_alignTop {
                public static final int code = 12;
                public static final int type = ValueType.ID;
            }

            public final class layout_alignBottom {
                public static final int code = 13;
                public static final int type = ValueType.ID;
            }

            public final class layout_alignLeft {
                public static final int code = 14;
                public static final int type = ValueType.ID;
            }

            /**
             * Codes 15 to 22 form one run of BOOL attributes with no value_ constants, so each
             * value is a single flag.
             */
            public final class layout_alignParentBottom {
                public static final int code = 15;
                public static final int type = ValueType.BOOL;
            }

            public final class layout_alignParentLeft {
                public static final int code = 16;
                public static final int type = ValueType.BOOL;
            }

            public final class layout_alignParentRight {
                public static final int code = 17;
                public static final int type = ValueType.BOOL;
            }

            public final class layout_alignParentTop {
                public static final int code = 18;
                public static final int type = ValueType.BOOL;
            }

            public final class layout_alignWithParentIfMissing {
                public static final int code = 19;
                public static final int type = ValueType.BOOL;
            }

            public final class layout_centerHorizontal {
                public static final int code = 20;
                public static final int type = ValueType.BOOL;
            }

            public final class layout_centerInParent {
                public static final int code = 21;
                public static final int type = ValueType.BOOL;
            }

            public final class layout_centerVertical {
                public static final int code = 22;
                public static final int type = ValueType.BOOL;
            }

            /**
             * Margins take codes 23 to 27 and padding takes codes 30 to 34, all typed SIZE. Each
             * group has one general attribute followed by its four sides in the order bottom,
             * left, right, top.
             */
            public final class layout_margin {
                public static final int code = 23;
                public static final int type = ValueType.SIZE;
            }

            public final class layout_marginBottom {
                public static final int code = 24;
                public static final int type = ValueType.SIZE;
            }

            public final class layout_marginLeft {
                public static final int code = 25;
                public static final int type = ValueType.SIZE;
            }

            public final class layout_marginRight {
                public static final int code = 26;
                public static final int type = ValueType.SIZE;
            }

            public final class layout_marginTop {
                public static final int code = 27;
                public static final int type = ValueType.SIZE;
            }

            public final class layout_toLeftOf {
                public static final int code = 28;
                public static final int type = ValueType.ID;
            }

            public final class layout_toRightOf {
                public static final int code = 29;
                public static final int type = ValueType.ID;
            }

            public final class padding {
                public static final int code = 30;
                public static final int type = ValueType.SIZE;
            }

            public final class paddingBottom {
                public static final int code = 31;
                public static final int type = ValueType.SIZE;
            }

            public final class paddingLeft {
                public static final int code = 32;
                public static final int type = ValueType.SIZE;
            }

            public final class paddingRight {
                public static final int code = 33;
                public static final int type = ValueType.SIZE;
            }

            public final class paddingTop {
                public static final int code = 34;
                public static final int type = ValueType.SIZE;
            }

            /**
             * Unlike the gravity flags, these values are not single bits starting at 1. Zero means
             * visible, and 4 and 8 are the other two states, so each state is one exact value.
             */
            public final class visibility {
                public static final int code = 35;
                public static final int type = ValueType.ENUM;
                public static final int value_visible = 0x0000;
                public static final int value_invisible = 0x0004;
                public static final int value_gone = 0x0008;
            }

            /**
             * A plain NUMBER attribute with no value_ constants, so any int is accepted at the
             * table level.
             */
            public final class dataId {
                public static final int code = 36;
                public static final int type = ValueType.NUMBER;
            }

            /**
             * Codes 37 to 42 are flex item attributes declared on view rather than on FlexLayout.
             * Because of that they use the shared 1 to 42 range instead of FlexLayout's 10001
             * range.
             */
            public final class layout_order {
                public static final int code = 37;
                public static final int type = ValueType.NUMBER;
            }

            public final class layout_flexGrow {
                public static final int code = 38;
                public static final int type = ValueType.NUMBER;
            }

            public final class layout_flexShrink {
                public static final int code = 39;
                public static final int type = ValueType.NUMBER;
            }

            public final class layout_flexBasisPercent {
                public static final int code = 40;
                public static final int type = ValueType.NUMBER;
            }

            public final class layout_wrapBefore {
                public static final int code = 41;
                public static final int type = ValueType.BOOL;
            }

            /**
             * Values run from -1 to 4, with auto as the only negative one. The hex and decimal
             * literals mixed here still give a plain sequence 0, 1, 2, 3, 4 after auto. flex_start
             * to stretch match FlexLayout.alignItems number for number.
             */
            public final class layout_alignSelf {
                public static final int code = 42;
                public static final int type = ValueType.ENUM;
                public static final int value_auto = -1;
                public static final int value_flex_start = 0x0000;
                public static final int value_flex_end = 0x0001;
                public static final int value_center = 2;
                public static final int value_baseline = 3;
                public static final int value_stretch = 4;
            }
        }
    }

    /**
     * Widget code 1. Its attribute codes 10001 to 10005 are unique only within FlexLayout, since
     * RelativeLayout, LinearLayout, HorizontalScrollView, TextView, ImageView and include also use
     * 10001.
     */
    public final class FlexLayout {
        public static final int code = 1;

        public final class attr {
            /**
             * Four values, 0 to 3, where each reverse form sits right after its base form.
             */
            public final class flexDirection {
                public static final int code = 10001;
                public static final int type = ValueType.ENUM;
                public static final int value_row = 0;
                public static final int value_row_reverse = 1;
                public static final int value_column = 2;
                public static final int value_column_reverse = 3;
            }

            /**
             * Three values, 0 to 2.
             */
            public final class flexWrap {
                public static final int code = 10002;
                public static final int type = ValueType.ENUM;
                public static final int value_nowrap = 0;
                public static final int value_wrap = 1;
                public static final int value_wrap_reverse = 2;
            }

            /**
             * Values 0 to 5, where 5 is space_evenly. The same number 5 means stretch in
             * alignContent, so a value only has meaning together with its attribute code.
             */
            public final class justifyContent {
                public static final int code = 10003;
                public static final int type = ValueType.ENUM;
                public static final int value_flex_start = 0;
                public static final int value_flex_end = 1;
                public static final int value_center = 2;
                public static final int value_space_between = 3;
                public static final int value_space_around = 4;
                public static final int value_space_evenly = 5;
            }

            /**
             * Values 0 to 4 with stretch at 4, the same numbering as view's layout_alignSelf apart
             * from its auto value of -1.
             */
            public final class alignItems {
                public static final int code = 10004;
                public static final int type = ValueType.ENUM;
                public static final int value_flex_start = 0;
                public static final int value_flex_end = 1;
                public static final int value_center = 2;
                public static final int value_baseline = 3;
                public static final int value_stretch = 4;
            }

            /**
             * Here stretch is 5, not 4 as in alignItems, because space_between and space_around
             * take 3 and 4. A value copied between the two attributes can change its meaning.
             */
            public final class alignContent {
                public static final int code = 10005;
                public static final int type = ValueType.ENUM;
                public static final int value_flex_start = 0;
                public static final int value_flex_end = 1;
                public static final int value_center = 2;
                public static final int value_space_between = 3;
                public static final int value_space_around = 4;
                public static final int value_stretch = 5;
            }
        }
    }

    /**
     * Widget code 2 with an empty attr group, so it declares no attributes beyond those under
     * view.
     */
    public final class FrameLayout {
        public static final int code = 2;

        public final class attr {
        }
    }

    /**
     * Widget code 3, whose single attribute gravity reuses the layout_gravity bit values but has
     * its own code, 10001.
     */
    public final class RelativeLayout {
        public static final int code = 3;

        public final class attr {
            public final class gravity {
                public static final int code = 10001;
                public static final int type = ValueType.ENUM;
                public static final int value_left = 0x00000001;
                public static final int value_right = 0x00000002;
                public static final int value_center_horizontal = 0x00000004;
                public static final int value_top = 0x00000008;
                public static final int value_bottom = 0x00000010;
                public static final int value_center_vertical = 0x00000020;
                public static final int value_center = 0x00000040;
            }
        }
    }

    /**
     * Widget code 4. Its gravity is code 10003, not 10001 as in RelativeLayout, so the same
     * attribute name maps to different codes in different widgets.
     */
    public final class LinearLayout {
        public static final int code = 4;

        public final class attr {
            /**
             * Only two values, with vertical at 0, so a zero value reads as vertical.
             */
            public final class orientation {
                public static final int code = 10001;
                public static final int type = ValueType.ENUM;
                public static final int value_vertical = 0x00000000;
                public static final int value_horizontal = 0x00000001;
            }

            /**
             * weightSum is a NUMBER, matching the NUMBER type of view's layout_weight at code 4.
             */
            public final class weightSum {
                public static final int code = 10002;
                public static final int type = ValueType.NUMBER;
            }

            public final class gravity {
                public static final int code = 10003;
                public static final int type = ValueType.ENUM;
                public static final int value_left = 0x00000001;
                public static final int value_right = 0x00000002;
                public static final int value_center_horizontal = 0x00000004;
                public static final int value_top = 0x00000008;
                public static final int value_bottom = 0x00000010;
                public static final int value_center_vertical = 0x00000020;
                public static final int value_center = 0x00000040;
            }
        }
    }

    /**
     * Widget code 5 with two attributes: an enum and a BOOL.
     */
    public final class HorizontalScrollView {
        public static final int code = 5;

        public final class attr {
            /**
             * Values 0 to 2, where none is 0.
             */
            public final class scrollbars {
                public static final int code = 10001;
                public static final int type = ValueType.ENUM;
                public static final int value_none = 0;
                public static final int value_vertical = 1;
                public static final int value_horizontal = 2;
            }

            public final class fillViewport {
                public static final int code = 10002;
                public static final int type = ValueType.BOOL;
            }
        }
    }

    /**
     * Widget code 6, with eight attributes at codes 10001 to 10008. These mix ENUM, NUMBER, BOOL,
     * STRING, COLOR and SIZE types.
     */
    public final class TextView {
        public static final int code = 6;

        public final class attr {
            /**
             * Values 0 to 3 in the order start, middle, end, marquee.
             */
            public final class ellipsize {
                public static final int code = 10001;
                public static final int type = ValueType.ENUM;
                public static final int value_start = 0;
                public static final int value_middle = 1;
                public static final int value_end = 2;
                public static final int value_marquee = 3;
            }

            public final class lines {
                public static final int code = 10002;
                public static final int type = ValueType.NUMBER;
            }

            public final class maxEms {
                public static final int code = 10003;
                public static final int type = ValueType.NUMBER;
            }

            public final class singleLine {
                public static final int code = 10004;
                public static final int type = ValueType.BOOL;
            }

            /**
             * text is typed STRING, the same type as view's cssStyle.
             */
            public final class text {
                public static final int code = 10005;
                public static final int type = ValueType.STRING;
            }

            public final class textColor {
                public static final int code = 10006;
                public static final int type = ValueType.COLOR;
            }

            /**
             * textSize uses the SIZE type shared with the width, height, margin and padding
             * attributes.
             */
            public final class textSize {
                public static final int code = 10007;
                public static final int type = ValueType.SIZE;
            }

            public final class bold {
                public static final int code = 10008;
                public static final int type = ValueType.BOOL;
            }
        }
    }

    /**
     * Widget code 7, with a scaleType enum and a SCHEME-typed src that shares its type with view's
     * background.
     */
    public final class ImageView {
        public static final int code = 7;

        public final class attr {
            /**
             * Eight consecutive values, 0 to 7, written in hex but used as plain indices rather
             * than bit flags.
             */
            public final class scaleType {
                public static final int code = 10001;
                public static final int type = ValueType.ENUM;
                public static final int value_matrix = 0x00000000;
                public static final int value_fitXY = 0x00000001;
                public static final int value_fitStart = 0x00000002;
                public static final int value_fitCenter = 0x00000003;
                public static final int value_fitEnd = 0x00000004;
                public static final int value_center = 0x00000005;
                public static final int value_centerCrop = 0x00000006;
                public static final int value_centerInside = 0x00000007;
            }

            public final class src {
                public static final int code = 10002;
                public static final int type = ValueType.SCHEME;
            }
        }
    }

    /**
     * Widget code 8 with an empty attr group.
     */
    public final class Button {
        public static final int code = 8;

        public final class attr {
        }
    }

    /**
     * Widget code 8, whose single attribute is a STRING at 10001.
     */
    public final class include {
        public static final int code = 8;

        public final class attr {
            public final class layout {
                public static final int code = 10001;
                public static final int type = ValueType.STRING;
            }
        }
    }

    /**
     * The nine type tags, 0 to 8, that each attribute's type field takes its value from.
     */
    public final class ValueType {
        public static final int ENUM = 0;
        public static final int BOOL = 1;
        public static final int SCHEME = 2;
        public static final int NUMBER = 3;
        public static final int STRING = 4;
        public static final int COLOR = 5;
        public static final int SIZE = 6;
        public static final int EXPRESS = 7;
        public static final int ID = 8;
    }
}
