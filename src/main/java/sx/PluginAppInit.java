package sx;

import android.content.Context;

/** The player set up inside a plugin: it runs on the plugin's context when one is given. */
public class PluginAppInit extends BaselineAppInit {
    public PluginAppInit(AppInitConfig config) {
        super(config);
    }

    @Override
    protected void initContext(Context context, Context pluginContext) {
        super.initContext(context, pluginContext);
        if (pluginContext != null) {
            mContext = pluginContext;
        }
    }

    @Override
    public boolean isPlugin() {
        return true;
    }
}
