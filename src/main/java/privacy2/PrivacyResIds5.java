package privacy2;

/**
 * Non-final int copies of resource ids, one per field, each documented by the aapt comment above
 * it. The values have to match the resource table the app is built with. If that table is
 * regenerated and ids move, every field here must change with it. Names do not follow numeric
 * order. resUpperA to resUpperZ run upward from 0x7f110690, directly after resLowerZ. resLowerA to
 * resLowerZ start far lower and are not contiguous. The suffixed series are separate again, with
 * resLowerA0 to resLowerZ0 sitting below resUpperA0 to resUpperH0. Ids cannot be derived by
 * counting from a neighbour: 0x7f110684 is skipped between resLowerO and resLowerP, and 0x7f110703
 * between resUpperA0 and resUpperB0. Because the fields are public and not final, any code can
 * reassign one at runtime, and later readers see the new value.
 */
public final class PrivacyResIds5 {

    // aapt resource value: 0x7F110690
    public static int resUpperA = 0x7f110690;

    // aapt resource value: 0x7F110691
    public static int resUpperB = 0x7f110691;

    // aapt resource value: 0x7F110692
    public static int resUpperC = 0x7f110692;

    // aapt resource value: 0x7F110693
    public static int resUpperD = 0x7f110693;

    // aapt resource value: 0x7F110694
    public static int resUpperE = 0x7f110694;

    // aapt resource value: 0x7F110695
    public static int resUpperF = 0x7f110695;

    // aapt resource value: 0x7F110696
    public static int resUpperG = 0x7f110696;

    // aapt resource value: 0x7F110697
    public static int resUpperH = 0x7f110697;

    // aapt resource value: 0x7F110698
    public static int resUpperI = 0x7f110698;

    // aapt resource value: 0x7F110699
    public static int resUpperJ = 0x7f110699;

    // aapt resource value: 0x7F11069A
    public static int resUpperK = 0x7f11069a;

    // aapt resource value: 0x7F11069B
    public static int resUpperL = 0x7f11069b;

    // aapt resource value: 0x7F11069C
    public static int resUpperM = 0x7f11069c;

    // aapt resource value: 0x7F11069D
    public static int resUpperN = 0x7f11069d;

    // aapt resource value: 0x7F11069E
    public static int resUpperO = 0x7f11069e;

    // aapt resource value: 0x7F11069F
    public static int resUpperP = 0x7f11069f;

    // aapt resource value: 0x7F1106A0
    public static int resUpperQ = 0x7f1106a0;

    // aapt resource value: 0x7F1106A1
    public static int resUpperR = 0x7f1106a1;

    // aapt resource value: 0x7F1106A2
    public static int resUpperS = 0x7f1106a2;

    // aapt resource value: 0x7F1106A3
    public static int resUpperT = 0x7f1106a3;

    // aapt resource value: 0x7F1106A4
    public static int resUpperU = 0x7f1106a4;

    // aapt resource value: 0x7F1106A5
    public static int resUpperV = 0x7f1106a5;

    // aapt resource value: 0x7F1106A6
    public static int resUpperW = 0x7f1106a6;

    // aapt resource value: 0x7F1106A7
    public static int resUpperX = 0x7f1106a7;

    // aapt resource value: 0x7F1106A8
    public static int resUpperY = 0x7f1106a8;

    // aapt resource value: 0x7F1106A9
    public static int resUpperZ = 0x7f1106a9;

    // aapt resource value: 0x7F11003A
    public static int resLowerA = 0x7f11003a;

    // aapt resource value: 0x7F11003B
    public static int resLowerB = 0x7f11003b;

    // aapt resource value: 0x7F1102A0
    public static int resLowerC = 0x7f1102a0;

    // aapt resource value: 0x7F1102FB
    public static int resLowerD = 0x7f1102fb;

    // aapt resource value: 0x7F1102FC
    public static int resLowerE = 0x7f1102fc;

    // aapt resource value: 0x7F1102FD
    public static int resLowerF = 0x7f1102fd;

    // aapt resource value: 0x7F1102FE
    public static int resLowerG = 0x7f1102fe;

    // aapt resource value: 0x7F1102FF
    public static int resLowerH = 0x7f1102ff;

    // aapt resource value: 0x7F110300
    public static int resLowerI = 0x7f110300;

    // aapt resource value: 0x7F1104FC
    public static int resLowerJ = 0x7f1104fc;

    // aapt resource value: 0x7F11067F
    public static int resLowerK = 0x7f11067f;

    // aapt resource value: 0x7F110680
    public static int resLowerL = 0x7f110680;

    // aapt resource value: 0x7F110681
    public static int resLowerM = 0x7f110681;

