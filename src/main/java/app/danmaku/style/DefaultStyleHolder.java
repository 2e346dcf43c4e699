/*
 * Builds the default StyleBean on the first request and returns that same cached instance on every
 * later call.
 */
package app.danmaku.style;

import com.velreren.video.iv.danmaku.config.bean.StyleBean;

public class DefaultStyleHolder {

    private static StyleBean bean;

    public static StyleBean getDefaultStyle() {
        if (bean == null) {
            bean = StyleBean.buildDefaultBean();
        }
        return bean;
    }
}
