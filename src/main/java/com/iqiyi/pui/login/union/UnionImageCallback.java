package com.iqiyi.pui.login.union;

import android.widget.ImageView;

/** Clicks on a quick-login account row: its delete icon, and the row itself. */
public interface UnionImageCallback {
    void loadImage(String uid, ImageView deleteIcon);

    void bindValue(String token, String uid);
}
