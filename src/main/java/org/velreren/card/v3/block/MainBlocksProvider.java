/*
 * Builds a lookup table that maps an integer block type to an IBlockBuilder by filling a 1024-slot
 * array whose index is the type number. The static get method creates the array, puts a newly
 * constructed builder object into each assigned slot and returns it. Nothing is cached, so each
 * call yields a new array and new builder objects that belong to the caller. Slots with no
 * assignment stay null, and some types are served by a builder class numbered after a different
 * type. Callers must check that a type is in range before indexing and must treat a null slot as a
 * type this table does not cover.
 */
package org.velreren.card.v3.block;

import org.velreren.basecard.v3.builder.block.IBlockBuilder;
import org.velreren.card.v3.block.builder.Block100Builder;
import org.velreren.card.v3.block.builder.Block101Builder;
import org.velreren.card.v3.block.builder.Block102Builder;
import org.velreren.card.v3.block.builder.Block103Builder;
import org.velreren.card.v3.block.builder.Block107Builder;
import org.velreren.card.v3.block.builder.Block108Builder;
import org.velreren.card.v3.block.builder.Block109Builder;
import org.velreren.card.v3.block.builder.Block10Builder;
import org.velreren.card.v3.block.builder.Block110Builder;
import org.velreren.card.v3.block.builder.Block112Builder;
import org.velreren.card.v3.block.builder.Block113Builder;
import org.velreren.card.v3.block.builder.Block114Builder;
import org.velreren.card.v3.block.builder.Block115Builder;
import org.velreren.card.v3.block.builder.Block116Bulider;
import org.velreren.card.v3.block.builder.Block119Builder;
import org.velreren.card.v3.block.builder.Block11Builder;
import org.velreren.card.v3.block.builder.Block121Builder;
import org.velreren.card.v3.block.builder.Block124Builder;
import org.velreren.card.v3.block.builder.Block127Builder;
import org.velreren.card.v3.block.builder.Block129Builder;
import org.velreren.card.v3.block.builder.Block12Builder;
import org.velreren.card.v3.block.builder.Block130Builder;
import org.velreren.card.v3.block.builder.Block132Builder;
import org.velreren.card.v3.block.builder.Block133Builder;
import org.velreren.card.v3.block.builder.Block134Builder;
import org.velreren.card.v3.block.builder.Block135Builder;
import org.velreren.card.v3.block.builder.Block137Builder;
import org.velreren.card.v3.block.builder.Block13Builder;
import org.velreren.card.v3.block.builder.Block140Builder;
import org.velreren.card.v3.block.builder.Block141Builder;
import org.velreren.card.v3.block.builder.Block143Builder;
import org.velreren.card.v3.block.builder.Block145Builder;
import org.velreren.card.v3.block.builder.Block146Builder;
import org.velreren.card.v3.block.builder.Block149Builder;
import org.velreren.card.v3.block.builder.Block153Builder;
import org.velreren.card.v3.block.builder.Block155Builder;
import org.velreren.card.v3.block.builder.Block156Builder;
import org.velreren.card.v3.block.builder.Block157Builder;
import org.velreren.card.v3.block.builder.Block159Builder;
import org.velreren.card.v3.block.builder.Block162Builder;
import org.velreren.card.v3.block.builder.Block163Builder;
import org.velreren.card.v3.block.builder.Block165Builder;
import org.velreren.card.v3.block.builder.Block166Builder;
import org.velreren.card.v3.block.builder.Block167Builder;
import org.velreren.card.v3.block.builder.Block169Builder;
import org.velreren.card.v3.block.builder.Block16Builder;
import org.velreren.card.v3.block.builder.Block170Builder;
import org.velreren.card.v3.block.builder.Block171Builder;
import org.velreren.card.v3.block.builder.Block172Builder;
import org.velreren.card.v3.block.builder.Block173Builder;
import org.velreren.card.v3.block.builder.Block177Builder;
import org.velreren.card.v3.block.builder.Block178Bulider;
import org.velreren.card.v3.block.builder.Block180Builder;
import org.velreren.card.v3.block.builder.Block181Builder;
import org.velreren.card.v3.block.builder.Block182Builder;
import org.velreren.card.v3.block.builder.Block186Builder;
import org.velreren.card.v3.block.builder.Block187Builder;
import org.velreren.card.v3.block.builder.Block188Builder;
import org.velreren.card.v3.block.builder.Block191Builder;
import org.velreren.card.v3.block.builder.Block194Builder;
import org.velreren.card.v3.block.builder.Block195Builder;
import org.velreren.card.v3.block.builder.Block196Builder;
import org.velreren.card.v3.block.builder.Block197Builder;
import org.velreren.card.v3.block.builder.Block19Builder;
import org.velreren.card.v3.block.builder.Block1Builder;
import org.velreren.card.v3.block.builder.Block202Builder;
import org.velreren.card.v3.block.builder.Block203Builder;
import org.velreren.card.v3.block.builder.Block204Builder;
import org.velreren.card.v3.block.builder.Block207Builder;
import org.velreren.card.v3.block.builder.Block208Builder;
import org.velreren.card.v3.block.builder.Block210Builder;
import org.velreren.card.v3.block.builder.Block211Builder;
import org.velreren.card.v3.block.builder.Block212Builder;
import org.velreren.card.v3.block.builder.Block213Bulider;
import org.velreren.card.v3.block.builder.Block215Builder;
import org.velreren.card.v3.block.builder.Block219Builder;
import org.velreren.card.v3.block.builder.Block21Builder;
import org.velreren.card.v3.block.builder.Block220Builder;
import org.velreren.card.v3.block.builder.Block221Builder;
import org.velreren.card.v3.block.builder.Block223Builder;
import org.velreren.card.v3.block.builder.Block224Builder;
import org.velreren.card.v3.block.builder.Block225Builder;
import org.velreren.card.v3.block.builder.Block227Builder;
import org.velreren.card.v3.block.builder.Block228Builder;
import org.velreren.card.v3.block.builder.Block229Builder;
import org.velreren.card.v3.block.builder.Block22Builder;
import org.velreren.card.v3.block.builder.Block231Builder;
import org.velreren.card.v3.block.builder.Block232Builder;
import org.velreren.card.v3.block.builder.Block234Builder;
import org.velreren.card.v3.block.builder.Block235Builder;
import org.velreren.card.v3.block.builder.Block236Builder;
import org.velreren.card.v3.block.builder.Block238Builder;
import org.velreren.card.v3.block.builder.Block239Builder;
import org.velreren.card.v3.block.builder.Block23Builder;
import org.velreren.card.v3.block.builder.Block240Builder;
import org.velreren.card.v3.block.builder.Block241Builder;
import org.velreren.card.v3.block.builder.Block242Builder;
import org.velreren.card.v3.block.builder.Block243Builder;
import org.velreren.card.v3.block.builder.Block244Builder;
import org.velreren.card.v3.block.builder.Block247Builder;
import org.velreren.card.v3.block.builder.Block249Builder;
import org.velreren.card.v3.block.builder.Block250Builder;
import org.velreren.card.v3.block.builder.Block251Builder;
import org.velreren.card.v3.block.builder.Block254Builder;
import org.velreren.card.v3.block.builder.Block255Builder;
import org.velreren.card.v3.block.builder.Block258Builder;
import org.velreren.card.v3.block.builder.Block263Builder;
import org.velreren.card.v3.block.builder.Block26Builder;
import org.velreren.card.v3.block.builder.Block270Builder;
import org.velreren.card.v3.block.builder.Block274Builder;
import org.velreren.card.v3.block.builder.Block275Builder;
import org.velreren.card.v3.block.builder.Block276Builder;
import org.velreren.card.v3.block.builder.Block277Builder;
import org.velreren.card.v3.block.builder.Block279Builder;
import org.velreren.card.v3.block.builder.Block27Builder;
import org.velreren.card.v3.block.builder.Block282Builder;
import org.velreren.card.v3.block.builder.Block283Builder;
import org.velreren.card.v3.block.builder.Block285Builder;
import org.velreren.card.v3.block.builder.Block288Builder;
import org.velreren.card.v3.block.builder.Block291Builder;
import org.velreren.card.v3.block.builder.Block292Builder;
import org.velreren.card.v3.block.builder.Block293Builder;
import org.velreren.card.v3.block.builder.Block294Builder;
import org.velreren.card.v3.block.builder.Block295Builder;
import org.velreren.card.v3.block.builder.Block296Builder;
import org.velreren.card.v3.block.builder.Block297Builder;
import org.velreren.card.v3.block.builder.Block298Builder;
import org.velreren.card.v3.block.builder.Block29Builder;
import org.velreren.card.v3.block.builder.Block2Builder;
import org.velreren.card.v3.block.builder.Block300Builder;
import org.velreren.card.v3.block.builder.Block301Builder;
import org.velreren.card.v3.block.builder.Block303Builder;
import org.velreren.card.v3.block.builder.Block304Builder;
import org.velreren.card.v3.block.builder.Block30Builder;
import org.velreren.card.v3.block.builder.Block321Builder;
import org.velreren.card.v3.block.builder.Block324Builder;
import org.velreren.card.v3.block.builder.Block326Builder;
import org.velreren.card.v3.block.builder.Block327Builder;
import org.velreren.card.v3.block.builder.Block335Builder;
import org.velreren.card.v3.block.builder.Block343Builder;
import org.velreren.card.v3.block.builder.Block349Builder;
import org.velreren.card.v3.block.builder.Block352Builder;
import org.velreren.card.v3.block.builder.Block353Builder;
import org.velreren.card.v3.block.builder.Block354Builder;
import org.velreren.card.v3.block.builder.Block35Builder;
import org.velreren.card.v3.block.builder.Block360Builder;
import org.velreren.card.v3.block.builder.Block361Builder;
import org.velreren.card.v3.block.builder.Block362Builder;
import org.velreren.card.v3.block.builder.Block365Builder;
import org.velreren.card.v3.block.builder.Block366Builder;
import org.velreren.card.v3.block.builder.Block369Builder;
import org.velreren.card.v3.block.builder.Block36Builder;
import org.velreren.card.v3.block.builder.Block370Builder;
import org.velreren.card.v3.block.builder.Block377Builder;
import org.velreren.card.v3.block.builder.Block379Builder;
import org.velreren.card.v3.block.builder.Block380Builder;
import org.velreren.card.v3.block.builder.Block389Builder;
import org.velreren.card.v3.block.builder.Block38Builder;
import org.velreren.card.v3.block.builder.Block39Builder;
import org.velreren.card.v3.block.builder.Block3Builder;
import org.velreren.card.v3.block.builder.Block401Builder;
import org.velreren.card.v3.block.builder.Block403Builder;
import org.velreren.card.v3.block.builder.Block404Builder;
import org.velreren.card.v3.block.builder.Block405Builder;
import org.velreren.card.v3.block.builder.Block406Builder;
import org.velreren.card.v3.block.builder.Block407Builder;
import org.velreren.card.v3.block.builder.Block409Builder;
import org.velreren.card.v3.block.builder.Block40Builder;
import org.velreren.card.v3.block.builder.Block413Builder;
import org.velreren.card.v3.block.builder.Block415Builder;
import org.velreren.card.v3.block.builder.Block416Builder;
import org.velreren.card.v3.block.builder.Block417Builder;
import org.velreren.card.v3.block.builder.Block418Builder;
import org.velreren.card.v3.block.builder.Block419Builder;
import org.velreren.card.v3.block.builder.Block41Builder;
import org.velreren.card.v3.block.builder.Block426Builder;
import org.velreren.card.v3.block.builder.Block428Builder;
import org.velreren.card.v3.block.builder.Block429Builder;
import org.velreren.card.v3.block.builder.Block430Builder;
import org.velreren.card.v3.block.builder.Block431Builder;
import org.velreren.card.v3.block.builder.Block432Builder;
import org.velreren.card.v3.block.builder.Block433Builder;
import org.velreren.card.v3.block.builder.Block434Builder;
import org.velreren.card.v3.block.builder.Block436Builder;
import org.velreren.card.v3.block.builder.Block437Builder;
import org.velreren.card.v3.block.builder.Block438Builder;
import org.velreren.card.v3.block.builder.Block439Builder;
import org.velreren.card.v3.block.builder.Block43Builder;
import org.velreren.card.v3.block.builder.Block442Builder;
import org.velreren.card.v3.block.builder.Block443Builder;
import org.velreren.card.v3.block.builder.Block444Builder;
import org.velreren.card.v3.block.builder.Block445Builder;
import org.velreren.card.v3.block.builder.Block44Builder;
import org.velreren.card.v3.block.builder.Block45Builder;
import org.velreren.card.v3.block.builder.Block46Builder;
import org.velreren.card.v3.block.builder.Block48Builder;
import org.velreren.card.v3.block.builder.Block49Builder;
import org.velreren.card.v3.block.builder.Block4Builder;
import org.velreren.card.v3.block.builder.Block51Builder;
import org.velreren.card.v3.block.builder.Block53Builder;
import org.velreren.card.v3.block.builder.Block56Builder;
import org.velreren.card.v3.block.builder.Block57Builder;
import org.velreren.card.v3.block.builder.Block5Builder;
import org.velreren.card.v3.block.builder.Block60Builder;
import org.velreren.card.v3.block.builder.Block61Builder;
import org.velreren.card.v3.block.builder.Block62Builder;
import org.velreren.card.v3.block.builder.Block63Builder;
import org.velreren.card.v3.block.builder.Block67Builder;
import org.velreren.card.v3.block.builder.Block68Builder;
import org.velreren.card.v3.block.builder.Block69Builder;
import org.velreren.card.v3.block.builder.Block6Builder;
import org.velreren.card.v3.block.builder.Block71Builder;
import org.velreren.card.v3.block.builder.Block72Builder;
import org.velreren.card.v3.block.builder.Block73Builder;
import org.velreren.card.v3.block.builder.Block74Builder;
import org.velreren.card.v3.block.builder.Block75Builder;
import org.velreren.card.v3.block.builder.Block79Builder;
import org.velreren.card.v3.block.builder.Block7Builder;
import org.velreren.card.v3.block.builder.Block80Builder;
import org.velreren.card.v3.block.builder.Block82Builder;
import org.velreren.card.v3.block.builder.Block83Builder;
import org.velreren.card.v3.block.builder.Block85Builder;
import org.velreren.card.v3.block.builder.Block8Builder;
import org.velreren.card.v3.block.builder.Block92Builder;
import org.velreren.card.v3.block.builder.Block93Builder;
import org.velreren.card.v3.block.builder.Block94Builder;
import org.velreren.card.v3.block.builder.Block95Builder;
import org.velreren.card.v3.block.builder.Block96Builder;
import org.velreren.card.v3.block.builder.Block97Builder;
import org.velreren.card.v3.block.builder.Block98Builder;
import org.velreren.card.v3.block.builder.Block99Builder;
import org.velreren.card.v3.block.builder.Block9Builder;

