/*
 * Routes card UI events to per-event hooks that a concrete subclass supplies. onEvent, which
 * overrides AbsCardEventListener, first picks a route from the event type string. "EVENT_CUSTOM"
 * goes to a custom table keyed by eventId, "EVENT_CUSTOM_PP" goes to one overridable hook, and
 * every other type, null included, goes to a default table keyed by eventId. Each table is a
 * switch that passes the view, holder, adapter, type and data to one abstract handler and returns
 * that handler's boolean unchanged, or returns false for an id it does not list. Any Exception
 * raised along the way is reported, then rethrown when CardContext.isDebug() is true and turned
 * into false otherwise.
 */
package org.velreren.card.v3.event;

import android.content.Context;
import android.view.View;

import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.event.AbsCardEventListener;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.exception.CardV3ExceptionHandler;
import org.velreren.basecard.v3.exception.statistics.model.CardExStatsEventModel;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;

/**
 * The class declares no fields, so routing depends only on the arguments of each call. A concrete
 * subclass must implement every abstract handler below, even for ids it never expects. It may also
 * override isCustomEvent, isCustomPaoPaoPKEvent, handlePaoPaoDefaultEvent, handleDefaultEvent or
 * handleCustomEvent to change which handler an event reaches.
 */
public abstract class CardEventListener extends AbsCardEventListener {

    /**
     * Passes the context straight to AbsCardEventListener and sets up nothing else, so a subclass
     * needs no extra initialisation before events can be dispatched.
     */
    public CardEventListener(Context context) {
        super(context);
    }

    /**
     * The string eventType chooses one of the three routes, and only then does eventId choose a
     * handler within that route. The order of the checks matters: if an overriding subclass made a
     * type match both predicates, that type would go to the custom table, because isCustomEvent is
     * tested first.
     */
    @Override
    protected boolean onEvent(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data, int eventId) {
        try {
            // The log arguments are built and passed to CardLog.i before any routing, so this call
            // happens even when a handler later throws. String.valueOf and string concatenation
            // turn a null data or a null view into the text "null" instead of failing.
            CardLog.i("CardEventListener", eventId, "\n" + eventType, " \n", String.valueOf(data), "\n " + v);
            // With eventType "EVENT_CUSTOM" and eventId 105, control goes to handleCustomEvent and
            // then to handleCustomEvent105. The same eventId 105 with any other type ends in
            // handleDefaultEvent, which has no case 105 and returns false.
            if (isCustomEvent(eventType)) {
                // The custom route ends here whatever its result: a false from handleCustomEvent
                // does not fall back to the default table.
                return handleCustomEvent(v, holder, adapter, eventType, data, eventId);
            } else if (isCustomPaoPaoPKEvent(eventType)) {
                // Reached only when eventType is "EVENT_CUSTOM_PP" and isCustomEvent returned
                // false. The base implementation ignores eventId and returns true for every id.
                return handlePaoPaoDefaultEvent(v, holder, adapter, eventType, data, eventId);
            }
            // Fallback for every type that matched neither predicate. This includes a null
            // eventType, because both predicates call equals on a constant string.
            return handleDefaultEvent(v, holder, adapter, eventType, data, eventId);
        } catch (Exception e) {
            // Every failure goes to two reporting calls before the debug check decides the
            // outcome. The first is CardV3ExceptionHandler; the second is a CardExStatsEventModel
            // built with the event data and the type "card_event_exception". Both run in every
            // build.
            CardV3ExceptionHandler.onEventException(e, data, "card_event_exception");
            CardExStatsEventModel.obtain().setEventData(data).setExType("card_event_exception")
                    .setExDes("card event exception").setCt("runerr").send();
            // When CardContext.isDebug() is true, the caught exception propagates to the caller of
            // onEvent; otherwise the event counts as not handled. The rethrow compiles without a
            // throws clause because the calls in the try block throw no checked exception that
            // this method would have to declare.
            if (CardContext.isDebug()) {
                throw e;
            } else {
                // This false is the same value an unlisted id produces. In non-debug runs, a
                // caller therefore cannot tell a failing handler from an unknown event by the
                // return value alone.
                return false;
            }
        }
    }

