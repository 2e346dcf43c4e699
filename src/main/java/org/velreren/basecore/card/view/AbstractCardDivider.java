/*
 * Base class for card models that draw a divider line. The constructor keeps the Divider, takes
 * its owner as the base card when that owner is a BaseCard, and caches the subclass's default
 * color once. At bind time the owning card's style color takes priority over that default. An
 * ImageView root gets a ColorDrawable as its image; any other root gets a background color.
 */
package org.velreren.basecore.card.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.BaseCard;
import org.velreren.basecore.card.model.Card;
import com.velreren.video.speaker.galroto.v2.bean.Divider;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public abstract class AbstractCardDivider<VH extends org.velreren.basecore.card.view.AbstractCardModel.ViewHolder>
		extends AbstractCardModel<VH> {

    /**
     * Set once in the constructor from initDefaultBackgroundColor. A value of 0 means there is no
     * default, so bindViewData leaves the root view untouched when no card style applies.
     */
    protected int mDefaultBackColor = 0;
	public Divider mDivider;

	public AbstractCardDivider(Divider divider, CardModelHolder cardModelRuler) {
		// Null statistics go to the super constructor, so a divider carries no statistics of its
		// own.
		super(null, cardModelRuler);

		mDivider = divider;

		if (mDivider != null && mDivider.owner instanceof BaseCard) {
			mBaseCard = (BaseCard) mDivider.owner;
		}

		// This runs inside the constructor, so an override executes before the subclass's own
		// field initializers and must not read them.
		mDefaultBackColor = initDefaultBackgroundColor();
	}

	@Override
	protected void initEventData() {

	}

	@Override
    public void onRemove() {

	}

	@Override
	protected void initEventExtra() {

	}

	@Override
	public void bindViewData(Context context, VH holder,
            ResourcesToolForPlugin resourceTool, IDependenceHandler rta) {
		// 自己卡片分割线颜色
	    // 判断是否实例为Card
		if (mBaseCard instanceof Card) {
			Card card = (Card) mBaseCard;

			// The style branch is taken when a color is set or transparency is flagged. With
			// divider_transparent set and a color of 0, the view gets color 0, which is fully
			// transparent. The return then skips the default color.
			if (card.style != null && (card.style.divider_color != 0 ||
                    card.style.divider_transparent) && holder.mRootView != null) {

                // 支持背景图的分割线颜色，如果是图片则设置image色
				if (holder.mRootView instanceof ImageView) {
					((ImageView) holder.mRootView)
							.setImageDrawable(new ColorDrawable(
                                    card.style.divider_color));
				} else {
					holder.mRootView.setBackgroundColor(card.style.divider_color);
				}

				return;
			}
		}

		if (holder.mRootView != null && mDefaultBackColor != 0) {
            // 支持背景图的分割线默认颜色
		    if (holder.mRootView instanceof ImageView) {
                ((ImageView) holder.mRootView).setImageDrawable(new ColorDrawable(mDefaultBackColor));
            } else {
                holder.mRootView.setBackgroundColor(mDefaultBackColor);
		    }
		}

	}

    /**
     * Subclasses override this to supply a fallback color. Returning 0 disables the fallback.
     */
    protected int initDefaultBackgroundColor() {
        return 0;
    }

}
