/*
 * Static tables of int arrays and int positions, with no methods. Each attrSet field is a plain
 * mutable array and each index field a plain mutable int. Any code can therefore reassign a field
 * or overwrite an array entry, and every later reader sees the change. The index fields name
 * positions 0 to 6, and a position is valid only for an array longer than it; otherwise the read
 * throws ArrayIndexOutOfBoundsException. The final block copies its values from the app's
 * R.styleable class instead of holding literals.
 */
package app.resources.ids;

public final class StyleableAttrs {

    /**
     * baseIndex has no initializer, so Java gives it 0, the first position of any non-empty array.
     */
    public static int baseIndex;

    /**
     * indexOne to indexSix hold 1 through 6 in order. indexSix, for example, is in range only for
     * arrays of at least seven entries: attrSetA with 29 qualifies, attrSetE with 6 does not.
     */
    public static int indexOne = 1;

    public static int indexTwo = 2;

    public static int indexThree = 3;

    public static int indexFour = 4;

    public static int indexFive = 5;

    public static int indexSix = 6;

    /**
     * Twenty-nine ascending entries. Five of these values also appear in attrSetE and ten in
     * attrSetBigS, so a change to a shared value may need repeating there.
     */
    public static int[] attrSetA = new int[]{
            2130968669,
            2130968677,
            2130968678,
            2130968973,
            2130968974,
            2130968975,
            2130968976,
            2130968977,
            2130968978,
            2130969026,
            2130969055,
            2130969056,
            2130969107,
            2130969287,
            2130969300,
            2130969308,
            2130969309,
            2130969316,
            2130969354,
            2130969386,
            2130969545,
            2130969726,
            2130969791,
            2130969804,
            2130969805,
            2130970148,
            2130970153,
            2130970321,
            2130970337
    };

    /**
     * Single entry, so baseIndex is its only valid position. The same value also opens attrSetV
     * and attrSetBigC.
     */
    public static int[] attrSetB = new int[]{
            16842931
    };

    /**
     * Single entry whose value is also the first of attrSetQ's thirteen.
     */
    public static int[] attrSetC = new int[]{
            16843071
    };

    /**
     * Empty array of length 0, so every indexed read, even at baseIndex, throws
     * ArrayIndexOutOfBoundsException. Only a length check or a loop over it runs without throwing.
     */
    public static int[] attrSetD = new int[]{};

    /**
     * Six ascending entries; every one except 2130968861 is also in attrSetA.
     */
    public static int[] attrSetE = new int[]{
            2130968669,
            2130968677,
            2130968861,
            2130969287,
            2130970153,
            2130970337
    };

    /**
     * Two entries, so indexOne is the last valid position.
     */
    public static int[] attrSetF = new int[]{
            2130969148,
            2130969365
    };

    /**
     * Eight ascending entries: positions 0 to 7 exist, so all six index fields fit.
     */
    public static int[] attrSetG = new int[]{
            16842994,
            2130968763,
            2130968766,
            2130969531,
            2130969532,
            2130969722,
            2130970061,
            2130970076
    };

    /**
     * Six entries matching attrSetBigO in value and order. They are separate array objects, so
     * writing into one leaves the other unchanged. Positions run 0 to 5, so indexSix is out of
     * range.
     */
    public static int[] attrSetH = new int[]{
            16843036,
            16843156,
            16843157,
            16843158,
            16843532,
            16843533
    };

    /**
     * Two entries. 16842960 recurs in attrSetBigF, attrSetBigG and attrSetBigV, and 16843161
     * recurs in attrSetJ and attrSetBigP.
     */
    public static int[] attrSetI = new int[]{
            16842960,
            16843161
    };

    /**
     * Four entries, led by the value that closes attrSetI.
     */
    public static int[] attrSetJ = new int[]{
            16843161,
            16843849,
            16843850,
            16843851
    };

    /**
     * Four ascending entries, so indexFour and higher fall outside it.
     */
    public static int[] attrSetK = new int[]{
            16843033,
            2130970105,
            2130970318,
            2130970319
    };

    /**
     * Four entries; the first, 16843074, also appears in attrSetBigQ.
     */
    public static int[] attrSetL = new int[]{
            16843074,
            2130970311,
            2130970312,
            2130970313
    };

    /**
     * Seven entries whose first value also opens attrSetN and attrSetBigM.
     */
    public static int[] attrSetM = new int[]{
            16842804,
            16843117,
            16843118,
            16843119,
            16843120,
            16843666,
            16843667
    };

