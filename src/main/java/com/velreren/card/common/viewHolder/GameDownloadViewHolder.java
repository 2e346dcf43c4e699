package com.velreren.card.common.viewHolder;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * Holder of a card with download buttons of apps: when an app is installed, replaced or removed,
 * the card is bound again for that app's package.
 */
public abstract class GameDownloadViewHolder extends AbstractCardModel.ViewHolder {

    /**
     * @param downloadCount how many download buttons the card shows
     */
    public GameDownloadViewHolder(View view, ResourcesToolForPlugin resourcesTool, int downloadCount) {
        super(view, resourcesTool);
    }

    /** Binds the card again when it shows the app of the package. */
    public abstract void reBindModel(Context context, AbstractCardModel cardModel, ResourcesToolForPlugin resourcesTool,
                                     IDependenceHandler dependence, String packageName);

    @Override
    public IntentFilter[] createSystemBroadcastFilters() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        return new IntentFilter[]{filter};
    }

    @Override
    public void onReceive(Context context, AbstractCardModel cardModel, String action, Intent intent,
                          ResourcesToolForPlugin resourcesTool, IDependenceHandler dependence) {
        super.onReceive(context, cardModel, action, intent, resourcesTool, dependence);
        String packageName = intent != null && intent.getData() != null ? intent.getData().getSchemeSpecificPart() : null;
        if (packageName != null) {
            reBindModel(context, cardModel, resourcesTool, dependence, packageName);
        }
    }
}
