/*
 * Groups the five click handlers that ActionFactory returns for card events. Each doAction reads
 * the event's sub_type or data to open a screen, the player, a web page, search, login or the pay
 * flow. It returns true once it has handled the click, and false only when eventData is null in
 * the actions that check for that. Each doPingback runs the same steps: it makes a Bundle if none
 * was passed, adds the page session id under "eid" when the adapter enables it, sets "op_type" to
 * "0", and then hands on to the base class.
 */
package com.velreren.video.speaker.home.action;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import app.browser.RouterUtils;
import com.velreren.video.speaker.activity.SearchActivityNew;
import com.velreren.video.speaker.activity.WelcomeActivity;
import com.velreren.video.speaker.categorylib.util.CardV3IntentUtils;
import com.velreren.video.speaker.home.card.CardSecondPageActivity;

import org.velreren.android.card.v3.actions.AbstractAction;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecard.v3.action.IActionContext;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.speaker.activity.ActivityRouter2;
import org.velreren.speaker.ui.widget.ToastUtils;

public class VoiceServerActions {

    /**
     * Opens the player for the clicked item; sub_type 4 passes true as the third argument, and
     * every other sub_type passes false.
     */
    public static class Action301 extends AbstractAction<IActionContext> {
        @Override
        public boolean doAction(View view, AbsViewHolder absViewHolder, ICardAdapter iCardAdapter, String rseat, EventData eventData, int eventType, IActionContext iActionContext) {
            // A null event yields false, telling the caller the click was not handled.
            if (eventData == null) {
                return false;
            }
            if (eventData.getEvent().sub_type != 4) {
                com.velreren.video.speaker.home.card.CardV3IntentUtils.openPlayer(iActionContext.getContext(), eventData, false);
            } else {
                com.velreren.video.speaker.home.card.CardV3IntentUtils.openPlayer(iActionContext.getContext(), eventData, true);
            }
            return true;
        }

        @Override
        public void doPingback(IActionContext iActionContext, ICardAdapter iCardAdapter, String rseat, EventData eventData, Bundle bundle, boolean stopAdClick) {
            if (bundle == null) {
                bundle = new Bundle();
            }
            // eid is added only when the adapter enables page session ids, while op_type is always
            // set and replaces any value the caller had put in the bundle.
            if (iCardAdapter.isPageSessionIdEnabled()) {
                bundle.putString("eid", iCardAdapter.getPageSessionId());
            }
            bundle.putString("op_type", "0");
            super.doPingback(iActionContext, iCardAdapter, rseat, eventData, bundle, stopAdClick);
        }
    }

