/*
 * Contract every native widget meets: expose its view, index and id, attach and detach, take size,
 * configuration and JSON prop updates, and follow the lifecycle.
 */
package app.talneno;

import android.content.res.Configuration;
import android.view.View;

import org.json.JSONObject;

/**
 * Native视图组件的上层基类
 */
public interface TalneNo {

    View getNativeView();

    int getWidgetIndex();

    String getViewId();

    void attach();

    void detach();

    void onSizeChanged(int w, int h);

    void onConfigurationChanged(Configuration newConfig);

    void updateProps(JSONObject props);

    void onResume();

    void onPause();

    void onDestroy();
}
