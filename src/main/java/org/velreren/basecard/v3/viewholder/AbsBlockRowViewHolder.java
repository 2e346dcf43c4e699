/*
 * Drives a row view holder made of several block view holders found on the item view's tag. It
 * fans out adapter setup, recycling, system broadcast registration and event bus registration to
 * each child, then applies them to the row itself. It also loads images into view backgrounds,
 * optionally masked with a colour or downscaled and blurred.
 */
package org.velreren.basecard.v3.viewholder;

import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.velreren.baselib.utils.bitmap.BitmapUtils;

import java.util.List;

import org.velreren.basecard.common.callback.ResultCallback;
import org.velreren.basecard.common.channel.broadcast.ICardBroadcastReceiver;
import org.velreren.basecard.common.channel.broadcast.ICardSystemBroadcastRegister;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ImageLoader2;
import org.velreren.basecard.common.statics.CardBroadcastManager;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.eventbus.ICardEventBusRegister;
import org.velreren.basecard.v3.utils.ViewTagUtils;

/**
 * 组合RowViewHolder，由多个blockViewHolder组成
 */

public class AbsBlockRowViewHolder extends RowViewHolder {

    /**
     * Never called: the empty event is never posted. EventBus refuses a subscriber class that
     * has no subscriber method, and its indexes name this handler for this class.
     */
    @org.greenrobot.eventbus.Subscribe
    public void handleImpossibleUseEmptyMessage(org.velreren.eventbus.QYBaseCardV3EmptyMessageEvent event) {
    }
    /**
     * Set once from the item view's tag in the constructor; null or empty when the row has no
     * blocks.
     */
    protected List<BlockViewHolder> blockViewHolders;

    public AbsBlockRowViewHolder(View itemView) {
        super(itemView);
        blockViewHolders = ViewTagUtils.getBlockHolderListTag(itemView);
        if (!CollectionUtils.isNullOrEmpty(blockViewHolders)) {
            for (BlockViewHolder blockViewHolder : blockViewHolders) {
                // Linking each block back to this row before any binding lets blocks reach their
                // parent holder.
                blockViewHolder.setParentHolder(this);
            }
        }
    }

    public List<BlockViewHolder> getBlockViewHolders() {
        return blockViewHolders;
    }

    @Override
    public View getDisplayMeasureSampleView() {
        if (!CollectionUtils.isNullOrEmpty(blockViewHolders))
            for (BlockViewHolder itemVH : blockViewHolders) {
                // The first block whose model asks to be the measure sample supplies the view; the
                // row's own view is used only when no block qualifies.
                if (itemVH != null && itemVH.blockModel != null && itemVH.blockModel.displayMeasureSample()) {
                    return itemVH.getDisplayMeasureSampleView();
                }
            }
        return super.getDisplayMeasureSampleView();
    }

    @Override
    public boolean isRegisterCardSystemBroadcast() {
        if (!CollectionUtils.isNullOrEmpty(blockViewHolders)) {
            for (BlockViewHolder blockViewHolder : blockViewHolders) {
                if (blockViewHolder.isRegisterCardSystemBroadcast())
                    return true;
            }
        }
        // With no qualifying block, the row itself counts only when it implements both the
        // register and receiver interfaces.
        return (this instanceof ICardSystemBroadcastRegister) && (this instanceof ICardBroadcastReceiver);
    }

