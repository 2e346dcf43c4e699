/*
 * Routes card click events to typed handler methods that a subclass must implement, by overriding
 * the base listener's onClick and onItemClick. For the special positions -1000000 and -1000001,
 * the event type is read from the bound data, and handDefaultClickType switches it to one of the
 * abstract handlers. Types it does not list fall back to the superclass. Exceptions thrown while
 * dispatching are rethrown wrapped in debug builds; otherwise they are logged and the superclass
 * handles the click.
 */
package com.velreren.card;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.velreren.card.common.constant.ClickType;

import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecore.card.adapter.ICardAdapter;
import org.velreren.basecore.card.event.CardListEventListener;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._AD;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

public abstract class CardEventInterface extends CardListEventListener {

    /**
     * Uses this class's name, so every subclass logs under the same tag.
     */
    private static final String TAG = CardEventInterface.class.getName();

    /**
     * adapterPosition 不小于 0 时的点击，交由父类处理
     */
    private boolean handCustomClickType(View view, final AbstractCardModel.ViewHolder holder, ICardAdapter support, EventData bind, int adapterPosition, Bundle bundle) {
        return super.onClick(view, holder, support, bind, adapterPosition, bundle);
    }

    /**
     * 通过点击事件type 不同类型分开处理
     */
    protected boolean handDefaultClickType(View view, final AbstractCardModel.ViewHolder holder, ICardAdapter support, EventData bind, int adapterPosition, Bundle bundle, int type) {
        // Each handler's boolean becomes the result unchanged, and none of them receives
        // adapterPosition.
        switch (type) {
            case ClickType.DEFAULT.TYPE_9: {
                return handleClickType9(view, holder, support, bind, bundle);
            }
            case ClickType.DEFAULT.TYPE_3: {
                return handleClickType3(view, holder, support, bind, bundle);
            }
            case ClickType.DEFAULT.TYPE_10: {
                return handleClickType10(view, holder, support, bind, bundle);
            }
            // Types 14 and 129 share one handler, so handleClickType14 must cope with both.
            case ClickType.DEFAULT.TYPE_14:
            case ClickType.DEFAULT.TYPE_129: {
                return handleClickType14(view, holder, support, bind, bundle);
            }
            case ClickType.DEFAULT.TYPE_17: {
                return handleClickType17(view, holder, support, bind, bundle);
            }
            case ClickType.DEFAULT.TYPE_27: {
                return handleClickType27(view, holder, support, bind, bundle);
            }
            case ClickType.DEFAULT.TYPE_67: {
                return handleClickType67(view, holder, support, bind, bundle);
            }
            case ClickType.DEFAULT.TYPE_69: {
                return handleClickType69(view, holder, support, bind, bundle);
            }
            case ClickType.DEFAULT.TYPE_134: {
                return handleClickType134(view, holder, support, bind, bundle);
            }
            case ClickType.DEFAULT.TYPE_135: {
                return handleClickType135(view, holder, support, bind, bundle);
            }
            case ClickType.DEFAULT.TYPE_138: {
                return handleClickType138(view, holder, support, bind, bundle);
            }
            case ClickType.DEFAULT.TYPE_409: {
                return handleClickType409(view, holder, support, bind, bundle);
            }
        }

        // An unlisted type, for example 8888, ends up in the superclass's onClick with the
        // original arguments.
        return super.onClick(view, holder, support, bind, adapterPosition, bundle);
    }

    @Override
    protected boolean onClick(View view, final AbstractCardModel.ViewHolder holder, ICardAdapter support, EventData bind, int adapterPosition, Bundle bundle) {
        try {
            // Only these two sentinel positions are dispatched by event type; other negative
            // positions skip both branches and reach the superclass call at the end.
            if (adapterPosition == -1000000 || adapterPosition == -1000001) {
                if (bind == null) {
                    // A null bind returns false directly, so the superclass never sees it.
                    return false;
                }
                // The event type is checked before the ad case, so an _AD item whose event has a
                // positive type goes to the typed handler, not to handleClickAD.
                if (bind.event != null && bind.event.type > 0) {
                    return handDefaultClickType(view, holder, support, bind, adapterPosition, bundle, bind.event.type);
                }
                if (bind.data instanceof _AD) {
                    return handleClickAD(view, holder, support, bind, bundle);
                }

            } else if (adapterPosition >= 0) {
                return handCustomClickType(view, holder, support, bind, adapterPosition, bundle);
            }
        } catch (Exception e) {
            // In a release build the exception is logged and control falls through to the
            // superclass call below, so a failing handler still gets default handling.
            if (CardContext.isDebug()) {
                throw new RuntimeException(e);
            } else {
                CardLog.e(TAG, e.getLocalizedMessage());
            }
        }
        return super.onClick(view, holder, support, bind, adapterPosition, bundle);
    }

