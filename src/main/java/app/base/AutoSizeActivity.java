/*
 * Base FragmentActivity that plugs into AndroidAutoSize through CustomAdapt and scales layouts
 * against screen width, with the design size taken from ScreenUtils2. It calls
 * ImmersiveUtil.makeImmersive once the activity is created.
 */
package app.base;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import me.jessyan.autosize.AutoSize;
import me.jessyan.autosize.internal.CustomAdapt;

import org.velreren.speaker.util.ImmersiveUtil;
import org.velreren.speaker.util.ScreenUtils2;

public class AutoSizeActivity extends FragmentActivity implements CustomAdapt {

    @Override
    public boolean isBaseOnWidth() {
        return true;
    }

    @Override
    public float getSizeInDp() {
        return ScreenUtils2.getSizeInDp(isBaseOnWidth());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Recomputes density from isBaseOnWidth and getSizeInDp before super handles the new
        // configuration.
        AutoSize.autoConvertDensityOfCustomAdapt(this, this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersiveUtil.makeImmersive(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
}
