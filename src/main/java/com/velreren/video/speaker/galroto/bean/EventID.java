/*
 * EventID is a table of integer event ids kept as public static final int constants in the nested
 * class DEFAULT. Each constant's name ends in its own value, except the first one. As compile-time
 * constants, their values are copied into every class that uses them, so changing a value needs
 * those classes recompiled too. The values are not contiguous. They fall in runs of 301–399,
 * 401–492, 501–583, 593–655 and 10001–10077, with holes inside each run, plus EVENT_0.
 */
package com.velreren.video.speaker.galroto.bean;

/**
 * Has no fields or methods of its own; all values live in DEFAULT and are used statically.
 */
public class EventID {

    /**
     * Because these are constant expressions, they can serve as switch case labels. The compiler
     * does not stop two names from sharing a value, and two such names in one switch would fail to
     * compile as duplicate labels, so check a new value against the list before adding it.
     */
    public static class DEFAULT {
        /**
         * The only constant holding 410. Its prefix is spelled differently from the rest, so a
         * search for EVENT_410 or the EVENT_ prefix will not find it, and the 401–412 group
         * further down skips 410 for this reason.
         */
        public static final int EVNET_410 = 410;

        /**
         * 301 through 325 form an unbroken run, and 326 has no constant.
         */
        public static final int EVENT_301 = 301;
        public static final int EVENT_302 = 302;
        public static final int EVENT_303 = 303;
        public static final int EVENT_304 = 304;
        public static final int EVENT_305 = 305;
        public static final int EVENT_306 = 306;
        public static final int EVENT_307 = 307;
        public static final int EVENT_308 = 308;
        public static final int EVENT_309 = 309;
        public static final int EVENT_310 = 310;
        public static final int EVENT_311 = 311;
        public static final int EVENT_312 = 312;
        public static final int EVENT_313 = 313;
        public static final int EVENT_314 = 314;
        public static final int EVENT_315 = 315;
        public static final int EVENT_316 = 316;
        public static final int EVENT_317 = 317;
        public static final int EVENT_318 = 318;
        public static final int EVENT_319 = 319;
        public static final int EVENT_320 = 320;
        public static final int EVENT_321 = 321;
        public static final int EVENT_322 = 322;
        public static final int EVENT_323 = 323;
        public static final int EVENT_324 = 324;
        public static final int EVENT_325 = 325;

        /**
         * From 327 to 399 the run has holes, for example 331, 335, 344, 352–353 and 361. A lookup
         * on a missing value matches no name here.
         */
        public static final int EVENT_327 = 327;
        public static final int EVENT_328 = 328;
        public static final int EVENT_329 = 329;
        public static final int EVENT_330 = 330;
        public static final int EVENT_332 = 332;
        public static final int EVENT_333 = 333;
        public static final int EVENT_334 = 334;
        public static final int EVENT_336 = 336;
        public static final int EVENT_337 = 337;
        public static final int EVENT_338 = 338;
        public static final int EVENT_339 = 339;
        public static final int EVENT_340 = 340;
        public static final int EVENT_341 = 341;
        public static final int EVENT_342 = 342;
        public static final int EVENT_343 = 343;
        public static final int EVENT_345 = 345;
        public static final int EVENT_346 = 346;
        public static final int EVENT_347 = 347;
        public static final int EVENT_348 = 348;
        public static final int EVENT_349 = 349;
        public static final int EVENT_350 = 350;
        public static final int EVENT_351 = 351;
        public static final int EVENT_354 = 354;
        public static final int EVENT_355 = 355;
        public static final int EVENT_356 = 356;
        public static final int EVENT_357 = 357;
        public static final int EVENT_358 = 358;
        public static final int EVENT_359 = 359;
        public static final int EVENT_360 = 360;
        public static final int EVENT_362 = 362;
        public static final int EVENT_369 = 369;
        public static final int EVENT_371 = 371;
        public static final int EVENT_373 = 373;
        public static final int EVENT_374 = 374;
        public static final int EVENT_375 = 375;
        public static final int EVENT_377 = 377;
        public static final int EVENT_379 = 379;
        public static final int EVENT_380 = 380;
        public static final int EVENT_381 = 381;
        public static final int EVENT_382 = 382;
        public static final int EVENT_383 = 383;
        public static final int EVENT_384 = 384;
        public static final int EVENT_385 = 385;
        public static final int EVENT_386 = 386;
        public static final int EVENT_387 = 387;
        public static final int EVENT_388 = 388;
        public static final int EVENT_389 = 389;
        public static final int EVENT_390 = 390;
        public static final int EVENT_394 = 394;
        public static final int EVENT_395 = 395;
        public static final int EVENT_396 = 396;
        public static final int EVENT_398 = 398;
        public static final int EVENT_399 = 399;

