/*
 * Declares integer event identifiers as compile-time constants in two groups, DEFAULT and CUSTOM,
 * and both the outer class and CUSTOM extend a base EventID type, so lookups through this class
 * also reach inherited static members. There is no logic or state here: callers compare an event's
 * int against these names, for example as switch case labels. Each value is a static final int set
 * by a literal, so javac copies the number into every caller's bytecode, and a changed value only
 * takes effect in code that is recompiled against it.
 */
package org.velreren.card.v3.event;

public class EventID extends org.velreren.basecard.v3.event.EventID
{
	/**
	 * Every constant in DEFAULT except EVENT_TRIGGER_PINGBACK holds the number spelled in its
	 * name, so no two values in this group are equal. Keep that true when adding entries, because
	 * two equal constants used as case labels in one switch fail to compile. DEFAULT extends
	 * nothing, unlike CUSTOM below.
	 */
	public static class DEFAULT
	{
		/**
		 * EVENT_0 is the only zero value in DEFAULT. Zero is also the default of an int field that
		 * was never assigned, so an unset event field and EVENT_0 cannot be told apart by value
		 * alone.
		 */
		public final static int EVENT_0 =0;
		/**
		 * The five-digit series runs without gaps from 10001 to 10014 and sits apart from the
		 * three-digit series, so the two ranges stay separable by value as long as new entries
		 * keep to them.
		 */
		public final static int EVENT_10001 = 10001;
		public final static int EVENT_10002 = 10002;
		public final static int EVENT_10003 = 10003;
		public final static int EVENT_10004 = 10004;
		public final static int EVENT_10005 = 10005;
		public final static int EVENT_10006 = 10006;
		public final static int EVENT_10007 = 10007;
		public final static int EVENT_10008 = 10008;
		public final static int EVENT_10009 = 10009;
		public final static int EVENT_10010 = 10010;
		public final static int EVENT_10011 = 10011;
		public final static int EVENT_10012 = 10012;
		public final static int EVENT_10013 = 10013;
		public final static int EVENT_10014 = 10014;
		/**
		 * EVENT_10077 stands alone after 10014; no constant holds 10015 through 10076.
		 */
		public final static int EVENT_10077 = 10077;
		/**
		 * The three-digit series starts at 301 and is not contiguous: 326, 331, 335 and 344, among
		 * others, have no constant, so iterating a numeric range would reach values that match no
		 * name here.
		 */
		public final static int EVENT_301 =301;
		public final static int EVENT_302 =302;
		public final static int EVENT_303 =303;
		public final static int EVENT_304 =304;
		public final static int EVENT_305 =305;
		public final static int EVENT_306 =306;
		public final static int EVENT_307 =307;
		public final static int EVENT_308 =308;
		public final static int EVENT_309 =309;
		public final static int EVENT_310 =310;
		public final static int EVENT_311 =311;
		public final static int EVENT_312 =312;
		public final static int EVENT_313 =313;
		public final static int EVENT_314 =314;
		public final static int EVENT_315 =315;
		public final static int EVENT_316 =316;
		public final static int EVENT_317 =317;
		public final static int EVENT_318 =318;
		public final static int EVENT_319 =319;
		public final static int EVENT_320 =320;
		public final static int EVENT_321 =321;
		public final static int EVENT_322 =322;
		public final static int EVENT_323 =323;
		public final static int EVENT_324 =324;
		public final static int EVENT_325 =325;
		public final static int EVENT_327 =327;
		public final static int EVENT_328 =328;
		public final static int EVENT_329 =329;
		public final static int EVENT_330 =330;
		public final static int EVENT_332 =332;
		public final static int EVENT_333 =333;
		public final static int EVENT_334 =334;
		public final static int EVENT_336 =336;
		public final static int EVENT_337 =337;
		public final static int EVENT_338 =338;
		public final static int EVENT_339 =339;
		public final static int EVENT_340 =340;
		public final static int EVENT_341 =341;

		public final static int EVENT_342 =342;
		public final static int EVENT_343 =343;
		public final static int EVENT_345 =345;
		public final static int EVENT_346 =346;
		public final static int EVENT_347 =347;
		public final static int EVENT_348 =348;
		public final static int EVENT_349 =349;
		public final static int EVENT_350 =350;
		public final static int EVENT_351 =351;
		public final static int EVENT_354 =354;
		public final static int EVENT_355 =355;
		public final static int EVENT_356 =356;
		public final static int EVENT_357 =357;
		public final static int EVENT_358 =358;
		public final static int EVENT_359 =359;
		public final static int EVENT_360 =360;
		/**
		 * From here the declarations come in small groups separated by blank lines. The grouping
		 * means nothing to the compiler, and values keep rising in declaration order up to
		 * EVENT_647.
		 */
		public final static int EVENT_362 = 362;