    /**
     * Opens the card second page, passing the event data's page_name and url.
     */
    public static class Action302 extends AbstractAction<IActionContext> {
        @Override
        public boolean doAction(View view, AbsViewHolder absViewHolder, ICardAdapter iCardAdapter, String rseat, EventData eventData, int eventType, IActionContext iActionContext) {
            // There is no null check here, so a null eventData or data object throws a
            // NullPointerException. It is rethrown when DebugLog reports debug mode and only
            // printed otherwise, and true is returned either way.
            try {
                CardSecondPageActivity.callStart(iActionContext.getContext(), eventData.getEvent().data.page_name, eventData.getEvent().data.url);
            } catch (Exception e) {
                if (DebugLog.isDebug()) {
                    throw e;
                }
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public void doPingback(IActionContext iActionContext, ICardAdapter iCardAdapter, String rseat, EventData eventData, Bundle bundle, boolean stopAdClick) {
            if (bundle == null) {
                bundle = new Bundle();
            }
            if (iCardAdapter.isPageSessionIdEnabled()) {
                bundle.putString("eid", iCardAdapter.getPageSessionId());
            }
            bundle.putString("op_type", "0");
            super.doPingback(iActionContext, iCardAdapter, rseat, eventData, bundle, stopAdClick);
        }
    }

    /**
     * Opens the event data's url as a web page, with an empty string as the third argument;
     * failures are handled the same way as in Action302.
     */
    public static class Action303 extends AbstractAction<IActionContext> {
        @Override
        public boolean doAction(View view, AbsViewHolder absViewHolder, ICardAdapter iCardAdapter, String rseat, EventData eventData, int eventType, IActionContext iActionContext) {
            try {
                ActivityRouter2.openWebPage(iActionContext.getContext(), eventData.getEvent().data.url, "");
            } catch (Exception e) {
                if (DebugLog.isDebug()) {
                    throw e;
                }
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public void doPingback(IActionContext iActionContext, ICardAdapter iCardAdapter, String rseat, EventData eventData, Bundle bundle, boolean stopAdClick) {
            if (bundle == null) {
                bundle = new Bundle();
            }
            if (iCardAdapter.isPageSessionIdEnabled()) {
                bundle.putString("eid", iCardAdapter.getPageSessionId());
            }
            bundle.putString("op_type", "0");
            super.doPingback(iActionContext, iCardAdapter, rseat, eventData, bundle, stopAdClick);
        }
    }

    /**
     * Routes by sub_type: 3 opens the category library page, 4 switches the home category, and any
     * other value opens the pay cashier with the event's VIP fields.
     */
    public static class Action306 extends AbstractAction<IActionContext> {
        @Override
        public boolean doAction(View view, AbsViewHolder absViewHolder, ICardAdapter iCardAdapter, String rseat, EventData eventData, int eventType, IActionContext iActionContext) {
            if (eventData == null) {
                return false;
            }
            int subType = eventData.getEvent().sub_type;
            if (subType == 3) {
                CardV3IntentUtils.openCategoryLibPage(iActionContext.getContext(), eventData);
            } else if (subType != 4) {
                // Empty strings are the defaults, so outside debug mode the cashier still opens
                // when the data fields cannot be read.
                String vipProduct = "";
                String autoRenew = "";
                String fc = "";
                String fr = "";
                // Fields read before a failure keep their values; the rest stay empty
                try {
                    vipProduct = eventData.getEvent().data.vipProduct;
                    autoRenew = eventData.getEvent().data.autoRenew;
                    fc = eventData.getEvent().data.fc;
                    fr = eventData.getEvent().data.fr;
                } catch (Exception e) {
                    if (DebugLog.isDebug()) {
                        throw e;
                    }
                    e.printStackTrace();
                }
                // The cashier receives an Activity only when the context is one; otherwise it gets
                // null.
                RouterUtils.openPayCashier((iActionContext == null || iActionContext.getContext() == null || !(iActionContext.getContext() instanceof Activity)) ? null : (Activity) iActionContext.getContext(), vipProduct, autoRenew, fc, fr, "");
            } else {
                // Any context other than WelcomeActivity ignores the click, but the method still
                // returns true.
                Context context = iActionContext.getContext();
                // cid is parsed as an int and widened to long, so "15" becomes 15L; a non-numeric
                // or null cid throws a NumberFormatException that is not caught here.
                if (context instanceof WelcomeActivity) {
                    ((WelcomeActivity) context).changeCategory((long) Integer.valueOf(eventData.getEvent().data.cid).intValue());
                }
            }
            return true;
        }

        @Override
        public void doPingback(IActionContext iActionContext, ICardAdapter iCardAdapter, String rseat, EventData eventData, Bundle bundle, boolean stopAdClick) {
            if (bundle == null) {
                bundle = new Bundle();
            }
            if (iCardAdapter.isPageSessionIdEnabled()) {
                bundle.putString("eid", iCardAdapter.getPageSessionId());
            }
            bundle.putString("op_type", "0");
            super.doPingback(iActionContext, iCardAdapter, rseat, eventData, bundle, stopAdClick);
        }
    }

    /**
     * Dispatches by sub_type: 2 opens search, 3 opens login, 4 shows a fixed toast message, and 5
     * opens the personal center.
     */
    public static class Action624 extends AbstractAction<IActionContext> {
        @Override
        public boolean doAction(View view, AbsViewHolder absViewHolder, ICardAdapter iCardAdapter, String rseat, EventData eventData, int eventType, IActionContext iActionContext) {
            if (eventData == null) {
                return false;
            }
            int subType = eventData.getEvent().sub_type;
            if (subType == 2) {
                SearchActivityNew.callStart(iActionContext.getContext(), 0);
            } else if (subType == 3) {
                RouterUtils.openLoginWithType(iActionContext.getContext(), 0);
            } else if (subType == 4) {
                ToastUtils.showToast(iActionContext.getContext(), "轮播台功能正在升级，敬请期待吧！");
            } else if (subType == 5) {
                RouterUtils.openPersonalCenter(iActionContext.getContext());
            }
            // Any other sub_type does nothing, but the click is still reported as handled.
            return true;
        }

        @Override
        public void doPingback(IActionContext iActionContext, ICardAdapter iCardAdapter, String rseat, EventData eventData, Bundle bundle, boolean stopAdClick) {
            if (bundle == null) {
                bundle = new Bundle();
            }
            if (iCardAdapter.isPageSessionIdEnabled()) {
                bundle.putString("eid", iCardAdapter.getPageSessionId());
            }
            bundle.putString("op_type", "0");
            super.doPingback(iActionContext, iCardAdapter, rseat, eventData, bundle, stopAdClick);
        }
    }
}
