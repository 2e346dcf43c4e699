package org.velreren.android.video.ui.account.lite.info.page.dialog;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

/** The dialog that asks for the missing avatar: the nickname and avatar dialog (LiteEditInfoUINew). */
public class LiteSingeAvatarUI {

    public static void show(FragmentActivity activity, @Nullable String avatarUrl) {
        LiteEditInfoUINew.show(activity, avatarUrl);
    }
}