    /**
     * A maskColor of -1 means no mask; image failures are ignored and leave the background
     * unchanged.
     */
    public void loadBackground(final View view, String url, boolean blur, final int maskColor) {
        if (!blur) {
            ImageLoader2.getInstance().loadImage(view.getContext(), url, new ResultCallback<Bitmap>() {
                @Override
                public void onResult(Exception error, Bitmap bitmap) {
                    if (bitmap != null) {
                        view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), bitmap));
                    }
                }
            }, new ImageLoader2.BitmapConverter() {
                @Override
                public Bitmap convert(byte[] asset) {
                    Bitmap bitmap = super.convert(asset);
                    // The decoded bitmap is copied into a mutable ARGB_8888 bitmap before the mask
                    // is painted onto it.
                    if (bitmap != null && maskColor != -1) {
                        bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                        BitmapUtils.applyMaskColor(bitmap, maskColor);
                    }
                    return bitmap;
                }
            });
        } else {
            ImageLoader2.getInstance().loadImage(view.getContext(), url, new ResultCallback<Bitmap>() {
                @Override
                public void onResult(Exception error, Bitmap bitmap) {
                    if (bitmap != null) {
                        view.setBackgroundDrawable(new BitmapDrawable(view.getContext().getResources(), bitmap));
                    }

                }
            }, new ImageLoader2.Converter<Bitmap>() {
                @Override
                public Bitmap convert(byte[] asset) {
                    Bitmap bitmap = ImageLoader2.decodeBitmap(CardContext.getContext(), asset);
                    if (bitmap != null) {
                        // Scaling down to a tenth first makes the radius-20 blur cheaper and
                        // stronger: a 1000x600 image is blurred at 100x60.
                        bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 10, bitmap.getHeight() / 10, false);
                        bitmap = BitmapUtils.fastBlur(bitmap,20);
                        if (maskColor != -1) {
                            BitmapUtils.applyMaskColor(bitmap, maskColor);
                        }
                    }
                    return bitmap;
                }
            });
        }

    }

    @Override
    public void onViewRecycled() {
        List<BlockViewHolder> list = getBlockViewHolders();
        if (list != null && list.size() > 0) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                list.get(i).onViewRecycled();
            }
        }
    }

    /**
     * Block receivers are registered before the row's own. A holder is skipped when it returns no
     * filters.
     */
    public void registerCardSystemBroadcast(CardBroadcastManager broadcastManager) {
        if (broadcastManager == null) return;
        if (!CollectionUtils.isNullOrEmpty(blockViewHolders)) {
            for (BlockViewHolder blockViewHolder : blockViewHolders) {
                if (blockViewHolder.isRegisterCardSystemBroadcast()) {
                    // These casts assume a block reports true only when it implements both
                    // broadcast interfaces; otherwise they throw ClassCastException.
                    IntentFilter[] filters = ((ICardSystemBroadcastRegister) blockViewHolder).createSystemBroadcastFilters();
                    if (!CollectionUtils.isArrayNullOrEmpty(filters))
                        broadcastManager.registerSystemReceiver((ICardBroadcastReceiver) blockViewHolder, filters);
                }
            }
        }
        if ((this instanceof ICardSystemBroadcastRegister) && (this instanceof ICardBroadcastReceiver)) {
            IntentFilter[] filters = ((ICardSystemBroadcastRegister) this).createSystemBroadcastFilters();
            if (!CollectionUtils.isArrayNullOrEmpty(filters))
                broadcastManager.registerSystemReceiver((ICardBroadcastReceiver) this, filters);
        }

    }

    /**
     * Each block decides for itself whether it subscribes, and the row registers itself last only
     * if it also wants events.
     */
    public void registerEventBus(ICardEventBusRegister register) {
        if (register == null) return;
        if (!CollectionUtils.isNullOrEmpty(blockViewHolders)) {
            for (BlockViewHolder blockViewHolder : blockViewHolders) {
                if (blockViewHolder.shouldRegisterCardEventBus()) {
                    register.register(blockViewHolder);
                }
            }
        }
        if (shouldRegisterCardEventBus()) {
            register.register(this);
        }

    }

    @Override
    public void setAdapter(ICardAdapter cardAdapter) {
        // Blocks get the same adapter as the row, so a block event reaches the adapter the row is
        // bound to.
        super.setAdapter(cardAdapter);
        if (!CollectionUtils.isNullOrEmpty(blockViewHolders)) {
            for (BlockViewHolder blockViewHolder : blockViewHolders) {
                blockViewHolder.setAdapter(cardAdapter);
            }
        }
    }

    public void setViewBackground(final View view, String url) {
        ImageLoader2.getInstance().loadImage(view.getContext(), url, new ResultCallback<Bitmap>() {
            @Override
            public void onResult(Exception error, Bitmap bitmap) {
                if (bitmap != null) {
                    view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), bitmap));
                }
            }
        }, ImageLoader2.BITMAP_CONVERTER);
    }
}
