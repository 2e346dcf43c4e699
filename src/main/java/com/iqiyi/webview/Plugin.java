package com.iqiyi.webview;

/**
 * Base of the native plugins a web page's script calls through the bridge. A plugin names itself
 * with {@link com.iqiyi.webview.annotation.WebViewPlugin}; its methods that the script may call
 * carry {@link com.iqiyi.webview.annotation.PluginMethod} and take a {@link PluginCall}.
 */
public class Plugin {

    private PluginConfig config = new PluginConfig(null);

    /** The configuration the bridge gave this plugin (empty when it gave none). */
    public PluginConfig getConfig() {
        return config;
    }

    public void setConfig(PluginConfig config) {
        this.config = config != null ? config : new PluginConfig(null);
    }
}
