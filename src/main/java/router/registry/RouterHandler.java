package router.registry;

import android.content.Context;
import android.os.Bundle;

import org.velreren.video.router.registry.RegistryBean;

/**
 * Route handler contract: canHandle decides on a RegistryBean, and handle receives it with
 * context, path and extras.
 */
public interface RouterHandler {
    boolean canHandle(RegistryBean bean);
    void handle(Context context, RegistryBean bean, String path, Bundle bundle);
}
