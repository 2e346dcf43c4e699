/*
 * Defines a flat set of int codes as public static final fields, each named TYPE_ followed by its
 * own value. The values are declared in ascending order from 1 to 445, but the set is sparse: many
 * numbers in that range have no name. No method computes or checks anything; the class only
 * carries constants, and its private constructor blocks instances.
 */
package org.velreren.card.v3.block;

import org.velreren.basecard.v3.constant.UnknownType;

/**
 * Extending UnknownType makes that class's static members reachable through this class name as
 * well, so callers can name both sets through MainBlockType.
 */
public class MainBlockType extends UnknownType{
    /**
     * The value equals the number in the name here and for every constant below; as compile-time
     * constants they are copied into callers when those compile, so changing a value requires
     * recompiling the callers too.
     */
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;

    public static final int TYPE_5 = 5;
    public static final int TYPE_6 = 6;
    public static final int TYPE_7 = 7;
    public static final int TYPE_8 = 8;
    public static final int TYPE_9 = 9;
    public static final int TYPE_10 = 10;
    public static final int TYPE_11 = 11;
    public static final int TYPE_12 = 12;
    public static final int TYPE_13 = 13;
    /**
     * No constant is declared for 14, so the numbering steps from 13 straight to 15.
     */
    public static final int TYPE_15 = 15;
    public static final int TYPE_16 = 16;
    public static final int TYPE_17 = 17;
    public static final int TYPE_18 = 18;
    public static final int TYPE_19 = 19;
    public static final int TYPE_20 = 20;

    public static final int TYPE_21 = 21;
    public static final int TYPE_22 = 22;
    public static final int TYPE_23 = 23;
    /**
     * Neither 24 nor 25 has a constant, and 28 is skipped just after 27.
     */
    public static final int TYPE_26 = 26;
    public static final int TYPE_27 = 27;
    public static final int TYPE_29 = 29;
    public static final int TYPE_30 = 30;
    public static final int TYPE_31 = 31;

    /**
     * 32 has no constant, and 34 is skipped before 35 on the next line.
     */
    public static final int TYPE_33 = 33;
    public static final int TYPE_35 = 35;
    public static final int TYPE_36 = 36;
    public static final int TYPE_37 = 37;
    public static final int TYPE_38 = 38;
    public static final int TYPE_39 = 39;
    public static final int TYPE_40 = 40;
    public static final int TYPE_41 = 41;
    public static final int TYPE_42 = 42;
    public static final int TYPE_43 = 43;
    public static final int TYPE_44 = 44;
    public static final int TYPE_45 = 45;
    public static final int TYPE_46 = 46;
    /**
     * 47 is unnamed, and 50 is skipped between 49 and 51.
     */
    public static final int TYPE_48 = 48;
    public static final int TYPE_49 = 49;
    public static final int TYPE_51 = 51;
    public static final int TYPE_52 = 52;
    public static final int TYPE_53 = 53;
    /**
     * 54 and 55 have no constants; 58 and 59 are skipped right after 57.
     */
    public static final int TYPE_56 = 56;
    public static final int TYPE_57 = 57;
    public static final int TYPE_60 = 60;
    public static final int TYPE_61 = 61;
    public static final int TYPE_62 = 62;
    public static final int TYPE_63 = 63;
    /**
     * 64, 65 and 66 are unnamed, so 63 is followed directly by 67.
     */
    public static final int TYPE_67 = 67;
    public static final int TYPE_68 = 68;
    public static final int TYPE_69 = 69;

    /**
     * 70 has no constant; after 75 the values jump over 76 to 78 to reach 79.
     */
    public static final int TYPE_71 = 71;
    public static final int TYPE_72 = 72;
    public static final int TYPE_73 = 73;
    public static final int TYPE_74 = 74;
    public static final int TYPE_75 = 75;
    public static final int TYPE_79 = 79;
    public static final int TYPE_80 = 80;
    /**
     * 81 is skipped before 82, and 84 before 85.
     */
    public static final int TYPE_82 = 82;
    public static final int TYPE_83 = 83;
    public static final int TYPE_85 = 85;

