package platform

import compat.VersionGatedFactory

/**
 * The platform helpers this runtime uses, picked once: the factory that checks the SDK level
 * itself and falls back to the older helpers below it.
 */
object PlatformSupport {
    @JvmField
    val implementations: ThrowableSuppressionHelper = VersionGatedFactory()
}
