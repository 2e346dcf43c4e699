/*
 * A fixed table of 57 integer ids plus named positions into it. Each indexN field holds the value
 * N, so attrIds[index12] is the thirteenth entry; no indexN field names position 0, and spare,
 * never assigned here, starts at 0.
 */
package app.theme5;

public final class AttrIds {
    /**
     * Entries rise by one from the first to the last; every field here is public, static and not
     * final, so other code can replace the array or change an index.
     */
    public static int[] attrIds = new int[]{2130970452, 2130970453, 2130970454, 2130970455, 2130970456, 2130970457, 2130970458, 2130970459, 2130970460, 2130970461, 2130970462, 2130970463, 2130970464, 2130970465, 2130970466, 2130970467, 2130970468, 2130970469, 2130970470, 2130970471, 2130970472, 2130970473, 2130970474, 2130970475, 2130970476, 2130970477, 2130970478, 2130970479, 2130970480, 2130970481, 2130970482, 2130970483, 2130970484, 2130970485, 2130970486, 2130970487, 2130970488, 2130970489, 2130970490, 2130970491, 2130970492, 2130970493, 2130970494, 2130970495, 2130970496, 2130970497, 2130970498, 2130970499, 2130970500, 2130970501, 2130970502, 2130970503, 2130970504, 2130970505, 2130970506, 2130970507, 2130970508};
    /**
     * Valid positions run from 0 to 56; index56 names the last entry, and any index field set
     * beyond that would make an array access throw.
     */
    public static int index1 = 1;
    public static int index10 = 10;
    public static int index11 = 11;
    public static int index12 = 12;
    public static int index13 = 13;
    public static int index14 = 14;
    public static int index15 = 15;
    public static int index16 = 16;
    public static int index17 = 17;
    public static int index18 = 18;
    public static int index19 = 19;
    public static int index2 = 2;
    public static int index20 = 20;
    public static int index21 = 21;
    public static int index22 = 22;
    public static int index23 = 23;
    public static int index24 = 24;
    public static int index25 = 25;
    public static int index26 = 26;
    public static int index27 = 27;
    public static int index28 = 28;
    public static int index29 = 29;
    public static int index3 = 3;
    public static int index30 = 30;
    public static int index31 = 31;
    public static int index32 = 32;
    public static int index33 = 33;
    public static int index34 = 34;
    public static int index35 = 35;
    public static int index36 = 36;
    public static int index37 = 37;
    public static int index38 = 38;
    public static int index39 = 39;
    public static int index4 = 4;
    public static int index40 = 40;
    public static int index41 = 41;
    public static int index42 = 42;
    public static int index43 = 43;
    public static int index44 = 44;
    public static int index45 = 45;
    public static int index46 = 46;
    public static int index47 = 47;
    public static int index48 = 48;
    public static int index49 = 49;
    public static int index5 = 5;
    public static int index50 = 50;
    public static int index51 = 51;
    public static int index52 = 52;
    public static int index53 = 53;
    public static int index54 = 54;
    public static int index55 = 55;
    public static int index56 = 56;
    public static int index6 = 6;
    public static int index7 = 7;
    public static int index8 = 8;
    public static int index9 = 9;
    /**
     * Starts at 0 because it has no initializer.
     */
    public static int spare;
}