    /**
     * Twenty-two entries whose last four match the last four of attrSetBigR in the same order.
     */
    public static int[] attrSetN = new int[]{
            16842804,
            2130968660,
            2130968661,
            2130968662,
            2130968663,
            2130968664,
            2130969082,
            2130969083,
            2130969084,
            2130969085,
            2130969087,
            2130969088,
            2130969089,
            2130969090,
            2130969111,
            2130969204,
            2130969250,
            2130969259,
            2130969421,
            2130969523,
            2130970196,
            2130970268
    };

    /**
     * The largest table: 127 ascending entries, so every index field is in range. Inserting a
     * value here would shift the position of every later entry.
     */
    public static int[] attrSetO = new int[]{
            16842839,
            16842926,
            2130968579,
            2130968580,
            2130968581,
            2130968582,
            2130968583,
            2130968584,
            2130968585,
            2130968586,
            2130968587,
            2130968588,
            2130968589,
            2130968590,
            2130968591,
            2130968593,
            2130968594,
            2130968595,
            2130968596,
            2130968597,
            2130968598,
            2130968599,
            2130968600,
            2130968601,
            2130968602,
            2130968603,
            2130968604,
            2130968605,
            2130968606,
            2130968607,
            2130968608,
            2130968609,
            2130968610,
            2130968611,
            2130968617,
            2130968624,
            2130968625,
            2130968626,
            2130968627,
            2130968658,
            2130968724,
            2130968755,
            2130968756,
            2130968757,
            2130968758,
            2130968759,
            2130968768,
            2130968769,
            2130968800,
            2130968811,
            2130968878,
            2130968879,
            2130968880,
            2130968884,
            2130968885,
            2130968886,
            2130968887,
            2130968913,
            2130968915,
            2130968937,
            2130968989,
            2130969050,
            2130969051,
            2130969052,
            2130969061,
            2130969066,
            2130969095,
            2130969096,
            2130969101,
            2130969102,
            2130969103,
            2130969308,
            2130969341,
            2130969527,
            2130969528,
            2130969529,
            2130969530,
            2130969533,
            2130969534,
            2130969535,
            2130969536,
            2130969537,
            2130969538,
            2130969539,
            2130969540,
            2130969541,
            2130969764,
            2130969765,
            2130969766,
            2130969790,
            2130969792,
            2130969930,
            2130969934,
            2130969935,
            2130969936,
            2130970002,
            2130970005,
            2130970006,
            2130970007,
            2130970093,
            2130970094,
            2130970160,
            2130970231,
            2130970233,
            2130970234,
            2130970235,
            2130970237,
            2130970238,
            2130970239,
            2130970240,
            2130970256,
            2130970257,
            2130970342,
            2130970343,
            2130970345,
            2130970346,
            2130970412,
            2130970439,
            2130970440,
            2130970441,
            2130970442,
            2130970443,
            2130970444,
            2130970445,
            2130970446,
            2130970447,
            2130970448
    };

    /**
     * Single entry; only position 0 exists.
     */
    public static int[] attrSetP = new int[]{
            2130968630
    };

    /**
     * Thirteen entries that start with attrSetC's only value.
     */
    public static int[] attrSetQ = new int[]{
            16843071,
            16843072,
            2130968773,
            2130968774,
            2130968775,
            2130968777,
            2130968778,
            2130968779,
            2130968980,
            2130968981,
            2130968983,
            2130968984,
            2130968986
    };

    /**
     * Six ascending entries.
     */
    public static int[] attrSetR = new int[]{
            2130968666,
            2130968942,
            2130969763,
            2130970079,
            2130970130,
            2130970140
    };

    /**
     * Five entries; the first, 16843173, also opens attrSetBigA.
     */
    public static int[] attrSetS = new int[]{
            16843173,
            16843551,
            16844359,
            2130968631,
            2130969413
    };

    /**
     * Four entries, positions 0 to 3.
     */
    public static int[] attrSetT = new int[]{
            16843015,
            2130968760,
            2130968770,
            2130968771
    };

    /**
     * Two entries, positions 0 and 1.
     */
    public static int[] attrSetU = new int[]{
            2130969412,
            2130970131
    };

    /**
     * Seven entries that start with attrSetB's single value.
     */
    public static int[] attrSetV = new int[]{
            16842931,
            2130969429,
            2130969430,
            2130969431,
            2130969480,
            2130969493,
            2130969494
    };

    /**
     * Eight ascending entries.
     */
    public static int[] attrSetW = new int[]{
            2130968648,
            2130968652,
            2130968701,
            2130968877,
            2130969086,
            2130969267,
            2130970092,
            2130970292
    };