    // aapt resource value: 0x7F110682
    public static int resLowerN = 0x7f110682;

    // aapt resource value: 0x7F110683
    public static int resLowerO = 0x7f110683;

    // aapt resource value: 0x7F110685
    public static int resLowerP = 0x7f110685;

    // aapt resource value: 0x7F110686
    public static int resLowerQ = 0x7f110686;

    // aapt resource value: 0x7F110687
    public static int resLowerR = 0x7f110687;

    // aapt resource value: 0x7F110688
    public static int resLowerS = 0x7f110688;

    // aapt resource value: 0x7F110689
    public static int resLowerT = 0x7f110689;

    // aapt resource value: 0x7F11068A
    public static int resLowerU = 0x7f11068a;

    // aapt resource value: 0x7F11068B
    public static int resLowerV = 0x7f11068b;

    // aapt resource value: 0x7F11068C
    public static int resLowerW = 0x7f11068c;

    // aapt resource value: 0x7F11068D
    public static int resLowerX = 0x7f11068d;

    // aapt resource value: 0x7F11068E
    public static int resLowerY = 0x7f11068e;

    // aapt resource value: 0x7F11068F
    public static int resLowerZ = 0x7f11068f;

    // aapt resource value: 0x7F110702
    public static int resUpperA0 = 0x7f110702;

    // aapt resource value: 0x7F110704
    public static int resUpperB0 = 0x7f110704;

    // aapt resource value: 0x7F110705
    public static int resUpperC0 = 0x7f110705;

    // aapt resource value: 0x7F110706
    public static int resUpperD0 = 0x7f110706;

    // aapt resource value: 0x7F110707
    public static int resUpperE0 = 0x7f110707;

    // aapt resource value: 0x7F110708
    public static int resUpperF0 = 0x7f110708;

    // aapt resource value: 0x7F110709
    public static int resUpperG0 = 0x7f110709;

    // aapt resource value: 0x7F11070A
    public static int resUpperH0 = 0x7f11070a;

    // aapt resource value: 0x7F1106AA
    public static int resLowerA0 = 0x7f1106aa;

    // aapt resource value: 0x7F1106AB
    public static int resLowerB0 = 0x7f1106ab;

    // aapt resource value: 0x7F1106AC
    public static int resLowerC0 = 0x7f1106ac;

    // aapt resource value: 0x7F1106AD
    public static int resLowerD0 = 0x7f1106ad;

    // aapt resource value: 0x7F1106AE
    public static int resLowerE0 = 0x7f1106ae;

    // aapt resource value: 0x7F1106AF
    public static int resLowerF0 = 0x7f1106af;

    // aapt resource value: 0x7F1106B0
    public static int resLowerG0 = 0x7f1106b0;

    // aapt resource value: 0x7F1106B1
    public static int resLowerH0 = 0x7f1106b1;

    // aapt resource value: 0x7F1106B2
    public static int resLowerI0 = 0x7f1106b2;

    // aapt resource value: 0x7F1106B3
    public static int resLowerJ0 = 0x7f1106b3;

    // aapt resource value: 0x7F1106B4
    public static int resLowerK0 = 0x7f1106b4;

    // aapt resource value: 0x7F1106B5
    public static int resLowerL0 = 0x7f1106b5;

    // aapt resource value: 0x7F1106B6
    public static int resLowerM0 = 0x7f1106b6;

    // aapt resource value: 0x7F1106B7
    public static int resLowerN0 = 0x7f1106b7;

    // aapt resource value: 0x7F1106B8
    public static int resLowerO0 = 0x7f1106b8;

    // aapt resource value: 0x7F1106B9
    public static int resLowerP0 = 0x7f1106b9;

    // aapt resource value: 0x7F1106BA
    public static int resLowerQ0 = 0x7f1106ba;

    // aapt resource value: 0x7F1106F9
    public static int resLowerR0 = 0x7f1106f9;

    // aapt resource value: 0x7F1106FA
    public static int resLowerS0 = 0x7f1106fa;

    // aapt resource value: 0x7F1106FB
    public static int resLowerT0 = 0x7f1106fb;

    // aapt resource value: 0x7F1106FC
    public static int resLowerU0 = 0x7f1106fc;

    // aapt resource value: 0x7F1106FD
    public static int resLowerV0 = 0x7f1106fd;

    // aapt resource value: 0x7F1106FE
    public static int resLowerW0 = 0x7f1106fe;

    // aapt resource value: 0x7F1106FF
    public static int resLowerX0 = 0x7f1106ff;

    // aapt resource value: 0x7F110700
    public static int resLowerY0 = 0x7f110700;

    // aapt resource value: 0x7F110701
    public static int resLowerZ0 = 0x7f110701;

}
