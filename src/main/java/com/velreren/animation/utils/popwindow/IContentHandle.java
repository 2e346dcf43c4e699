/*
 * Callback handed a popup's content view once it exists.
 */
package com.velreren.animation.utils.popwindow;

import android.view.View;

public interface IContentHandle{
    void onViewCreated(View contentView);
}
