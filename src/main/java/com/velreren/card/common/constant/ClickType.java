/*
 * Holds the integer event type codes that tell click events apart. They are split into a DEFAULT
 * group and a CUSTOM group, which extend the matching groups of EventType. Every constant is a
 * compile-time int, so it can be used as a switch case label, as CardEventInterface does with
 * DEFAULT values read from an event's type field. Each name repeats its value, except
 * CUSTOM.TYPE_EMPTY. The same number can appear in both groups, so a code only has meaning
 * together with its group.
 */
package com.velreren.card.common.constant;

import org.velreren.basecore.card.event.EventType;

public class ClickType extends EventType {
    /**
     * Constants are reached as ClickType.DEFAULT.TYPE_n without creating an instance. A constant
     * declared here hides any same-named one inherited from EventType.DEFAULT, so reusing an
     * inherited name changes the value that callers see.
     */
    public class DEFAULT extends EventType.DEFAULT {
        public static final int TYPE_1 = 1;
        public static final int TYPE_2 = 2;
        /**
         * CardEventInterface dispatches only 3, 9, 10, 14, 17, 27, 67, 69, 129, 134, 135, 138 and
         * 409 from this group. If two dispatched names ever shared a value, that switch would stop
         * compiling because of duplicate case labels.
         */
        public static final int TYPE_3 = 3;
        public static final int TYPE_4 = 4;
        public static final int TYPE_5 = 5;
        public static final int TYPE_6 = 6;
        public static final int TYPE_7 = 7;
        public static final int TYPE_8 = 8;

        /**
         * TYPE_86 sits between 8 and 9, but declaration order has no effect on any value.
         */
        public static final int TYPE_86 = 86;
        public static final int TYPE_9 = 9;
        public static final int TYPE_10 = 10;
        public static final int TYPE_11 = 11;
        public static final int TYPE_12 = 12;
        public static final int TYPE_13 = 13;
        public static final int TYPE_14 = 14;
        public static final int TYPE_15 = 15;
        public static final int TYPE_16 = 16;
        public static final int TYPE_17 = 17;
        public static final int TYPE_18 = 18;
        public static final int TYPE_19 = 19;
        public static final int TYPE_20 = 20;
        public static final int TYPE_21 = 21;
        public static final int TYPE_22 = 22;
        public static final int TYPE_23 = 23;
        public static final int TYPE_26 = 26;
        public static final int TYPE_27 = 27;
        public static final int TYPE_35 = 35;
        public static final int TYPE_36 = 36;
        public static final int TYPE_37 = 37;
        public static final int TYPE_46 = 46;
        public static final int TYPE_47 = 47;
        public static final int TYPE_48 = 48;
        public static final int TYPE_54 = 54;
        public static final int TYPE_55 = 55;
        public static final int TYPE_59 = 59;
        public static final int TYPE_60 = 60;
        public static final int TYPE_61 = 61;
        public static final int TYPE_64 = 64;
        public static final int TYPE_65 = 65;
        public static final int TYPE_66 = 66;
        public static final int TYPE_67 = 67;
        public static final int TYPE_68 = 68;
        public static final int TYPE_69 = 69;
        public static final int TYPE_70 = 70;
        public static final int TYPE_78 = 78;
        public static final int TYPE_79 = 79;
        public static final int TYPE_80 = 80;
        public static final int TYPE_81 = 81;
        public static final int TYPE_83 = 83;
        public static final int TYPE_84 = 84;
        public static final int TYPE_85 = 85;
        public static final int TYPE_93 = 93;
        public static final int TYPE_94 = 94;
        public static final int TYPE_95 = 95;
        public static final int TYPE_96 = 96;
        public static final int TYPE_98 = 98;
        public static final int TYPE_100 = 100;
        public static final int TYPE_101 = 101;
        public static final int TYPE_102 = 102;
        public static final int TYPE_103 = 103;
        public static final int TYPE_113 = 113;
        public static final int TYPE_114 = 114;
        public static final int TYPE_115 = 115;
        public static final int TYPE_117 = 117;
        public static final int TYPE_118 = 118;
        public static final int TYPE_122 = 122;
        public static final int TYPE_123 = 123;
        public static final int TYPE_124 = 124;
        public static final int TYPE_125 = 125;
        public static final int TYPE_126 = 126;
        /**
         * In CardEventInterface this value shares a case label with TYPE_14 and reaches the same
         * handler.
         */
        public static final int TYPE_129 = 129;
        public static final int TYPE_130 = 130;
        public static final int TYPE_131 = 131;
        public static final int TYPE_132 = 132;
        public static final int TYPE_134 = 134;
        public static final int TYPE_135 = 135;
        public static final int TYPE_136 = 136;
        public static final int TYPE_138 = 138;
        public static final int TYPE_139 = 139;
        public static final int TYPE_199 = 199;
        public static final int TYPE_409 = 409;
        /**
         * These four-digit codes are ordinary ints like the rest, and none of them is dispatched
         * by CardEventInterface.
         */
        public static final int TYPE_8888 = 8888;
        public static final int TYPE_8889 = 8889;
        public static final int TYPE_9978 = 9978;
        public static final int TYPE_9979 = 9979;
    }

