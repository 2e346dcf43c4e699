/*
 * Runnable posted after a personal-mask toggle; it enables the panel's apply button only while
 * hasChanges() reports a difference from the defaults.
 */
package app.video;

class Refresher implements Runnable {
    final DanmakuSettingPanel panel;

    Refresher(DanmakuSettingPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        panel.applyButton.setEnabled(panel.hasChanges());
    }
}