    /**
     * Seven consecutive values, 2130969251 through 2130969257, so position p holds 2130969251 + p;
     * indexSix, for example, reads 2130969257.
     */
    public static int[] attrSetX = new int[]{
            2130969251,
            2130969252,
            2130969253,
            2130969254,
            2130969255,
            2130969256,
            2130969257
    };

    /**
     * Ten entries; 2130969259 is shared with attrSetN and attrSetBigR.
     */
    public static int[] attrSetY = new int[]{
            16844082,
            16844083,
            16844095,
            16844143,
            16844144,
            2130969249,
            2130969258,
            2130969259,
            2130969260,
            2130970392
    };

    /**
     * Twelve entries, positions 0 to 11.
     */
    public static int[] attrSetZ = new int[]{
            16843165,
            16843166,
            16843169,
            16843170,
            16843171,
            16843172,
            16843265,
            16843275,
            16844048,
            16844049,
            16844050,
            16844051
    };

    /**
     * Two entries; the first is shared with attrSetS.
     */
    public static int[] attrSetBigA = new int[]{
            16843173,
            16844052
    };

    /**
     * Nine entries; 2130969056 also appears in attrSetA.
     */
    public static int[] attrSetBigB = new int[]{
            16842927,
            16842948,
            16843046,
            16843047,
            16843048,
            2130969056,
            2130969064,
            2130969651,
            2130970056
    };

    /**
     * Four entries led by attrSetB's single value.
     */
    public static int[] attrSetBigC = new int[]{
            16842931,
            16842996,
            16842997,
            16843137
    };

    /**
     * Two entries, positions 0 and 1.
     */
    public static int[] attrSetBigD = new int[]{
            16843436,
            16843437
    };

    /**
     * Twenty consecutive values, 2130969556 to 2130969575, so position p holds 2130969556 + p;
     * indexFive, for example, reads 2130969561.
     */
    public static int[] attrSetBigE = new int[]{
            2130969556,
            2130969557,
            2130969558,
            2130969559,
            2130969560,
            2130969561,
            2130969562,
            2130969563,
            2130969564,
            2130969565,
            2130969566,
            2130969567,
            2130969568,
            2130969569,
            2130969570,
            2130969571,
            2130969572,
            2130969573,
            2130969574,
            2130969575
    };

    /**
     * Six entries; all except 16843232 also appear in attrSetBigG.
     */
    public static int[] attrSetBigF = new int[]{
            16842766,
            16842960,
            16843156,
            16843230,
            16843231,
            16843232
    };

    /**
     * Twenty-three ascending entries.
     */
    public static int[] attrSetBigG = new int[]{
            16842754,
            16842766,
            16842960,
            16843014,
            16843156,
            16843230,
            16843231,
            16843233,
            16843234,
            16843235,
            16843236,
            16843237,
            16843375,
            2130968592,
            2130968612,
            2130968614,
            2130968633,
            2130968972,
            2130969328,
            2130969329,
            2130969735,
            2130970049,
            2130970348
    };

    /**
     * Nine entries; the first, 16842926, is also attrSetO's second entry.
     */
    public static int[] attrSetBigH = new int[]{
            16842926,
            16843052,
            16843053,
            16843054,
            16843055,
            16843056,
            16843057,
            2130969796,
            2130970141
    };

    /**
     * Three entries; 16843126 also appears in attrSetBigN.
     */
    public static int[] attrSetBigI = new int[]{
            16843126,
            16843465,
            2130969750
    };

    /**
     * Single entry; only position 0 exists.
     */
    public static int[] attrSetBigJ = new int[]{
            2130970120
    };

    /**
     * Two entries, positions 0 and 1.
     */
    public static int[] attrSetBigK = new int[]{
            2130969753,
            2130969760
    };

    /**
     * Twelve entries; 16842948 also appears in attrSetBigB.
     */
    public static int[] attrSetBigL = new int[]{
            16842948,
            16842987,
            16842993,
            2130969197,
            2130969198,
            2130969199,
            2130969200,
            2130969201,
            2130969427,
            2130969958,
            2130970091,
            2130970106
    };

    /**
     * Twenty-nine entries, opening with the same value as attrSetM and attrSetN.
     */
    public static int[] attrSetBigM = new int[]{
            16842804,
            16842970,
            16843039,
            16843087,
            16843088,
            16843296,
            16843364,
            2130968638,
            2130968639,
            2130968659,
            2130968668,
            2130968679,
            2130968854,
            2130968945,
            2130969043,
            2130969269,
            2130969285,
            2130969299,
            2130969338,
            2130969424,
            2130969831,
            2130969832,
            2130969999,
            2130970000,
            2130970001,
            2130970147,
            2130970157,
            2130970405,
            2130970425
    };