    @Override
    protected boolean onItemClick(View view, final AbstractCardModel.ViewHolder holder, ICardAdapter support, EventData bind, int adapterPosition, Bundle bundle) {
        // Item clicks are dispatched only for -1000000; -1000001 and all other positions go
        // straight to the superclass.
        if (adapterPosition == -1000000) {
            if (bind == null) {
                return false;
            }
            try {
                // Unlike onClick, no positive-type check is made here, so a click_event of type 0
                // enters the switch and takes its fallback.
                if (bind.data instanceof _B && ((_B) bind.data).click_event != null) {
                    return handDefaultClickType(view, holder, support, bind, adapterPosition, bundle, ((_B) bind.data).click_event.type);
                }
            } catch (Exception e) {
                if (CardContext.isDebug()) {
                    throw new RuntimeException(e);
                } else {
                    CardLog.e(TAG, e.getLocalizedMessage());
                }
            }

        }
        return super.onItemClick(view, holder, support, bind, adapterPosition, bundle);
    }

    //下面是自己的点击事件
	
	public abstract boolean handleClickType9(View v, AbstractCardModel.ViewHolder viewHolder, ICardAdapter adapter, EventData data, Bundle bundle);

    /**
     * Subclasses receive the view, holder, adapter, bound data and bundle, and decide the click's
     * return value.
     */
    public abstract boolean handleClickType3(View v, AbstractCardModel.ViewHolder viewHolder, ICardAdapter adapter, EventData data, Bundle bundle);

    public abstract boolean handleClickType10(View v, AbstractCardModel.ViewHolder viewHolder, ICardAdapter adapter, EventData data, Bundle bundle);

    public abstract boolean handleClickType14(View v, AbstractCardModel.ViewHolder viewHolder, ICardAdapter adapter, EventData data, Bundle bundle);

    public abstract boolean handleClickType17(View v, AbstractCardModel.ViewHolder viewHolder, ICardAdapter adapter, EventData data, Bundle bundle);

    protected abstract boolean handleClickType27(View v, AbstractCardModel.ViewHolder viewHolder, ICardAdapter adapter, EventData data, Bundle bundle);

    public abstract boolean handleClickType67(View v, AbstractCardModel.ViewHolder viewHolder, ICardAdapter adapter, EventData data, Bundle bundle);

    protected abstract boolean handleClickType69(View v, AbstractCardModel.ViewHolder viewHolder, ICardAdapter adapter, EventData data, Bundle bundle);

    public abstract boolean handleClickType134(View v, AbstractCardModel.ViewHolder viewHolder, ICardAdapter adapter, EventData data, Bundle bundle);

    protected abstract boolean handleClickType135(View v, AbstractCardModel.ViewHolder viewHolder, ICardAdapter adapter, EventData data, Bundle bundle);

    /**
     * Reached only from onClick when the event type is not positive and the bound data is an _AD.
     */
    public abstract boolean handleClickAD(View v, AbstractCardModel.ViewHolder viewHolder, ICardAdapter adapter, EventData data, Bundle bundle);

    protected abstract boolean handleClickType138(View v, AbstractCardModel.ViewHolder viewHolder, ICardAdapter adapter, EventData data, Bundle bundle);

    protected abstract boolean handleClickType409(View v, AbstractCardModel.ViewHolder viewHolder, ICardAdapter adapter, EventData data, Bundle bundle);

    public CardEventInterface(Context context) {
        super(context);
    }

}