        /**
         * 401–404, then 409, 411 and 412. The 410 value lives in the differently spelled constant
         * at the top of DEFAULT.
         */
        public static final int EVENT_401 = 401;
        public static final int EVENT_402 = 402;
        public static final int EVENT_403 = 403;
        public static final int EVENT_404 = 404;

        public static final int EVENT_409 = 409;
        public static final int EVENT_411 = 411;
        public static final int EVENT_412 = 412;

        /**
         * 413 to 447 again has holes, for example 416–419, 422 and 426–427.
         */
        public static final int EVENT_413 = 413;
        public static final int EVENT_414 = 414;
        public static final int EVENT_415 = 415;
        public static final int EVENT_420 = 420;
        public static final int EVENT_421 = 421;
        public static final int EVENT_423 = 423;
        public static final int EVENT_424 = 424;
        public static final int EVENT_425 = 425;
        public static final int EVENT_428 = 428;
        public static final int EVENT_433 = 433;
        public static final int EVENT_434 = 434;
        public static final int EVENT_435 = 435;
        public static final int EVENT_437 = 437;
        public static final int EVENT_439 = 439;
        public static final int EVENT_440 = 440;
        public static final int EVENT_441 = 441;
        public static final int EVENT_443 = 443;
        public static final int EVENT_444 = 444;
        public static final int EVENT_445 = 445;
        public static final int EVENT_446 = 446;
        public static final int EVENT_447 = 447;

        /**
         * 459 through 475 is unbroken across the blank lines, then 476–478 are absent before 479.
         */
        public static final int EVENT_459 = 459;
        public static final int EVENT_460 = 460;
        public static final int EVENT_461 = 461;
        public static final int EVENT_462 = 462;
        public static final int EVENT_463 = 463;
        public static final int EVENT_464 = 464;
        public static final int EVENT_465 = 465;
        public static final int EVENT_466 = 466;
        public static final int EVENT_467 = 467;
        public static final int EVENT_468 = 468;
        public static final int EVENT_469 = 469;
        public static final int EVENT_470 = 470;
        public static final int EVENT_471 = 471;
        public static final int EVENT_472 = 472;

        public static final int EVENT_473 = 473;

        public static final int EVENT_474 = 474;
        public static final int EVENT_475 = 475;

        public static final int EVENT_479 = 479;
        public static final int EVENT_480 = 480;
        public static final int EVENT_481 = 481;

        /**
         * 482 through 492 is unbroken; the blank lines split the run without any gap in the
         * values.
         */
        public static final int EVENT_482 = 482;
        public static final int EVENT_483 = 483;
        public static final int EVENT_484 = 484;
        public static final int EVENT_485 = 485;
        public static final int EVENT_486 = 486;
        public static final int EVENT_487 = 487;
        public static final int EVENT_488 = 488;
        public static final int EVENT_489 = 489;

        public static final int EVENT_490 = 490;
        public static final int EVENT_491 = 491;

        public static final int EVENT_492 = 492;

        /**
         * 501 through 534 with only 504 missing.
         */
        public static final int EVENT_501 = 501;
        public static final int EVENT_502 = 502;
        public static final int EVENT_503 = 503;
        public static final int EVENT_505 = 505;
        public static final int EVENT_506 = 506;
        public static final int EVENT_507 = 507;
        public static final int EVENT_508 = 508;
        public static final int EVENT_509 = 509;
        public static final int EVENT_510 = 510;
        public static final int EVENT_511 = 511;
        public static final int EVENT_512 = 512;
        public static final int EVENT_513 = 513;
        public static final int EVENT_514 = 514;
        public static final int EVENT_515 = 515;
        public static final int EVENT_516 = 516;
        public static final int EVENT_517 = 517;
        public static final int EVENT_518 = 518;
        public static final int EVENT_519 = 519;
        public static final int EVENT_520 = 520;
        public static final int EVENT_521 = 521;
        public static final int EVENT_522 = 522;
        public static final int EVENT_523 = 523;
        public static final int EVENT_524 = 524;
        public static final int EVENT_525 = 525;
        public static final int EVENT_526 = 526;
        public static final int EVENT_527 = 527;
        public static final int EVENT_528 = 528;
        public static final int EVENT_529 = 529;
        public static final int EVENT_530 = 530;
        public static final int EVENT_531 = 531;
        public static final int EVENT_532 = 532;
        public static final int EVENT_533 = 533;
        public static final int EVENT_534 = 534;

