/*
 * Empty subclass of Lifecycle_Activity; only its runtime type tells it apart.
 */
package app.lifecycle;

import org.velreren.video.module.events.Lifecycle_Activity;

public class LifecycleActivityConfigurationChanged extends Lifecycle_Activity {
}