    /**
     * 86 to 89 are unnamed; from here consecutive values continue through 103.
     */
    public static final int TYPE_90 = 90;
    public static final int TYPE_91 = 91;
    public static final int TYPE_92 = 92;
    public static final int TYPE_93 = 93;
    public static final int TYPE_94 = 94;
    public static final int TYPE_95 = 95;
    public static final int TYPE_96 = 96;
    public static final int TYPE_97 = 97;
    public static final int TYPE_98 = 98;
    public static final int TYPE_99 = 99;
    /**
     * All values in the class are distinct; if two names shared a value, a switch using both as
     * case labels would fail to compile.
     */
    public static final int TYPE_100 = 100;
    public static final int TYPE_101 = 101;
    public static final int TYPE_102 = 102;
    public static final int TYPE_103 = 103;


    /**
     * 104, 105 and 106 are unnamed; the two blank lines above change only layout, not values.
     */
    public static final int TYPE_107 = 107;
    public static final int TYPE_108 = 108;
    public static final int TYPE_109 = 109;
    public static final int TYPE_110 = 110;
    public static final int TYPE_111 = 111;
    public static final int TYPE_112 = 112;
    public static final int TYPE_113 = 113;

    public static final int TYPE_114 = 114;

    public static final int TYPE_115 = 115;

    public static final int TYPE_116 = 116;

    /**
     * 117 and 118 have no constants, so 116 is followed by 119.
     */
    public static final int TYPE_119 = 119;

    public static final int TYPE_120 = 120;

    public static final int TYPE_121 = 121;

    /**
     * 122 is skipped; from 123 the values run without a break up to 135.
     */
    public static final int TYPE_123 = 123;

    public static final int TYPE_124 = 124;

    public static final int TYPE_125 = 125;

    public static final int TYPE_126 = 126;

    public static final int TYPE_127 = 127;
    public static final int TYPE_128 = 128;

    public static final int TYPE_129 = 129;
    public static final int TYPE_130 = 130;
    public static final int TYPE_131 = 131;

    public static final int TYPE_132 = 132;
    public static final int TYPE_133 = 133;
    public static final int TYPE_134 = 134;
    public static final int TYPE_135 = 135;

    /**
     * 136 is unnamed before 137, and 138 after it.
     */
    public static final int TYPE_137 = 137;
    public static final int TYPE_139 = 139;

    public static final int TYPE_140 = 140;
    public static final int TYPE_141 = 141;

    /**
     * 142 is skipped before 143, and 144 right after it.
     */
    public static final int TYPE_143 = 143;

    public static final int TYPE_145 = 145;

    public static final int TYPE_146 = 146;

    /**
     * 147 and 148 have no constants.
     */
    public static final int TYPE_149 = 149;

    public static final int TYPE_150 = 150;

    /**
     * Of 151 through 159, only 153, 155, 156, 157 and 159 are declared.
     */
    public static final int TYPE_153 = 153;

    public static final int TYPE_155 = 155;

    public static final int TYPE_156 = 156;

    public static final int TYPE_157 = 157;

    public static final int TYPE_159 = 159;

    /**
     * 160 and 161 are unnamed, as are 164 and 168 in the lines that follow.
     */
    public static final int TYPE_162 = 162;

    public static final int TYPE_163 = 163;

    public static final int TYPE_165 = 165;

    public static final int TYPE_166 = 166;

    public static final int TYPE_167 = 167;

    /**
     * 169 through 173 are consecutive; 174 and 176 are skipped around 175.
     */
    public static final int TYPE_169 = 169;

    public static final int TYPE_170 = 170;

    public static final int TYPE_171 = 171;

    public static final int TYPE_172 = 172;

    public static final int TYPE_173 = 173;

    public static final int TYPE_175 = 175;

    public static final int TYPE_177 = 177;
    public static final int TYPE_178 = 178;