    /**
     * Five entries; 2130969791 also appears in attrSetA and attrSetBigS.
     */
    public static int[] attrSetBigN = new int[]{
            16842930,
            16843126,
            16843131,
            16843362,
            2130969791
    };

    /**
     * Same six values as attrSetH, but a distinct array object.
     */
    public static int[] attrSetBigO = new int[]{
            16843036,
            16843156,
            16843157,
            16843158,
            16843532,
            16843533
    };

    /**
     * Single entry, the value shared by attrSetI and attrSetJ.
     */
    public static int[] attrSetBigP = new int[]{
            16843161
    };

    /**
     * Fourteen entries, positions 0 to 13.
     */
    public static int[] attrSetBigQ = new int[]{
            16843044,
            16843045,
            16843074,
            2130970060,
            2130970099,
            2130970158,
            2130970159,
            2130970161,
            2130970303,
            2130970304,
            2130970305,
            2130970359,
            2130970381,
            2130970382
    };

    /**
     * Sixteen entries, ending with the four values that close attrSetN.
     */
    public static int[] attrSetBigR = new int[]{
            16842901,
            16842902,
            16842903,
            16842904,
            16842906,
            16842907,
            16843105,
            16843106,
            16843107,
            16843108,
            16843692,
            16844165,
            2130969250,
            2130969259,
            2130970196,
            2130970268
    };

    /**
     * Thirty entries, the longest table after attrSetO; ten of its values overlap with attrSetA.
     */
    public static int[] attrSetBigS = new int[]{
            16842927,
            16843072,
            2130968761,
            2130968862,
            2130968863,
            2130968973,
            2130968974,
            2130968975,
            2130968976,
            2130968977,
            2130968978,
            2130969545,
            2130969547,
            2130969640,
            2130969652,
            2130969723,
            2130969724,
            2130969791,
            2130970148,
            2130970151,
            2130970152,
            2130970321,
            2130970325,
            2130970326,
            2130970327,
            2130970328,
            2130970329,
            2130970330,
            2130970333,
            2130970334
    };

    /**
     * Five entries, positions 0 to 4.
     */
    public static int[] attrSetBigT = new int[]{
            16842752,
            16842970,
            2130969755,
            2130969758,
            2130970291
    };

    /**
     * Three entries; 2130968679 also appears in attrSetBigM.
     */
    public static int[] attrSetBigU = new int[]{
            16842964,
            2130968679,
            2130968680
    };

    /**
     * Three entries, positions 0 to 2.
     */
    public static int[] attrSetBigV = new int[]{
            16842960,
            16842994,
            16842995
    };

    /**
     * Seven consecutive values, 2130970417 to 2130970423, the last table of literals.
     */
    public static int[] attrSetBigW = new int[]{
            2130970417,
            2130970418,
            2130970419,
            2130970420,
            2130970421,
            2130970422,
            2130970423
    };

    /** The pay module's font size text view (declare-styleable VipFontSizeTextView) and its positions. */
    public static int[] VipFontSizeTextView = com.velreren.video.speaker.R.styleable.VipFontSizeTextView;

    /**
     * This position and those below are copied from R.styleable as ints when StyleableAttrs first
     * initializes. Reassigning one here leaves the R field unchanged.
     */
    public static int VipFontSizeTextView_fontSize = com.velreren.video.speaker.R.styleable.VipFontSizeTextView_fontSize;

    public static int VipFontSizeTextView_fontKey = com.velreren.video.speaker.R.styleable.VipFontSizeTextView_fontKey;

    public static int VipFontSizeTextView_heightL = com.velreren.video.speaker.R.styleable.VipFontSizeTextView_heightL;

    public static int VipFontSizeTextView_heightXL = com.velreren.video.speaker.R.styleable.VipFontSizeTextView_heightXL;

    public static int VipFontSizeTextView_heightXXL = com.velreren.video.speaker.R.styleable.VipFontSizeTextView_heightXXL;

    public static int VipFontSizeTextView_heightElder = com.velreren.video.speaker.R.styleable.VipFontSizeTextView_heightElder;

    public static int VipFontSizeTextView_heightStandard = com.velreren.video.speaker.R.styleable.VipFontSizeTextView_heightStandard;
}
