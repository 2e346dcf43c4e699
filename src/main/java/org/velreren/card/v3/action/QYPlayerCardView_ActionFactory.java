/*
 * Maps an integer action type to a new IAction for the player card view. It asks the shared plugin
 * factory first and falls back to two nested switches. The outer switch covers the
 * PlayerCustomAction codes 104, 111, 10002–10014, 100002–100004 and 100007–100017, and each of
 * these returns at once. Any other code drops into the default branch, whose inner switch picks a
 * PlayerServerAction class. Each matched call builds a new object, and a code known to none of
 * these lookups returns null.
 */
package org.velreren.card.v3.action;

import com.iqiyi.qyplayercardview.action.PlayerCustomAction;
import com.iqiyi.qyplayercardview.action.PlayerServerAction;

import org.velreren.basecard.v3.action.IAction;
import org.velreren.basecard.v3.action.PluginCardV3ActionFactory;

/**
 * Holds no fields, so a single instance can be reused for every lookup.
 */
public class QYPlayerCardView_ActionFactory {
    public QYPlayerCardView_ActionFactory() {
    }

    /**
     * The plugin factory takes precedence, so a code it recognises never reaches the
     * player-specific classes below, even if a case exists for it.
     */
    public IAction createAction(int action) {
        IAction ret = PluginCardV3ActionFactory.createAction(action);
        if (ret != null) {
            return ret;
        } else {
            // Custom codes return from inside their case, so they need no break and never reach
            // the default branch.
            switch (action) {
                // Code 104 here yields PlayerCustomAction.CustomAction104, while the page
                // factory's 104 yields CustomActions.CustomAction104. The same number selects a
                // different class in each factory.
                case 104:
                    ret = new PlayerCustomAction.CustomAction104();
                    return (IAction) ret;
                case 111:
                    ret = new PlayerCustomAction.CustomAction111();
                    return (IAction) ret;
                case 10002:
                    ret = new PlayerCustomAction.CustomAction10002();
                    return (IAction) ret;
                case 10003:
                    ret = new PlayerCustomAction.CustomAction10003();
                    return (IAction) ret;
                case 10004:
                    ret = new PlayerCustomAction.CustomAction10004();
                    return (IAction) ret;
                case 10005:
                    ret = new PlayerCustomAction.CustomAction10005();
                    return (IAction) ret;
                case 10006:
                    ret = new PlayerCustomAction.CustomAction10006();
                    return (IAction) ret;
                case 10007:
                    ret = new PlayerCustomAction.CustomAction10007();
                    return (IAction) ret;
                case 10008:
                    ret = new PlayerCustomAction.CustomAction10008();
                    return (IAction) ret;
                case 10009:
                    ret = new PlayerCustomAction.CustomAction10009();
                    return (IAction) ret;
                case 10010:
                    ret = new PlayerCustomAction.CustomAction10010();
                    return (IAction) ret;
                case 10011:
                    ret = new PlayerCustomAction.CustomAction10011();
                    return (IAction) ret;
                case 10012:
                    ret = new PlayerCustomAction.CustomAction10012();
                    return (IAction) ret;
                case 10013:
                    ret = new PlayerCustomAction.CustomAction10013();
                    return (IAction) ret;
                case 10014:
                    ret = new PlayerCustomAction.CustomAction10014();
                    return (IAction) ret;
                // The six-digit codes are separate from the five-digit ones. 100002 and 10002
                // select different classes, so a dropped or added zero changes which action runs.
                case 100002:
                    ret = new PlayerCustomAction.CustomAction100002();
                    return (IAction) ret;
                case 100003:
                    ret = new PlayerCustomAction.CustomAction100003();
                    return (IAction) ret;
                case 100004:
                    ret = new PlayerCustomAction.CustomAction100004();
                    return (IAction) ret;
                // 100005 and 100006 have no case. They go through the default branch, where no
                // inner case matches either, and end as null unless the plugin factory returned an
                // object.
                case 100007:
                    ret = new PlayerCustomAction.CustomAction100007();
                    return (IAction) ret;
                case 100008:
                    ret = new PlayerCustomAction.CustomAction100008();
                    return (IAction) ret;
                case 100009:
                    ret = new PlayerCustomAction.CustomAction100009();
                    return (IAction) ret;
                case 100010:
                    ret = new PlayerCustomAction.CustomAction100010();
                    return (IAction) ret;
                case 100011:
                    ret = new PlayerCustomAction.CustomAction100011();
                    return (IAction) ret;
                case 100012:
                    ret = new PlayerCustomAction.CustomAction100012();
                    return (IAction) ret;
                case 100013:
                    ret = new PlayerCustomAction.CustomAction100013();
                    return (IAction) ret;
                case 100014:
                    ret = new PlayerCustomAction.CustomAction100014();
                    return (IAction) ret;
                case 100015:
                    ret = new PlayerCustomAction.CustomAction100015();
                    return (IAction) ret;
                case 100016:
                    ret = new PlayerCustomAction.CustomAction100016();
                    return (IAction) ret;
                case 100017:
                    ret = new PlayerCustomAction.CustomAction100017();
                    return (IAction) ret;
                // Every code not listed above arrives here, including all server codes, and the
                // inner switch tests the same action value again.
                default:
                    switch (action) {
                        // Each inner code from 303 to 583 maps to the PlayerServerAction class
                        // whose suffix equals the code. 303 here is therefore
                        // PlayerServerAction.Action303, not the BaseServerActions.Action303 of the
                        // page factory.
                        case 303:
                            ret = new PlayerServerAction.Action303();
                            break;
                        case 305:
                            ret = new PlayerServerAction.Action305();
                            break;
                        case 306:
                            ret = new PlayerServerAction.Action306();
                            break;
                        case 311:
                            ret = new PlayerServerAction.Action311();
                            break;
                        case 319:
                            ret = new PlayerServerAction.Action319();
                            break;
                        case 322:
                            ret = new PlayerServerAction.Action322();
                            break;
                        case 328:
                            ret = new PlayerServerAction.Action328();
                            break;
                        case 334:
                            ret = new PlayerServerAction.Action334();
                            break;
                        case 336:
                            ret = new PlayerServerAction.Action336();
                            break;
                        case 337:
                            ret = new PlayerServerAction.Action337();
                            break;
                        case 339:
                            ret = new PlayerServerAction.Action339();
                            break;
                        case 341:
                            ret = new PlayerServerAction.Action341();
                            break;
                        case 343:
                            ret = new PlayerServerAction.Action343();
                            break;
                        case 346:
                            ret = new PlayerServerAction.Action346();
                            break;
                        case 349:
                            ret = new PlayerServerAction.Action349();
                            break;
                        case 350:
                            ret = new PlayerServerAction.Action350();
                            break;
                        case 351:
                            ret = new PlayerServerAction.Action351();
                            break;
                        case 352:
                            ret = new PlayerServerAction.Action352();
                            break;
                        case 353:
                            ret = new PlayerServerAction.Action353();
                            break;
                        case 355:
                            ret = new PlayerServerAction.Action355();
                            break;
                        case 359:
                            ret = new PlayerServerAction.Action359();
                            break;
                        case 394:
                            ret = new PlayerServerAction.Action394();
                            break;
                        case 414:
                            ret = new PlayerServerAction.Action414();
                            break;
                        case 415:
                            ret = new PlayerServerAction.Action415();
                            break;
                        case 435:
                            ret = new PlayerServerAction.Action435();
                            break;
                        case 501:
                            ret = new PlayerServerAction.Action501();
                            break;
                        case 505:
                            ret = new PlayerServerAction.Action505();
                            break;
                        case 516:
                            ret = new PlayerServerAction.Action516();
                            break;
                        case 517:
                            ret = new PlayerServerAction.Action517();
                            break;
                        case 519:
                            ret = new PlayerServerAction.Action519();
                            break;
                        case 529:
                            ret = new PlayerServerAction.Action529();
                            break;
                        case 534:
                            ret = new PlayerServerAction.Action534();
                            break;
                        case 552:
                            ret = new PlayerServerAction.Action552();
                            break;
                        // 583 is the last inner case and needs no break. A case added after it
                        // must first add a break to 583, or 583 would fall through and be
                        // overwritten by the new class.
                        case 583:
                            ret = new PlayerServerAction.Action583();
                    }

                    // Reached for the server codes and for unmatched codes. For unmatched codes,
                    // ret still holds the null from the plugin lookup and null is returned.
                    return (IAction) ret;
            }
        }
    }
}
