package org.velreren.android.card.v3.actions;

import android.view.View;

import org.velreren.basecard.v3.action.IActionContext;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;

/**
 * The card server actions, by event type, that this app leaves unhandled: each sends its
 * pingback (see AbstractAction) and reports the event as not handled, as the player card's event
 * listener does. The app's own actions (VoiceServerActions) take the types it supports.
 */
public class BaseServerActions {

    private BaseServerActions() {
    }

    /** An action that does nothing itself; the caller sees the event as not handled. */
    public abstract static class UnhandledAction extends AbstractAction<IActionContext> {
        @Override
        public boolean doAction(View view, AbsViewHolder viewHolder, ICardAdapter adapter, String rseat,
                                EventData eventData, int eventType, IActionContext actionContext) {
            return false;
        }
    }

    public static class Action0 extends UnhandledAction {
    }

    public static class Action301 extends UnhandledAction {
    }

    public static class Action303 extends UnhandledAction {
    }

    public static class Action304 extends UnhandledAction {
    }

    public static class Action305 extends UnhandledAction {
    }

    public static class Action308 extends UnhandledAction {
    }

    public static class Action309 extends UnhandledAction {
    }

    public static class Action310 extends UnhandledAction {
    }

    public static class Action311 extends UnhandledAction {
    }

    public static class Action312 extends UnhandledAction {
    }

    public static class Action314 extends UnhandledAction {
    }

    public static class Action315 extends UnhandledAction {
    }

    public static class Action316 extends UnhandledAction {
    }

    public static class Action317 extends UnhandledAction {
    }

    public static class Action318 extends UnhandledAction {
    }

    public static class Action319 extends UnhandledAction {
    }

    public static class Action320 extends UnhandledAction {
    }

    public static class Action321 extends UnhandledAction {
    }

    public static class Action322 extends UnhandledAction {
    }

    public static class Action323 extends UnhandledAction {
    }

    public static class Action328 extends UnhandledAction {
    }

    public static class Action329 extends UnhandledAction {
    }

    public static class Action330 extends UnhandledAction {
    }

    public static class Action332 extends UnhandledAction {
    }

    public static class Action338 extends UnhandledAction {
    }

    public static class Action340 extends UnhandledAction {
    }

    public static class Action342 extends UnhandledAction {
    }

    public static class Action345 extends UnhandledAction {
    }

    public static class Action348 extends UnhandledAction {
    }

    public static class Action358 extends UnhandledAction {
    }

    public static class Action359 extends UnhandledAction {
    }

    public static class Action360 extends UnhandledAction {
    }

    public static class Action362 extends UnhandledAction {
    }

    public static class Action369 extends UnhandledAction {
    }

    public static class Action371 extends UnhandledAction {
    }

    public static class Action373 extends UnhandledAction {
    }

    public static class Action375 extends UnhandledAction {
    }

    public static class Action377 extends UnhandledAction {
    }

    public static class Action379 extends UnhandledAction {
    }

    public static class Action381 extends UnhandledAction {
    }

    public static class Action382 extends UnhandledAction {
    }

    public static class Action383 extends UnhandledAction {
    }

    public static class Action385 extends UnhandledAction {
    }

    public static class Action386 extends UnhandledAction {
    }

    public static class Action387 extends UnhandledAction {
    }

    public static class Action388 extends UnhandledAction {
    }

    public static class Action390 extends UnhandledAction {
    }

    public static class Action394 extends UnhandledAction {
    }

    public static class Action395 extends UnhandledAction {
    }

    public static class Action398 extends UnhandledAction {
    }

    public static class Action402 extends UnhandledAction {
    }

    public static class Action403 extends UnhandledAction {
    }

    public static class Action404 extends UnhandledAction {
    }

    public static class Action422 extends UnhandledAction {
    }

    public static class Action428 extends UnhandledAction {
    }

    public static class Action443 extends UnhandledAction {
    }

    public static class Action445 extends UnhandledAction {
    }

    public static class Action446 extends UnhandledAction {
    }

    public static class Action447 extends UnhandledAction {
    }

    public static class Action459 extends UnhandledAction {
    }

    public static class Action460 extends UnhandledAction {
    }

    public static class Action461 extends UnhandledAction {
    }

    public static class Action462 extends UnhandledAction {
    }

    public static class Action463 extends UnhandledAction {
    }

    public static class Action505 extends UnhandledAction {
    }

    public static class Action511 extends UnhandledAction {
    }

    public static class Action523 extends UnhandledAction {
    }

    public static class Action524 extends UnhandledAction {
    }

    public static class Action558 extends UnhandledAction {
    }

    public static class Action584 extends UnhandledAction {
    }
}
