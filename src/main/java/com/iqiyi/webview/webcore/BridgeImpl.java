package com.iqiyi.webview.webcore;

import android.app.Activity;

import com.iqiyi.webview.Plugin;

import java.util.ArrayList;
import java.util.List;

/** The script bridge of a web panel, made with its Builder for the panel's activity. */
public class BridgeImpl {

    public static class Builder {
        private final Activity activity;
        private final List<Plugin> pluginInstances = new ArrayList<>();

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /** For a panel shown in a fragment: the bridge belongs to the fragment's activity. */
        public Builder(androidx.fragment.app.Fragment fragment) {
            this(fragment.getActivity());
        }

        public Activity getActivity() {
            return activity;
        }

        /** Adds a plugin that the panel's script can call. */
        public Builder addPluginInstance(Plugin plugin) {
            if (plugin != null) {
                pluginInstances.add(plugin);
            }
            return this;
        }

        /** The plugins added, in order. */
        public List<Plugin> getPluginInstances() {
            return pluginInstances;
        }
    }
}