		public final static int EVENT_369 =369;

		public final static int EVENT_371 =371;

		public final static int EVENT_373 =373;
		public final static int EVENT_374 =374;
		public final static int EVENT_375 =375;

		public final static int EVENT_377 =377;

		public final static int EVENT_379 = 379;
		public final static int EVENT_380 = 380;
		public final static int EVENT_381 = 381;
		public final static int EVENT_382 = 382;

		public final static int EVENT_383 = 383;
		public final static int EVENT_384 = 384;
		public final static int EVENT_385 = 385;
		public final static int EVENT_386 = 386;
		public final static int EVENT_387 = 387;

		public final static int EVENT_388 = 388;
		public final static int EVENT_389 = 389;
		public final static int EVENT_390 = 390;


		public final static int EVENT_394 = 394;
		public final static int EVENT_395 = 395;

		public final static int EVENT_396 = 396;
		public final static int EVENT_398 = 398;
		public final static int EVENT_399 = 399;

		public final static int EVENT_401 = 401;
		public final static int EVENT_402 = 402;
		public final static int EVENT_403 = 403;
		public final static int EVENT_404 = 404;
		/**
		 * EVENT_409 is followed by 411; 410 is declared further down as EVNET_410, so a search for
		 * EVENT_410 finds nothing.
		 */
		public final static int EVENT_409 = 409;


		public final static int EVENT_411 = 411;

		public final static int EVENT_412 = 412;
		public final static int EVENT_413 = 413;
		public final static int EVENT_414 = 414;
		public final static int EVENT_415 = 415;

		public final static int EVENT_420 = 420;

		public final static int EVENT_421 = 421;

		public final static int EVENT_423 = 423;
		public final static int EVENT_424 = 424;
		public final static int EVENT_425 = 425;

		public final static int EVENT_428 = 428;
		public final static int EVENT_433 = 433;
		public final static int EVENT_434 = 434;
		public final static int EVENT_435 = 435;

		public final static int EVENT_437 = 437;

		public final static int EVENT_439 = 439;
		public final static int EVENT_440 = 440;
		public final static int EVENT_441 = 441;

		public final static int EVENT_443= 443;
		public final static int EVENT_444= 444;
		public final static int EVENT_445= 445;
		public final static int EVENT_446= 446;
		public final static int EVENT_447= 447;

		/**
		 * EVENT_459 follows 447 after eleven unnamed values, 448 to 458.
		 */
		public final static int EVENT_459= 459;


		public final static int EVENT_460= 460;
		public final static int EVENT_461= 461;
		public final static int EVENT_462= 462;
		public final static int EVENT_463= 463;
		public final static int EVENT_464= 464;
		public final static int EVENT_465= 465;
		public final static int EVENT_466= 466;
		public final static int EVENT_467= 467;
		public final static int EVENT_468= 468;

		public final static int EVENT_469= 469;
		public final static int EVENT_470= 470;
		public final static int EVENT_471= 471;
		public final static int EVENT_472= 472;
		public final static int EVENT_473= 473;
		public final static int EVENT_474= 474;
		public final static int EVENT_475= 475;

		public final static int EVENT_479= 479;
		public final static int EVENT_480= 480;
		public final static int EVENT_481= 481;
		public final static int EVENT_482= 482;
		public final static int EVENT_483= 483;
		public final static int EVENT_484= 484;
		public final static int EVENT_485= 485;
		public final static int EVENT_486= 486;
		public final static int EVENT_487= 487;
		public final static int EVENT_488= 488;
		public final static int EVENT_489= 489;
		public final static int EVENT_490= 490;
		public final static int EVENT_491= 491;

		public final static int EVENT_492= 492;
		/**
		 * No constants exist between 492 and 501, and 504 is also skipped.
		 */
		public final static int EVENT_501= 501;
		public final static int EVENT_502= 502;
		public final static int EVENT_503= 503;
		public final static int EVENT_505= 505;
		public final static int EVENT_506= 506;
		public final static int EVENT_507= 507;
		public final static int EVENT_508= 508;
		public final static int EVENT_509= 509;

		public final static int EVENT_510= 510;
		public final static int EVENT_511= 511;
		public final static int EVENT_512= 512;
		public final static int EVENT_513= 513;
		public final static int EVENT_514= 514;

		public final static int EVENT_515= 515;
		public final static int EVENT_516= 516;
		public final static int EVENT_517= 517;
		public final static int EVENT_518= 518;
		public final static int EVENT_519= 519;

		public final static int EVENT_520= 520;

		public final static int EVENT_521= 521;
		public final static int EVENT_522= 522;
		public final static int EVENT_523= 523;