    /**
     * 179 is unnamed; 183 and 185 are skipped in the next few lines.
     */
    public static final int TYPE_180 = 180;

    public static final int TYPE_181 = 181;

    public static final int TYPE_182 = 182;

    public static final int TYPE_184 = 184;

    public static final int TYPE_186 = 186;

    public static final int TYPE_187 = 187;

    public static final int TYPE_188 = 188;

    public static final int TYPE_189 = 189;

    /**
     * 190 is skipped before 191, then 192 and 193 before 194.
     */
    public static final int TYPE_191 = 191;

    public static final int TYPE_194 = 194;

    public static final int TYPE_195 = 195;

    public static final int TYPE_196 = 196;

    public static final int TYPE_197 = 197;

    public static final int TYPE_198 = 198;

    /**
     * 199, 200 and 201 have no constants, so 198 is followed by 202.
     */
    public static final int TYPE_202 = 202;

    public static final int TYPE_203 = 203;

    public static final int TYPE_204 = 204;

    /**
     * 205 and 206 are unnamed, and 209 is skipped after 208.
     */
    public static final int TYPE_207 = 207;

    public static final int TYPE_208 = 208;

    public static final int TYPE_210 = 210;

    public static final int TYPE_211 = 211;

    public static final int TYPE_212 = 212;

    public static final int TYPE_213 = 213;

    public static final int TYPE_215 = 215;

    /**
     * 216, 217 and 218 are missing between 215 and 219.
     */
    public static final int TYPE_219 = 219;

    public static final int TYPE_220 = 220;

    public static final int TYPE_221 = 221;

    public static final int TYPE_223 = 223;

    public static final int TYPE_224 = 224;

    public static final int TYPE_225 = 225;

    /**
     * 226 has no constant; 222 above and 233 below are the other single gaps in this stretch.
     */
    public static final int TYPE_227 = 227;

    public static final int TYPE_228 = 228;

    public static final int TYPE_229 = 229;

    public static final int TYPE_230 = 230;

    public static final int TYPE_231 = 231;

    public static final int TYPE_232 = 232;

    public static final int TYPE_234 = 234;

    public static final int TYPE_235 = 235;

    public static final int TYPE_236 = 236;

    public static final int TYPE_238 = 238;

    public static final int TYPE_239 = 239;

    public static final int TYPE_240 = 240;

    public static final int TYPE_241 = 241;

    public static final int TYPE_242 = 242;

    public static final int TYPE_243 = 243;

    public static final int TYPE_244 = 244;

    /**
     * 245 and 246 are unnamed, then 248 is skipped before 249.
     */
    public static final int TYPE_247 = 247;

    public static final int TYPE_249 = 249;

    public static final int TYPE_250 = 250;

    public static final int TYPE_251 = 251;

    public static final int TYPE_254 = 254;

    public static final int TYPE_255 = 255;

    /**
     * 256 and 257 are unnamed, as are 259 and 260 before 261.
     */
    public static final int TYPE_258 = 258;

    public static final int TYPE_261 = 261;

    public static final int TYPE_263 = 263;

    /**
     * 264 through 268 have no constants, the widest gap so far.
     */
    public static final int TYPE_269 = 269;

    public static final int TYPE_270 = 270;

    /**
     * 271, 272 and 273 are unnamed between 270 and 274.
     */
    public static final int TYPE_274 = 274;

    public static final int TYPE_275 = 275;

    public static final int TYPE_276 = 276;

    public static final int TYPE_277 = 277;

    public static final int TYPE_279 = 279;

    public static final int TYPE_282 = 282;

    public static final int TYPE_283 = 283;

    public static final int TYPE_285 = 285;

    public static final int TYPE_286 = 286;

    public static final int TYPE_288 = 288;

    public static final int TYPE_289 = 289;

    /**
     * 290 is skipped; from 291 the values run unbroken to 298.
     */
    public static final int TYPE_291 = 291;

    public static final int TYPE_292 = 292;

    public static final int TYPE_293 = 293;

    public static final int TYPE_294 = 294;

