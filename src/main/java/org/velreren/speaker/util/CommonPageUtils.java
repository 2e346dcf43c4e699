/*
 * Binds a named page to the voice command router and the pingback collector when the page is
 * shown, and undoes both when it is hidden. Both methods look up the router's active instance id
 * when they are called, so the same instance must be active for hidePage to remove the controller.
 */
package org.velreren.speaker.util;

import java.util.ArrayList;
import java.util.List;

import app.stats2.PingbackCollector;
import player.module.StartCallback;
import player.module.VoiceCommandRouter;

/**
 * 注册并伴随引擎页面，主要用在进入某个页面的时候，对内容和命令词的处理
 */
public class CommonPageUtils {

    public static void showPage(String pageName, StartCallback callback) {

        long instanceId = VoiceCommandRouter.instance.getActiveInstanceId();
        VoiceCommandRouter.instance.registerController(instanceId, pageName, callback);

        List<String> itemArr = new ArrayList<String>();
        itemArr.add(pageName);
        // The page name becomes the only command word collected under the shared CommonPage group.
        PingbackCollector.collectCommands("CommonPage", itemArr);
        PingbackCollector.registerPage("CommonPage");

    }

    public static void hidePage(String pageName) {

        PingbackCollector.removeItems("CommonPage", pageName);
        PingbackCollector.registerPage("CommonPage");

        long instanceId = VoiceCommandRouter.instance.getActiveInstanceId();
        VoiceCommandRouter.instance.unregisterController(instanceId, pageName);

    }
}
