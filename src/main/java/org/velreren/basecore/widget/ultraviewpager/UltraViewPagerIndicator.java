package org.velreren.basecore.widget.ultraviewpager;

import android.content.Context;
import android.view.View;

public class UltraViewPagerIndicator extends View {
    public UltraViewPagerIndicator(Context context) {
        super(context);
    }
}