    public static final int TYPE_295 = 295;

    public static final int TYPE_296 = 296;

    public static final int TYPE_297 = 297;

    public static final int TYPE_298 = 298;

    public static final int TYPE_300 = 300;

    public static final int TYPE_301 = 301;

    public static final int TYPE_303 = 303;

    public static final int TYPE_304 = 304;

    /**
     * 305 through 309 are unnamed, so 304 is followed by 310.
     */
    public static final int TYPE_310 = 310;

    public static final int TYPE_313 = 313;

    public static final int TYPE_316 = 316;

    /**
     * 317 through 320 have no constants.
     */
    public static final int TYPE_321 = 321;

    public static final int TYPE_324 = 324;

    public static final int TYPE_325 = 325;

    public static final int TYPE_326 = 326;

    public static final int TYPE_327 = 327;

    public static final int TYPE_329 = 329;

    public static final int TYPE_332 = 332;

    public static final int TYPE_335 = 335;

    /**
     * 336 through 342 are unnamed, a gap of seven values.
     */
    public static final int TYPE_343 = 343;

    /**
     * 344 through 348 have no constants.
     */
    public static final int TYPE_349 = 349;

    public static final int TYPE_352 = 352;

    public static final int TYPE_353 = 353;

    public static final int TYPE_354 = 354;

    /**
     * 355 through 359 are unnamed.
     */
    public static final int TYPE_360 = 360;

    public static final int TYPE_361 = 361;

    public static final int TYPE_362 = 362;

    public static final int TYPE_365 = 365;

    public static final int TYPE_366 = 366;

    public static final int TYPE_367 = 367;

    public static final int TYPE_369 = 369;

    public static final int TYPE_370 = 370;

    /**
     * 371 through 376 are unnamed, six values.
     */
    public static final int TYPE_377 = 377;

    public static final int TYPE_379 = 379;

    public static final int TYPE_380 = 380;

    public static final int TYPE_384 = 384;

    /**
     * 385 through 388 are skipped before 389.
     */
    public static final int TYPE_389 = 389;

    /**
     * 390 through 400 are unnamed, the widest gap in the class at eleven values.
     */
    public static final int TYPE_401 = 401;

    public static final int TYPE_403 = 403;

    public static final int TYPE_404 = 404;

    public static final int TYPE_405 = 405;

    public static final int TYPE_406 = 406;

    public static final int TYPE_407 = 407;

    public static final int TYPE_409 = 409;

    /**
     * 410, 411 and 412 have no constants, and 414 is skipped after 413.
     */
    public static final int TYPE_413 = 413;

    public static final int TYPE_415 = 415;

    public static final int TYPE_416 = 416;

    public static final int TYPE_417 = 417;

    public static final int TYPE_418 = 418;

    public static final int TYPE_419 = 419;

    /**
     * 420 through 425 are unnamed, and 427 is skipped after 426.
     */
    public static final int TYPE_426 = 426;

    public static final int TYPE_428 = 428;

    public static final int TYPE_429 = 429;

    public static final int TYPE_430 = 430;

    public static final int TYPE_431 = 431;

    public static final int TYPE_432 = 432;

    public static final int TYPE_433 = 433;

    public static final int TYPE_434 = 434;

    /**
     * 435 is the only value skipped between 428 and 439.
     */
    public static final int TYPE_436 = 436;

    public static final int TYPE_437 = 437;

    public static final int TYPE_438 = 438;

    public static final int TYPE_439 = 439;

    /**
     * 440 and 441 are unnamed; 442 through 445 close the range.
     */
    public static final int TYPE_442 = 442;

    public static final int TYPE_443 = 443;

    public static final int TYPE_444 = 444;

    /**
     * 445 is the largest value; the compiler does not check a new code added above it against any
     * value UnknownType may declare.
     */
    public static final int TYPE_445 = 445;

    /**
     * Private, so no instances and no outside subclasses can be created; the class only holds its
     * constants and those it inherits.
     */
    private MainBlockType() {
    }
}
