package db;

import android.content.Context;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;

import widget.Widget;

/**
 * The widget of a leaf node (image, label, button or Lottie image). Only a Lottie image plays, so
 * only it has something to pause.
 */
public class BasicWidget extends Widget {

    public BasicWidget(Context context) {
        super(context);
    }

    @Override
    public void pause() {
        View view = getView();
        if (view instanceof LottieAnimationView) {
            ((LottieAnimationView) view).pauseAnimation();
        }
    }
}
