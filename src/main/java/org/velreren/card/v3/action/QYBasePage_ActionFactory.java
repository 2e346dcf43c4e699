/*
 * Maps an integer action type to a new IAction instance for card pages. The shared plugin factory
 * is asked first, and only when it returns null does the local switch pick a class from
 * BaseServerActions or CustomActions. Each matched call creates a new object. A type that neither
 * the plugin factory nor the switch knows yields null, so callers must handle a null result.
 */
package org.velreren.card.v3.action;

import org.velreren.android.card.v3.actions.BaseServerActions;
import org.velreren.android.card.v3.actions.CustomActions;
import org.velreren.basecard.v3.action.IAction;
import org.velreren.basecard.v3.action.PluginCardV3ActionFactory;

/**
 * Holds no fields, so one instance can serve any number of lookups and calls do not affect each
 * other.
 */
public class QYBasePage_ActionFactory {
    public QYBasePage_ActionFactory() {
    }

    /**
     * The plugin factory takes precedence. For any type it already handles, the cases below are
     * never reached, so adding or changing such a case here has no effect.
     */
    public IAction createAction(int action) {
        IAction ret = PluginCardV3ActionFactory.createAction(action);
        if (ret != null) {
            return ret;
        } else {
            // Codes 101, 103, 104 and 114 map to CustomActions. Code 0 and the codes from 301 up
            // map to BaseServerActions classes whose suffix equals the code, except for 327 and
            // 423.
            switch (action) {
                // Type 0 is an explicit case, so a zero action type gets Action0 rather than null.
                case 0:
                    ret = new BaseServerActions.Action0();
                    break;
                case 101:
                    ret = new CustomActions.CustomAction101();
                    break;
                case 103:
                    ret = new CustomActions.CustomAction103();
                    break;
                case 104:
                    ret = new CustomActions.CustomAction104();
                    break;
                case 114:
                    ret = new CustomActions.CustomAction114();
                    break;
                // The labels run in ascending order with gaps. Keeping that order makes missing
                // types easy to spot, and Java rejects a duplicate label at compile time.
                case 301:
                    ret = new BaseServerActions.Action301();
                    break;
                case 303:
                    ret = new BaseServerActions.Action303();
                    break;
                case 304:
                    ret = new BaseServerActions.Action304();
                    break;
                case 305:
                    ret = new BaseServerActions.Action305();
                    break;
                case 308:
                    ret = new BaseServerActions.Action308();
                    break;
                case 309:
                    ret = new BaseServerActions.Action309();
                    break;
                case 310:
                    ret = new BaseServerActions.Action310();
                    break;
                case 311:
                    ret = new BaseServerActions.Action311();
                    break;
                case 312:
                    ret = new BaseServerActions.Action312();
                    break;
                case 314:
                    ret = new BaseServerActions.Action314();
                    break;
                case 315:
                    ret = new BaseServerActions.Action315();
                    break;
                case 316:
                    ret = new BaseServerActions.Action316();
                    break;
                case 317:
                    ret = new BaseServerActions.Action317();
                    break;
                case 318:
                    ret = new BaseServerActions.Action318();
                    break;
                case 319:
                    ret = new BaseServerActions.Action319();
                    break;
                case 320:
                    ret = new BaseServerActions.Action320();
                    break;
                case 321:
                    ret = new BaseServerActions.Action321();
                    break;
                case 322:
                    ret = new BaseServerActions.Action322();
                    break;
                case 323:
                    ret = new BaseServerActions.Action323();
                    break;
                // Type 327 has no class of its own and is served by a new Action310 instance. It
                // therefore behaves like type 310 whenever the plugin factory does not handle 327.
                case 327:
                    ret = new BaseServerActions.Action310();
                    break;
                case 328:
                    ret = new BaseServerActions.Action328();
                    break;
                case 329:
                    ret = new BaseServerActions.Action329();
                    break;
                case 330:
                    ret = new BaseServerActions.Action330();
                    break;
                case 332:
                    ret = new BaseServerActions.Action332();
                    break;
                case 338:
                    ret = new BaseServerActions.Action338();
                    break;
                case 340:
                    ret = new BaseServerActions.Action340();
                    break;
                case 342:
                    ret = new BaseServerActions.Action342();
                    break;
                case 345:
                    ret = new BaseServerActions.Action345();
                    break;
                case 348:
                    ret = new BaseServerActions.Action348();
                    break;
                case 358:
                    ret = new BaseServerActions.Action358();
                    break;
                case 359:
                    ret = new BaseServerActions.Action359();
                    break;
                case 360:
                    ret = new BaseServerActions.Action360();
                    break;
                case 362:
                    ret = new BaseServerActions.Action362();
                    break;
                case 369:
                    ret = new BaseServerActions.Action369();
                    break;
                case 371:
                    ret = new BaseServerActions.Action371();
                    break;
                case 373:
                    ret = new BaseServerActions.Action373();
                    break;
                case 375:
                    ret = new BaseServerActions.Action375();
                    break;
                case 377:
                    ret = new BaseServerActions.Action377();
                    break;
                case 379:
                    ret = new BaseServerActions.Action379();
                    break;
                case 381:
                    ret = new BaseServerActions.Action381();
                    break;
                case 382:
                    ret = new BaseServerActions.Action382();
                    break;
                case 383:
                    ret = new BaseServerActions.Action383();
                    break;
                case 385:
                    ret = new BaseServerActions.Action385();
                    break;
                case 386:
                    ret = new BaseServerActions.Action386();
                    break;
                case 387:
                    ret = new BaseServerActions.Action387();
                    break;
                case 388:
                    ret = new BaseServerActions.Action388();
                    break;
                case 390:
                    ret = new BaseServerActions.Action390();
                    break;
                case 394:
                    ret = new BaseServerActions.Action394();
                    break;
                case 395:
                    ret = new BaseServerActions.Action395();
                    break;
                case 398:
                    ret = new BaseServerActions.Action398();
                    break;
                case 402:
                    ret = new BaseServerActions.Action402();
                    break;
                case 403:
                    ret = new BaseServerActions.Action403();
                    break;
                case 404:
                    ret = new BaseServerActions.Action404();
                    break;
                case 422:
                    ret = new BaseServerActions.Action422();
                    break;
                // Type 423 is served by Action584, whose suffix differs from the case label.
                // Searching this switch for 584 finds it only here.
                case 423:
                    ret = new BaseServerActions.Action584();
                    break;
                case 428:
                    ret = new BaseServerActions.Action428();
                    break;
                case 443:
                    ret = new BaseServerActions.Action443();
                    break;
                case 445:
                    ret = new BaseServerActions.Action445();
                    break;
                case 446:
                    ret = new BaseServerActions.Action446();
                    break;
                case 447:
                    ret = new BaseServerActions.Action447();
                    break;
                case 459:
                    ret = new BaseServerActions.Action459();
                    break;
                case 460:
                    ret = new BaseServerActions.Action460();
                    break;
                case 461:
                    ret = new BaseServerActions.Action461();
                    break;
                case 462:
                    ret = new BaseServerActions.Action462();
                    break;
                case 463:
                    ret = new BaseServerActions.Action463();
                    break;
                case 505:
                    ret = new BaseServerActions.Action505();
                    break;
                case 511:
                    ret = new BaseServerActions.Action511();
                    break;
                case 523:
                    ret = new BaseServerActions.Action523();
                    break;
                case 524:
                    ret = new BaseServerActions.Action524();
                    break;
                // As the last case, 558 needs no break. A case added after it must first add a
                // break to 558, or 558 would fall through and be overwritten by the new class.
                case 558:
                    ret = new BaseServerActions.Action558();
            }

            // For an unmatched type, ret still holds the null from the plugin lookup, and that
            // null is returned.
            return ret;
        }
    }
}