/**
 * Holds no fields of its own besides the constant below. Its only logic is the table-building code
 * in get, and every builder it hands out is created during that call.
 */
public class MainBlocksProvider {
    /**
     * As a static final String set from a literal, this is a compile-time constant, so Java copies
     * its value into every class that reads it when that class is compiled. If the value changes,
     * those classes must be recompiled too, or they keep the old text.
     */
    public static final String TAG = "mainclient";

    /**
     * The private constructor stops other classes from creating instances, which leaves the static
     * get method as the only way in.
     */
    private MainBlocksProvider() {
    }

    /**
     * Returns a freshly built array on every call, so callers that want one shared table must keep
     * the result themselves. Any edit a caller makes to its copy, such as replacing a slot, is not
     * seen by later calls. A type below 0 or above 1023 throws ArrayIndexOutOfBoundsException. A
     * type in range with no assignment, for example 14, reads back null rather than a builder.
     */
    public static IBlockBuilder[] get() {
        // Indexed by block type; several types share one builder class.
        IBlockBuilder[] builderArray = new IBlockBuilder[1024];
        // Slot 0 is never assigned, so a block type of 0 reads back null; the filled entries start
        // at type 1 and run through 13 without a gap.
        builderArray[1] = new Block1Builder();
        builderArray[2] = new Block2Builder();
        builderArray[3] = new Block3Builder();
        builderArray[4] = new Block4Builder();
        builderArray[5] = new Block5Builder();
        builderArray[6] = new Block6Builder();
        builderArray[7] = new Block7Builder();
        builderArray[8] = new Block8Builder();
        builderArray[9] = new Block9Builder();
        builderArray[10] = new Block10Builder();
        builderArray[11] = new Block11Builder();
        builderArray[12] = new Block12Builder();
        builderArray[13] = new Block13Builder();
        // Types 14 and 15 are skipped, so their slots stay null; the same holds for 17, 18 and 20
        // around the next entries.
        builderArray[16] = new Block16Builder();
        builderArray[19] = new Block19Builder();
        builderArray[21] = new Block21Builder();
        builderArray[22] = new Block22Builder();
        builderArray[23] = new Block23Builder();
        builderArray[26] = new Block26Builder();
        builderArray[27] = new Block27Builder();
        builderArray[29] = new Block29Builder();
        builderArray[30] = new Block30Builder();
        // Type 31 reuses the Block6Builder class, but through a separate new instance, so the
        // objects in slots 6 and 31 are distinct even though both are of that class.
        builderArray[31] = new Block6Builder();
        // Type 33 likewise gets its own Block16Builder object, the class used for slot 16; slot
        // 184 further down holds a third such instance.
        builderArray[33] = new Block16Builder();
        builderArray[35] = new Block35Builder();
        builderArray[36] = new Block36Builder();
        builderArray[38] = new Block38Builder();
        builderArray[39] = new Block39Builder();
        builderArray[40] = new Block40Builder();
        builderArray[41] = new Block41Builder();
        builderArray[43] = new Block43Builder();
        builderArray[44] = new Block44Builder();
        builderArray[45] = new Block45Builder();
        builderArray[46] = new Block46Builder();
        builderArray[48] = new Block48Builder();
        builderArray[49] = new Block49Builder();
        builderArray[51] = new Block51Builder();
        builderArray[53] = new Block53Builder();
        builderArray[56] = new Block56Builder();
        builderArray[57] = new Block57Builder();
        builderArray[60] = new Block60Builder();
        builderArray[61] = new Block61Builder();
        builderArray[62] = new Block62Builder();
        builderArray[63] = new Block63Builder();

        builderArray[67] = new Block67Builder();
        builderArray[68] = new Block68Builder();
        // Slot 71 is filled before 69, and 75 before 74. No slot in this method is written twice,
        // so the order of these statements does not change the table. A new entry can go anywhere
        // in the list as long as its index is not already used, because a second write to the same
        // index would silently replace the first.
        builderArray[71] = new Block71Builder();
        builderArray[69] = new Block69Builder();
        builderArray[72] = new Block72Builder();
        builderArray[73] = new Block73Builder();
        builderArray[75] = new Block75Builder();
        builderArray[74] = new Block74Builder();
        builderArray[79] = new Block79Builder();
        builderArray[80] = new Block80Builder();
        builderArray[82] = new Block82Builder();
        builderArray[83] = new Block83Builder();
        builderArray[85] = new Block85Builder();
        // Types 86 through 91 get no entry, so looking up type 88, for example, returns null.
        builderArray[92] = new Block92Builder();
        builderArray[93] = new Block93Builder();
        builderArray[94] = new Block94Builder();
        builderArray[95] = new Block95Builder();

        builderArray[96] = new Block96Builder();
        builderArray[97] = new Block97Builder();
        builderArray[98] = new Block98Builder();
        builderArray[99] = new Block99Builder();

        // From here the types pass 99 and the class names simply follow the index, so slot 100
        // holds a Block100Builder; the shared-class entries further down are the exceptions to
        // that pattern.
        builderArray[100] = new Block100Builder();
        builderArray[101] = new Block101Builder();

        builderArray[102] = new Block102Builder();
        builderArray[103] = new Block103Builder();

        builderArray[107] = new Block107Builder();
        builderArray[108] = new Block108Builder();
        builderArray[109] = new Block109Builder();
        builderArray[110] = new Block110Builder();

        builderArray[112] = new Block112Builder();
        builderArray[113] = new Block113Builder();
        builderArray[114] = new Block114Builder();
        builderArray[115] = new Block115Builder();
        builderArray[116] = new Block116Bulider();
        builderArray[119] = new Block119Builder();
        // Type 120 is handled by the Block72Builder class, as a new object separate from the one
        // in slot 72.
        builderArray[120] = new Block72Builder();
        builderArray[121] = new Block121Builder();
        builderArray[124] = new Block124Builder();


        builderArray[127] = new Block127Builder();
        // Block23Builder backs four slots in all: 23, 128 here, then 150 and 230. Each slot holds
        // its own instance, so anything stored inside one of those objects is not seen through the
        // other slots.
        builderArray[128] = new Block23Builder();
        builderArray[129] = new Block129Builder();
        builderArray[130] = new Block130Builder();
        // Type 131 shares its builder class with type 36, again as a distinct object.
        builderArray[131] = new Block36Builder();
        builderArray[132] = new Block132Builder();
        builderArray[133] = new Block133Builder();
        builderArray[134] = new Block134Builder();

        builderArray[135] = new Block135Builder();
        builderArray[137] = new Block137Builder();

        // Type 139 shares its builder class with type 57.
        builderArray[139] = new Block57Builder();
        builderArray[140] = new Block140Builder();
        builderArray[141] = new Block141Builder();


        builderArray[143] = new Block143Builder();
        builderArray[145] = new Block145Builder();
        builderArray[146] = new Block146Builder();

        builderArray[149] = new Block149Builder();
        // Looking up type 150 yields a Block23Builder, not a class numbered 150. Code that derives
        // the builder class from the type number would get this slot and the other shared ones
        // wrong, so the array itself is what decides.
        builderArray[150] = new Block23Builder();

        builderArray[153] = new Block153Builder();
        builderArray[155] = new Block155Builder();
        builderArray[156] = new Block156Builder();
        builderArray[157] = new Block157Builder();

        builderArray[162] = new Block162Builder();
        builderArray[163] = new Block163Builder();
        builderArray[165] = new Block165Builder();
        // 159 is written after 165, and 166 follows it; the index alone decides the slot, so this
        // ordering has no effect on the result.
        builderArray[159] = new Block159Builder();
        builderArray[166] = new Block166Builder();

        builderArray[167] = new Block167Builder();
        builderArray[169] = new Block169Builder();
        builderArray[170] = new Block170Builder();
        builderArray[171] = new Block171Builder();
        builderArray[172] = new Block172Builder();
        builderArray[173] = new Block173Builder();
        // Block types 175, 261, 269, 310, 313, 316, 325 and 384 are left out: neither their builders
        // nor their block models stand anywhere in this build.
        builderArray[177] = new Block177Builder();
        builderArray[178] = new Block178Bulider();

        builderArray[180] = new Block180Builder();
        builderArray[181] = new Block181Builder();
        builderArray[182] = new Block182Builder();

        // Type 184 is the third slot built from Block16Builder, after 16 and 33, and 188 is placed
        // before 186 and 187 without changing anything.
        builderArray[184] = new Block16Builder();
        builderArray[188] = new Block188Builder();
        builderArray[186] = new Block186Builder();
        builderArray[187] = new Block187Builder();
        builderArray[191] = new Block191Builder();
        builderArray[194] = new Block194Builder();
        builderArray[195] = new Block195Builder();
        builderArray[196] = new Block196Builder();
        builderArray[197] = new Block197Builder();
        // Type 198 reuses the Block74Builder class, separate from the instance in slot 74.
        builderArray[198] = new Block74Builder();
        builderArray[202] = new Block202Builder();
        builderArray[203] = new Block203Builder();
        builderArray[204] = new Block204Builder();
        builderArray[207] = new Block207Builder();
        builderArray[208] = new Block208Builder();
        // Types 205, 206 and 209 have no entry and read back null.
        builderArray[210] = new Block210Builder();
        builderArray[211] = new Block211Builder();

        builderArray[213] = new Block213Bulider();
        builderArray[215] = new Block215Builder();

        builderArray[219] = new Block219Builder();
        builderArray[221] = new Block221Builder();
        // 212 is placed after 221, and 220 after it. Position in this list is irrelevant; only the
        // index in the brackets counts.
        builderArray[212] = new Block212Builder();
        builderArray[220] = new Block220Builder();
        builderArray[223] = new Block223Builder();
        builderArray[224] = new Block224Builder();
        builderArray[225] = new Block225Builder();
        builderArray[227] = new Block227Builder();
        // Type 230 is the fourth slot filled from Block23Builder.
        builderArray[230] = new Block23Builder();
        builderArray[231] = new Block231Builder();
        builderArray[232] = new Block232Builder();

        // 228 and 229 come after 232 in the list, but they still land in their own slots between
        // 227 and 230.
        builderArray[228] = new Block228Builder();
        builderArray[229] = new Block229Builder();

        builderArray[234] = new Block234Builder();
        builderArray[235] = new Block235Builder();
        builderArray[236] = new Block236Builder();
        builderArray[238] = new Block238Builder();
        builderArray[239] = new Block239Builder();
        builderArray[240] = new Block240Builder();
        builderArray[241] = new Block241Builder();
        builderArray[242] = new Block242Builder();
        builderArray[243] =  new Block243Builder();
        builderArray[244] =  new Block244Builder();

        builderArray[247] = new Block247Builder();
        builderArray[249] = new Block249Builder();
        builderArray[250] = new Block250Builder();
        builderArray[251] = new Block251Builder();
        builderArray[254] = new Block254Builder();
        builderArray[255] = new Block255Builder();

        // Slots 256, 257 and 259 through 262 stay null, apart from the ones assigned later in the
        // method.
        builderArray[258] = new Block258Builder();
        builderArray[263] = new Block263Builder();
        // Entry 443 sits among the 260s and 270s, but it lands in slot 443 all the same; moving it
        // next to 442 and 444 would give the same table.
        builderArray[443] =  new Block443Builder();
        builderArray[270] = new Block270Builder();
        builderArray[274] = new Block274Builder();
        builderArray[275] = new Block275Builder();

        builderArray[276] = new Block276Builder();
        builderArray[277] = new Block277Builder();
        builderArray[279] = new Block279Builder();
        builderArray[282] = new Block282Builder();
        builderArray[283] = new Block283Builder();
        builderArray[285] = new Block285Builder();
        // Type 286 reuses the Block3Builder class, and slot 287 stays null.
        builderArray[286] = new Block3Builder();
        builderArray[288] = new Block288Builder();
        // Type 289 reuses the Block12Builder class.
        builderArray[289] = new Block12Builder();
        builderArray[291] = new Block291Builder();
        builderArray[292] = new Block292Builder();
        builderArray[293] = new Block293Builder();
        builderArray[294] = new Block294Builder();
        builderArray[295] = new Block295Builder();

        builderArray[296] = new Block296Builder();

        builderArray[297] = new Block297Builder();

        builderArray[298] = new Block298Builder();

        builderArray[300] = new Block300Builder();
        builderArray[301] = new Block301Builder();
        builderArray[303] = new Block303Builder();
        builderArray[304] = new Block304Builder();



        // No type from 305 through 320 has an entry, so all of those slots stay null.
        builderArray[321] = new Block321Builder();
        builderArray[326] = new Block326Builder();
        builderArray[324] = new Block324Builder();
        builderArray[327] = new Block327Builder();
        // Type 329 reuses the Block13Builder class.
        builderArray[329] = new Block13Builder();
        // Type 332 uses Block170Builder, as does 367 below. Counting slot 170, that makes three
        // separate Block170Builder objects.
        builderArray[332] = new Block170Builder();
        builderArray[335] = new Block335Builder();

        builderArray[343] = new Block343Builder();
        builderArray[349] = new Block349Builder();
        builderArray[352] = new Block352Builder();
        builderArray[353] = new Block353Builder();
        builderArray[354] = new Block354Builder();
        // Types 355 through 359 are skipped, so a lookup of 357 returns null.
        builderArray[360] = new Block360Builder();
        builderArray[361] = new Block361Builder();
        builderArray[362] = new Block362Builder();
        builderArray[365] = new Block365Builder();
        builderArray[366] = new Block366Builder();
        builderArray[367] = new Block170Builder();
        // 377 is written before 369 and 370, with no effect on the outcome.
        builderArray[377] = new Block377Builder();
        builderArray[369] = new Block369Builder();
        builderArray[370] = new Block370Builder();
        builderArray[379] = new Block379Builder();
        builderArray[380] = new Block380Builder();

        builderArray[389] = new Block389Builder();
        // Nothing is assigned from 390 through 400, so after type 389 the next filled slot is 401.
        builderArray[401] = new Block401Builder();

        builderArray[403] = new Block403Builder();

        builderArray[404] = new Block404Builder();

        builderArray[405] = new Block405Builder();
        builderArray[406] = new Block406Builder();

        builderArray[407] = new Block407Builder();
        builderArray[409] = new Block409Builder();
        // 417 comes before 415, 416 and 413 in the list, yet each is still stored only under its
        // own index.
        builderArray[417] = new Block417Builder();

        builderArray[415] = new Block415Builder();

        builderArray[416] = new Block416Builder();

        builderArray[413] = new Block413Builder();
        builderArray[418] = new Block418Builder();
        builderArray[419] = new Block419Builder();
        // Slots 420 through 425 and 427 stay null.
        builderArray[426] = new Block426Builder();
        builderArray[428] = new Block428Builder();
        builderArray[429] = new Block429Builder();

        builderArray[430] = new Block430Builder();

        builderArray[431] = new Block431Builder();
        builderArray[432] = new Block432Builder();

        builderArray[433] = new Block433Builder();
        builderArray[434] = new Block434Builder();

        builderArray[436] = new Block436Builder();

        builderArray[437] = new Block437Builder();
        builderArray[438] = new Block438Builder();
        builderArray[439] = new Block439Builder();

        builderArray[442] = new Block442Builder();
        builderArray[444] = new Block444Builder();

        // 445 is the highest slot filled, so indices 446 to 1023 are all null. The array length
        // still allows any type up to 1023 to be looked up without an exception.
        builderArray[445] = new Block445Builder();


        // The caller gets the only reference to this array; nothing in this class keeps it, so it
        // cannot change after the return.
        return builderArray;
    }
}