        /**
         * Holes at 536–538, 540–541 and 550, then 551 through 573 unbroken.
         */
        public static final int EVENT_535 = 535;
        public static final int EVENT_539 = 539;
        public static final int EVENT_542 = 542;
        public static final int EVENT_543 = 543;
        public static final int EVENT_544 = 544;
        public static final int EVENT_545 = 545;
        public static final int EVENT_546 = 546;
        public static final int EVENT_547 = 547;
        public static final int EVENT_548 = 548;
        public static final int EVENT_549 = 549;
        public static final int EVENT_551 = 551;
        public static final int EVENT_552 = 552;
        public static final int EVENT_553 = 553;
        public static final int EVENT_554 = 554;
        public static final int EVENT_555 = 555;
        public static final int EVENT_556 = 556;
        public static final int EVENT_557 = 557;
        public static final int EVENT_558 = 558;
        public static final int EVENT_559 = 559;
        public static final int EVENT_560 = 560;
        public static final int EVENT_561 = 561;
        public static final int EVENT_562 = 562;
        public static final int EVENT_563 = 563;
        public static final int EVENT_564 = 564;
        public static final int EVENT_565 = 565;
        public static final int EVENT_566 = 566;
        public static final int EVENT_567 = 567;
        public static final int EVENT_568 = 568;
        public static final int EVENT_569 = 569;
        public static final int EVENT_570 = 570;
        public static final int EVENT_571 = 571;
        public static final int EVENT_572 = 572;
        public static final int EVENT_573 = 573;
        /**
         * 583 stands alone after 573, and 574–582 have no constants.
         */
        public static final int EVENT_583 = 583;

        /**
         * 593–597, then from 601 upward with scattered holes such as 604, 606, 616–617 and 619.
         */
        public static final int EVENT_593 = 593;
        public static final int EVENT_594 = 594;
        public static final int EVENT_595 = 595;
        public static final int EVENT_596 = 596;
        public static final int EVENT_597 = 597;
        public static final int EVENT_601 = 601;
        public static final int EVENT_602 = 602;

        public static final int EVENT_603 = 603;
        public static final int EVENT_605 = 605;
        public static final int EVENT_607 = 607;
        public static final int EVENT_608 = 608;
        public static final int EVENT_609 = 609;
        public static final int EVENT_610 = 610;
        public static final int EVENT_611 = 611;
        public static final int EVENT_612 = 612;
        public static final int EVENT_613 = 613;
        public static final int EVENT_614 = 614;
        public static final int EVENT_615 = 615;
        public static final int EVENT_618 = 618;
        public static final int EVENT_620 = 620;
        public static final int EVENT_621 = 621;
        public static final int EVENT_622 = 622;
        public static final int EVENT_625 = 625;
        public static final int EVENT_626 = 626;
        public static final int EVENT_627 = 627;
        public static final int EVENT_628 = 628;
        public static final int EVENT_629 = 629;
        public static final int EVENT_630 = 630;
        public static final int EVENT_631 = 631;

        /**
         * The three-digit values end at 655.
         */
        public static final int EVENT_634 = 634;
        public static final int EVENT_635 = 635;
        public static final int EVENT_636 = 636;
        public static final int EVENT_637 = 637;
        public static final int EVENT_638 = 638;
        public static final int EVENT_639 = 639;
        public static final int EVENT_643 = 643;
        public static final int EVENT_645 = 645;
        public static final int EVENT_647 = 647;
        public static final int EVENT_648 = 648;
        public static final int EVENT_649 = 649;
        public static final int EVENT_650 = 650;
        public static final int EVENT_651 = 651;
        public static final int EVENT_654 = 654;
        public static final int EVENT_655 = 655;

        /**
         * A separate five-digit range, 10001 through 10014 unbroken, then 10077. These values are
         * far above every three-digit id, so a numeric range check separates the two groups.
         */
        public static final int EVENT_10001 = 10001;
        public static final int EVENT_10002 = 10002;
        public static final int EVENT_10003 = 10003;
        public static final int EVENT_10004 = 10004;
        public static final int EVENT_10005 = 10005;
        public static final int EVENT_10006 = 10006;
        public static final int EVENT_10007 = 10007;
        public static final int EVENT_10008 = 10008;
        public static final int EVENT_10009 = 10009;
        public static final int EVENT_10010 = 10010;
        public static final int EVENT_10011 = 10011;
        public static final int EVENT_10012 = 10012;
        public static final int EVENT_10013 = 10013;
        public static final int EVENT_10014 = 10014;
        public static final int EVENT_10077 = 10077;

        /**
         * Equals the default of an int field. Event.action_type has no initializer, so an Event
         * whose JSON lacks action_type holds 0 and compares equal to this constant.
         */
        public static final int EVENT_0 = 0;

    }
}