    /**
     * Comparing from the constant side makes a null eventType return false instead of throwing, so
     * null-typed events fall through to the default table. The match is exact and case-sensitive.
     */
    protected boolean isCustomEvent(String eventType) {
        return "EVENT_CUSTOM".equals(eventType);
    }

    /**
     * Uses the same null-tolerant, exact comparison as isCustomEvent, for the "EVENT_CUSTOM_PP"
     * type. onEvent tests it only after isCustomEvent has returned false.
     */
    protected boolean isCustomPaoPaoPKEvent(String eventType) {
        return "EVENT_CUSTOM_PP".equals(eventType);
    }

    /**
     * Base behaviour for the "EVENT_CUSTOM_PP" route: every such event is reported as handled, and
     * the view, holder, adapter and data are not touched. No abstract handler is reached from
     * here, so a subclass must override this method to act on these events or to return false for
     * some of them.
     */
    protected boolean handlePaoPaoDefaultEvent(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data, int eventId) {
        return true;
    }

    /**
     * Switch table for ordinary event types, arranged in a 3xx block, a 5xx block and a 100xx
     * block. Any id without a case, for example 326, 329, 504 or 536, reaches no handler and
     * returns false. eventId is not forwarded, so a handler knows which id fired only from being
     * bound to that one case.
     */
    protected boolean handleDefaultEvent(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data, int eventId) {
        switch (eventId) {
            case 327:
                return handleEvent327(v, holder, adapter, eventType, data);
            case 328:
                return handleEvent328(v, holder, adapter, eventType, data);
            case 330:
                return handleEvent330(v, holder, adapter, eventType, data);
            case 332:
                return handleEvent332(v, holder, adapter, eventType, data);
            case 333:
                return handleEvent333(v, holder, adapter, eventType, data);
            case 334:
                return handleEvent334(v, holder, adapter, eventType, data);
            case 336:
                return handleEvent336(v, holder, adapter, eventType, data);
            case 337:
                return handleEvent337(v, holder, adapter, eventType, data);
            case 338:
                return handleEvent338(v, holder, adapter, eventType, data);
            case 339:
                return handleEvent339(v, holder, adapter, eventType, data);
            case 340:
                return handleEvent340(v, holder, adapter, eventType, data);
            case 341:
                return handleEvent341(v, holder, adapter, eventType, data);
            case 342:
                return handleEvent342(v, holder, adapter, eventType, data);
            case 343:
                return handleEvent343(v, holder, adapter, eventType, data);
            case 345:
                return handleEvent345(v, holder, adapter, eventType, data);
            case 346:
                return handleEvent346(v, holder, adapter, eventType, data);
            case 348:
                return handleEvent348(v, holder, adapter, eventType, data);
            case 349:
                return handleEvent349(v, holder, adapter, eventType, data);
            case 350:
                return handleEvent350(v, holder, adapter, eventType, data);
            case 351:
                return handleEvent351(v, holder, adapter, eventType, data);
            case 356:
                return handleEvent356(v, holder, adapter, eventType, data);
            case 357:
                return handleEvent357(v, holder, adapter, eventType, data);
            case 359:
                return handleEvent359(v, holder, adapter, eventType, data);
            // 394 shares the handler of 360
            case 360:
            case 394:
                // Because eventId is not passed on, handleEvent360 receives the same kind of
                // arguments for 360 and 394. It can tell the two apart only through eventType or
                // data.
                return handleEvent360(v, holder, adapter, eventType, data);

            // The ids from 301 to 325 run without gaps. The block above does have gaps: it has no
            // case for 326, 329, 331, 335, 344, 347, 352 to 355 or 358.
            case 301:
                return handleEvent301(v, holder, adapter, eventType, data);
            case 302:
                return handleEvent302(v, holder, adapter, eventType, data);
            case 303:
                return handleEvent303(v, holder, adapter, eventType, data);
            case 304:
                return handleEvent304(v, holder, adapter, eventType, data);
            case 305:
                return handleEvent305(v, holder, adapter, eventType, data);
            case 306:
                return handleEvent306(v, holder, adapter, eventType, data);
            case 307:
                return handleEvent307(v, holder, adapter, eventType, data);
            case 308:
                return handleEvent308(v, holder, adapter, eventType, data);
            case 309:
                return handleEvent309(v, holder, adapter, eventType, data);
            case 310:
                return handleEvent310(v, holder, adapter, eventType, data);
            case 311:
                return handleEvent311(v, holder, adapter, eventType, data);
            case 312:
                return handleEvent312(v, holder, adapter, eventType, data);
            case 313:
                return handleEvent313(v, holder, adapter, eventType, data);
            case 314:
                return handleEvent314(v, holder, adapter, eventType, data);
            case 315:
                return handleEvent315(v, holder, adapter, eventType, data);
            case 316:
                return handleEvent316(v, holder, adapter, eventType, data);
            case 317:
                return handleEvent317(v, holder, adapter, eventType, data);
            case 318:
                return handleEvent318(v, holder, adapter, eventType, data);
            case 319:
                return handleEvent319(v, holder, adapter, eventType, data);
            case 320:
                return handleEvent320(v, holder, adapter, eventType, data);
            case 321:
                return handleEvent321(v, holder, adapter, eventType, data);
            case 322:
                return handleEvent322(v, holder, adapter, eventType, data);
            case 323:
                return handleEvent323(v, holder, adapter, eventType, data);
            case 324:
                return handleEvent324(v, holder, adapter, eventType, data);
            case 325:
                return handleEvent325(v, holder, adapter, eventType, data);

            // The 5xx block has no case for 504, 536 to 538, 540, 541, 548 to 550 or 559 to 569,
            // so those ids return false. 570 is the last 5xx id listed.
            case 501:
                return handleEvent501(v, holder, adapter, eventType, data);
            case 502:
                return handleEvent502(v, holder, adapter, eventType, data);
            case 503:
                return handleEvent503(v, holder, adapter, eventType, data);
            case 505:
                return handleEvent505(v, holder, adapter, eventType, data);
            case 506:
                return handleEvent506(v, holder, adapter, eventType, data);
            case 507:
                return handleEvent507(v, holder, adapter, eventType, data);
            case 508:
                return handleEvent508(v, holder, adapter, eventType, data);
            case 509:
                return handleEvent509(v, holder, adapter, eventType, data);
            case 510:
                return handleEvent510(v, holder, adapter, eventType, data);
            case 511:
                return handleEvent511(v, holder, adapter, eventType, data);
            case 512:
                return handleEvent512(v, holder, adapter, eventType, data);
            case 513:
                return handleEvent513(v, holder, adapter, eventType, data);
            case 514:
                return handleEvent514(v, holder, adapter, eventType, data);
            case 515:
                return handleEvent515(v, holder, adapter, eventType, data);
            case 516:
                return handleEvent516(v, holder, adapter, eventType, data);
            case 517:
                return handleEvent517(v, holder, adapter, eventType, data);
            case 518:
                return handleEvent518(v, holder, adapter, eventType, data);
            case 519:
                return handleEvent519(v, holder, adapter, eventType, data);
            case 520:
                return handleEvent520(v, holder, adapter, eventType, data);
            case 521:
                return handleEvent521(v, holder, adapter, eventType, data);
            case 522:
                return handleEvent522(v, holder, adapter, eventType, data);
            case 523:
                return handleEvent523(v, holder, adapter, eventType, data);
            case 524:
                return handleEvent524(v, holder, adapter, eventType, data);
            case 525:
                return handleEvent525(v, holder, adapter, eventType, data);
            case 526:
                return handleEvent526(v, holder, adapter, eventType, data);
            case 527:
                return handleEvent527(v, holder, adapter, eventType, data);
            case 528:
                return handleEvent528(v, holder, adapter, eventType, data);
            case 529:
                return handleEvent529(v, holder, adapter, eventType, data);
            case 530:
                return handleEvent530(v, holder, adapter, eventType, data);
            case 531:
                return handleEvent531(v, holder, adapter, eventType, data);
            case 532:
                return handleEvent532(v, holder, adapter, eventType, data);
            case 533:
                return handleEvent533(v, holder, adapter, eventType, data);
            case 534:
                return handleEvent534(v, holder, adapter, eventType, data);
            case 535:
                return handleEvent535(v, holder, adapter, eventType, data);
            case 539:
                return handleEvent539(v, holder, adapter, eventType, data);
            case 542:
                return handleEvent542(v, holder, adapter, eventType, data);
            case 543:
                return handleEvent543(v, holder, adapter, eventType, data);
            case 544:
                return handleEvent544(v, holder, adapter, eventType, data);
            case 545:
                return handleEvent545(v, holder, adapter, eventType, data);
            case 546:
                return handleEvent546(v, holder, adapter, eventType, data);
            case 547:
                return handleEvent547(v, holder, adapter, eventType, data);
            case 551:
                return handleEvent551(v, holder, adapter, eventType, data);
            case 552:
                return handleEvent552(v, holder, adapter, eventType, data);
            case 553:
                return handleEvent553(v, holder, adapter, eventType, data);
            case 554:
                return handleEvent554(v, holder, adapter, eventType, data);
            case 555:
                return handleEvent555(v, holder, adapter, eventType, data);
            case 556:
                return handleEvent556(v, holder, adapter, eventType, data);
            case 557:
                return handleEvent557(v, holder, adapter, eventType, data);
            case 558:
                return handleEvent558(v, holder, adapter, eventType, data);
            case 570:
                return handleEvent570(v, holder, adapter, eventType, data);
            // The 100xx ids run without gaps from 10001 to 10011, so an id such as 10012 returns
            // false.
            case 10001:
                return handleEvent10001(v, holder, adapter, eventType, data);
            case 10002:
                return handleEvent10002(v, holder, adapter, eventType, data);
            case 10003:
                return handleEvent10003(v, holder, adapter, eventType, data);
            case 10004:
                return handleEvent10004(v, holder, adapter, eventType, data);
            case 10005:
                return handleEvent10005(v, holder, adapter, eventType, data);
            case 10006:
                return handleEvent10006(v, holder, adapter, eventType, data);
            case 10007:
                return handleEvent10007(v, holder, adapter, eventType, data);
            case 10008:
                return handleEvent10008(v, holder, adapter, eventType, data);
            case 10009:
                return handleEvent10009(v, holder, adapter, eventType, data);
            case 10010:
                return handleEvent10010(v, holder, adapter, eventType, data);
            case 10011:
                return handleEvent10011(v, holder, adapter, eventType, data);
        }
        // Reached only when no case matched, because every case body returns directly. This false
        // then goes back through onEvent to its caller.
        return false;
    }