		public final static int EVENT_524= 524;
		public final static int EVENT_525= 525;
		public final static int EVENT_526= 526;
		public final static int EVENT_527= 527;

		public final static int EVENT_528= 528;
		public final static int EVENT_529= 529;
		public final static int EVENT_530= 530;
		public final static int EVENT_531= 531;
		public final static int EVENT_532= 532;
		public final static int EVENT_533= 533;
		public final static int EVENT_534= 534;
		public final static int EVENT_535= 535;

		public final static int EVENT_539= 539;


		public final static int EVENT_542= 542;
		public final static int EVENT_543= 543;
		public final static int EVENT_544= 544;
		public final static int EVENT_545= 545;
		public final static int EVENT_546= 546;

		public final static int EVENT_547= 547;

		public final static int EVENT_548= 548;
		public final static int EVENT_549= 549;

		public final static int EVENT_551= 551;
		public final static int EVENT_552= 552;
		public final static int EVENT_553= 553;
		public final static int EVENT_554= 554;
		public final static int EVENT_555= 555;
		public final static int EVENT_556= 556;
		public final static int EVENT_557= 557;
		public final static int EVENT_558= 558;
		public final static int EVENT_559= 559;

		public final static int EVENT_560= 560;
		public final static int EVENT_561= 561;
		public final static int EVENT_562= 562;
		public final static int EVENT_563= 563;
		public final static int EVENT_564= 564;
		public final static int EVENT_565= 565;
		public final static int EVENT_566= 566;
		public final static int EVENT_567= 567;
		public final static int EVENT_568= 568;
		public final static int EVENT_569= 569;

		public final static int EVENT_570= 570;
		public final static int EVENT_571= 571;
		public final static int EVENT_572= 572;
		public final static int EVENT_573= 573;

		/**
		 * 583 and 593 are isolated values; 574 to 582 and 584 to 592 have no names.
		 */
		public final static int EVENT_583= 583;

		public final static int EVENT_593= 593;
		public final static int EVENT_594= 594;

		public final static int EVENT_595= 595;
		public final static int EVENT_596= 596;
		public final static int EVENT_597= 597;


		public final static int EVENT_601 = 601;
		public final static int EVENT_602 = 602;
		public final static int EVENT_603 = 603;

		public final static int EVENT_605 = 605;

		public final static int EVENT_607 = 607;
		public final static int EVENT_608 = 608;
		public final static int EVENT_609 = 609;

		public final static int EVENT_610 = 610;

		public final static int EVENT_611 = 611;
		public final static int EVENT_612 = 612;
		public final static int EVENT_613 = 613;
		public final static int EVENT_614 = 614;
		public final static int EVENT_615 = 615;

		public final static int EVENT_618 = 618;

		public final static int EVENT_620 = 620;
		public final static int EVENT_621 = 621;
		public final static int EVENT_622 = 622;

		public final static int EVENT_625 = 625;

		public final static int EVENT_626 = 626;
		public final static int EVENT_627 = 627;
		public final static int EVENT_628 = 628;
		public final static int EVENT_629 = 629;

		public final static int EVENT_630 = 630;
		public final static int EVENT_631 = 631;

		public final static int EVENT_634 = 634;
		public final static int EVENT_635 = 635;
		public final static int EVENT_636 = 636;
		public final static int EVENT_637 = 637;
		public final static int EVENT_638 = 638;
		public final static int EVENT_639 = 639;

		public final static int EVENT_643 = 643;

		public final static int EVENT_645 = 645;
		public final static int EVENT_647 = 647;

		/**
		 * EVNET_410 holds 410 and is referenced by this exact name. It breaks the ascending order
		 * of the surrounding declarations, which has no effect on its value or on lookups.
		 */
		public final static int EVNET_410 = 410;
		public final static int EVENT_648 = 648;
		public final static int EVENT_649 = 649;
		public final static int EVENT_650 = 650;

		/**
		 * EVENT_TRIGGER_PINGBACK is the only negative value in DEFAULT and the only name there not
		 * ending in its own number, so it cannot collide with the positive identifiers above.
		 */
		public final static int EVENT_TRIGGER_PINGBACK = -100;


	}

	/**
	 * CUSTOM extends the base CUSTOM, so EventID.CUSTOM exposes the base class's static fields as
	 * well as EVENT_101. A field declared here with the same name as one in the base hides it for
	 * references made through this class.
	 */
	public static class CUSTOM extends org.velreren.basecard.v3.event.EventID.CUSTOM
	{
		/**
		 * 101 is lower than every positive DEFAULT value. The groups are separate namespaces, so
		 * uniqueness within DEFAULT says nothing about CUSTOM or inherited values.
		 */
		public final static int EVENT_101 = 101;
	}
}