    /**
     * Many numbers recur here from DEFAULT, for example 3, 10 and 14. A bare int therefore cannot
     * show which group it came from, and CardEventInterface compares event types only against
     * DEFAULT codes.
     */
    public class CUSTOM extends EventType.CUSTOM {
        /**
         * TYPE_EMPTY is the only constant whose value, 10000, differs from the number in its name.
         */
        public static final int TYPE_EMPTY = 10000;
        /**
         * An event type of 0 is not routed by CardEventInterface.onClick, which dispatches only
         * types above zero.
         */
        public static final int TYPE_0 = 0;
        public static final int TYPE_1 = 1;
        public static final int TYPE_10 = 10;
        public static final int TYPE_11 = 11;
        public static final int TYPE_13 = 13;
        /**
         * The rest of this group is declared in text order of the names, which places TYPE_137
         * between TYPE_13 and TYPE_14; the values are unaffected.
         */
        public static final int TYPE_137 = 137;
        public static final int TYPE_14 = 14;
        public static final int TYPE_16 = 16;
        public static final int TYPE_17 = 17;
        public static final int TYPE_18 = 18;
        public static final int TYPE_19 = 19;
        public static final int TYPE_2 = 2;
        public static final int TYPE_20 = 20;
        public static final int TYPE_21 = 21;
        public static final int TYPE_22 = 22;
        public static final int TYPE_25 = 25;
        public static final int TYPE_26 = 26;
        public static final int TYPE_27 = 27;
        public static final int TYPE_28 = 28;
        public static final int TYPE_29 = 29;
        public static final int TYPE_3 = 3;
        public static final int TYPE_30 = 30;
        public static final int TYPE_31 = 31;
        public static final int TYPE_32 = 32;
        public static final int TYPE_33 = 33;
        public static final int TYPE_34 = 34;
        public static final int TYPE_35 = 35;
        public static final int TYPE_36 = 36;
        public static final int TYPE_37 = 37;
        public static final int TYPE_38 = 38;
        public static final int TYPE_39 = 39;
        public static final int TYPE_4 = 4;
        public static final int TYPE_40 = 40;
        public static final int TYPE_41 = 41;
        public static final int TYPE_42 = 42;
        public static final int TYPE_43 = 43;
        public static final int TYPE_44 = 44;
        public static final int TYPE_45 = 45;
        public static final int TYPE_46 = 46;
        public static final int TYPE_47 = 47;
        public static final int TYPE_48 = 48;
        public static final int TYPE_49 = 49;
        public static final int TYPE_5 = 5;
        public static final int TYPE_50 = 50;
        public static final int TYPE_51 = 51;
        public static final int TYPE_52 = 52;
        public static final int TYPE_6 = 6;
        public static final int TYPE_7 = 7;
        public static final int TYPE_8 = 8;
    }

}
