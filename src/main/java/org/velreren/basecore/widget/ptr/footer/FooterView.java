package org.velreren.basecore.widget.ptr.footer;

import android.content.Context;
import android.util.AttributeSet;

import com.velreren.video.speaker.home.card.VoiceFooterView;

/**
 * The pull-to-refresh layouts' default footer: the app's footer (spinner and hint) under this name.
 */
public class FooterView extends VoiceFooterView {

    public FooterView(Context context) {
        super(context);
    }

    public FooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FooterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
