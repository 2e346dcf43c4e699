package com.velreren.card.common.tool;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.TextView;

import com.velreren.card.common.viewHolder.GameDownloadViewHolder;

import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * Binds the download button of an app on a card: its text, whether the app is installed
 * (the button is then selected) and its click.
 */
public final class GameDownloadTool {

    private GameDownloadTool() {
    }

    public static void bindDownloadBtn(Context context, TextView button, GameDownloadViewHolder holder,
                                       ResourcesToolForPlugin resourcesTool, String btnText, String packageName,
                                       IDependenceHandler dependence, EventData clickData, int position) {
        if (button == null) {
            return;
        }
        button.setText(btnText);
        button.setSelected(isInstalled(context, packageName));
        if (holder != null && clickData != null) {
            holder.bindClickData(button, clickData, position);
        }
    }

    private static boolean isInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