    /**
     * Table for events whose type passed isCustomEvent, covering the ids 101 to 113 without gaps
     * and nothing else. Its ids do not overlap the default table. So an id like 301 that arrives
     * with type "EVENT_CUSTOM" returns false here, even though handleDefaultEvent would have
     * dispatched it.
     */
    protected boolean handleCustomEvent(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data, int eventId) {
        switch (eventId) {
            case 101:
                return handleCustomEvent101(v, holder, adapter, eventType, data);
            case 102:
                return handleCustomEvent102(v, holder, adapter, eventType, data);
            case 103:
                return handleCustomEvent103(v, holder, adapter, eventType, data);
            case 104:
                return handleCustomEvent104(v, holder, adapter, eventType, data);
            case 105:
                return handleCustomEvent105(v, holder, adapter, eventType, data);
            case 106:
                return handleCustomEvent106(v, holder, adapter, eventType, data);
            case 107:
                return handleCustomEvent107(v, holder, adapter, eventType, data);
            case 108:
                return handleCustomEvent108(v, holder, adapter, eventType, data);
            case 109:
                return handleCustomEvent109(v, holder, adapter, eventType, data);
            case 110:
                return handleCustomEvent110(v, holder, adapter, eventType, data);
            case 111:
                return handleCustomEvent111(v, holder, adapter, eventType, data);
            case 112:
                return handleCustomEvent112(v, holder, adapter, eventType, data);
            case 113:
                return handleCustomEvent113(v, holder, adapter, eventType, data);

        }
        // Fallback for custom ids outside 101 to 113, such as 100 or 114. No exception or report
        // is produced for an unknown id; the caller only sees false.
        return false;
    }


    /**
     * Reached from handleCustomEvent for eventId 101, and only for an event typed "EVENT_CUSTOM".
     * It is public while 102 to 113 are protected, so every implementation must keep it public.
     * Code that calls it directly, rather than through onEvent, is outside onEvent's try and catch
     * reporting.
     */
    public abstract boolean handleCustomEvent101(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    /**
     * Like every custom handler here, it receives the view, holder, adapter, type and data that
     * reached onEvent. The boolean it returns becomes onEvent's result unless it throws.
     */
    protected abstract boolean handleCustomEvent102(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);


    protected abstract boolean handleCustomEvent103(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    protected abstract boolean handleCustomEvent104(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    protected abstract boolean handleCustomEvent105(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    protected abstract boolean handleCustomEvent106(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    protected abstract boolean handleCustomEvent107(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    protected abstract boolean handleCustomEvent108(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    protected abstract boolean handleCustomEvent109(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    protected abstract boolean handleCustomEvent110(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    protected abstract boolean handleCustomEvent111(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    protected abstract boolean handleCustomEvent112(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    /**
     * Last of the custom handlers. Supporting id 114 would need both a new abstract method and a
     * new case in handleCustomEvent; until both exist, that id keeps returning false.
     */
    protected abstract boolean handleCustomEvent113(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);


    /**
     * This method and the handlers down to 351 are protected, as is 570, apart from 337 and 348,
     * which are declared public near the end. The handlers from 301 to 319 and most others are
     * public. Implementations may widen these protected methods to public but must not narrow the
     * public ones. Each is reached only through its own case in handleDefaultEvent.
     */
    protected abstract boolean handleEvent320(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    protected abstract boolean handleEvent321(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    protected abstract boolean handleEvent322(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    protected abstract boolean handleEvent323(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    protected abstract boolean handleEvent324(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    protected abstract boolean handleEvent325(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    /**
     * Reached from the first 3xx block of handleDefaultEvent. The next id, 329, has no handler and
     * returns false rather than reaching this method or handleEvent328.
     */
    protected abstract boolean handleEvent327(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    protected abstract boolean handleEvent328(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    protected abstract boolean handleEvent330(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    protected abstract boolean handleEvent332(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    protected abstract boolean handleEvent333(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    protected abstract boolean handleEvent334(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    protected abstract boolean handleEvent336(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    /**
     * No handleEvent337 is declared between 336 and 338. It is declared public at the end of the
     * class together with handleEvent348, though both are dispatched from the same block as their
     * neighbours.
     */
    protected abstract boolean handleEvent338(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    protected abstract boolean handleEvent339(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    protected abstract boolean handleEvent340(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    protected abstract boolean handleEvent341(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    protected abstract boolean handleEvent342(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    protected abstract boolean handleEvent343(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    protected abstract boolean handleEvent345(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    protected abstract boolean handleEvent346(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    protected abstract boolean handleEvent349(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    protected abstract boolean handleEvent350(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    protected abstract boolean handleEvent351(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    /**
     * Although declared among the 3xx handlers, this one is dispatched from the 5xx block of
     * handleDefaultEvent, after case 558.
     */
    protected abstract boolean handleEvent570(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    public abstract boolean handleEvent359(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    public abstract boolean handleEvent357(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    public abstract boolean handleEvent356(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    /**
     * Serves both eventId 360 and eventId 394, the only handler in either table bound to two ids.
     * An implementation that must act differently for the two has only eventType and data to go
     * on, since eventId is not passed.
     */
    public abstract boolean handleEvent360(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    /**
     * 501 to 503 are declared here in reverse order. This has no effect: dispatch follows the case
     * labels in handleDefaultEvent, not the order of declaration.
     */
    public abstract boolean handleEvent503(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    public abstract boolean handleEvent502(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    public abstract boolean handleEvent501(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    public abstract boolean handleEvent301(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    public abstract boolean handleEvent302(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    public abstract boolean handleEvent303(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    public abstract boolean handleEvent304(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    public abstract boolean handleEvent305(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    public abstract boolean handleEvent306(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    public abstract boolean handleEvent307(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    public abstract boolean handleEvent308(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    public abstract boolean handleEvent309(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    public abstract boolean handleEvent310(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    public abstract boolean handleEvent311(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    public abstract boolean handleEvent312(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    public abstract boolean handleEvent313(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    public abstract boolean handleEvent314(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    public abstract boolean handleEvent315(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    public abstract boolean handleEvent316(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    public abstract boolean handleEvent317(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    public abstract boolean handleEvent318(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    public abstract boolean handleEvent319(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    public abstract boolean handleEvent505(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    public abstract boolean handleEvent506(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    /**
     * Declared before handleEvent507, again without effect on dispatch. The two are reached from
     * the consecutive cases 507 and 508.
     */
    public abstract boolean handleEvent508(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    public abstract boolean handleEvent507(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    public abstract boolean handleEvent509(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    public abstract boolean handleEvent510(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    public abstract boolean handleEvent511(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    public abstract boolean handleEvent512(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    public abstract boolean handleEvent513(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    public abstract boolean handleEvent514(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    public abstract boolean handleEvent515(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    public abstract boolean handleEvent516(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    public abstract boolean handleEvent517(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    public abstract boolean handleEvent518(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    public abstract boolean handleEvent519(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    public abstract boolean handleEvent520(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    public abstract boolean handleEvent521(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    public abstract boolean handleEvent522(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    public abstract boolean handleEvent523(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    public abstract boolean handleEvent524(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    public abstract boolean handleEvent525(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    public abstract boolean handleEvent526(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    public abstract boolean handleEvent527(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    public abstract boolean handleEvent528(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    public abstract boolean handleEvent529(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    public abstract boolean handleEvent530(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    public abstract boolean handleEvent531(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    public abstract boolean handleEvent532(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    public abstract boolean handleEvent533(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    public abstract boolean handleEvent534(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    public abstract boolean handleEvent535(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    /**
     * After 535 the 5xx handlers jump to 539 and then to 542, matching the gaps in the switch. Ids
     * between them return false rather than reaching any handler.
     */
    public abstract boolean handleEvent539(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    public abstract boolean handleEvent542(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    public abstract boolean handleEvent543(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    public abstract boolean handleEvent544(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    public abstract boolean handleEvent545(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    public abstract boolean handleEvent546(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    public abstract boolean handleEvent547(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    public abstract boolean handleEvent551(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    public abstract boolean handleEvent552(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    public abstract boolean handleEvent553(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    public abstract boolean handleEvent554(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    public abstract boolean handleEvent555(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    public abstract boolean handleEvent556(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    public abstract boolean handleEvent557(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    public abstract boolean handleEvent558(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    /**
     * The 100xx handlers are reached from a third block of handleDefaultEvent. Like the 3xx and
     * 5xx handlers, they run only for event types other than "EVENT_CUSTOM" and "EVENT_CUSTOM_PP",
     * unless a subclass changes those predicates.
     */
    public abstract boolean handleEvent10001(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    public abstract boolean handleEvent10002(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    public abstract boolean handleEvent10003(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    public abstract boolean handleEvent10004(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    public abstract boolean handleEvent10005(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    public abstract boolean handleEvent10006(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    public abstract boolean handleEvent10007(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    public abstract boolean handleEvent10008(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    public abstract boolean handleEvent10009(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    public abstract boolean handleEvent10010(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    /**
     * 10011 is the highest id either table dispatches, so no larger eventId reaches an abstract
     * handler.
     */
    public abstract boolean handleEvent10011(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    /**
     * Dispatched for eventId 337 from the 3xx block of handleDefaultEvent, between 336 and 338,
     * even though it is declared here at the end.
     */
    public abstract boolean handleEvent337(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);

    /**
     * Reached for eventId 348 from the 3xx block in the same way. As a public abstract method, it
     * must stay public in every concrete subclass.
     */
    public abstract boolean handleEvent348(View v, AbsViewHolder holder, ICardAdapter adapter, String eventType, EventData data);
}
