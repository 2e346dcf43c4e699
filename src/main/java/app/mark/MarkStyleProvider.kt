/*
 * Exposes one shared MarkStyleProvider: the companion's provider getter creates the private
 * default implementation on first read and returns that cached instance afterwards.
 */
package app.mark

interface MarkStyleProvider {
    companion object ProviderHolder {
        private var cachedProvider: MarkStyleProvider? = null

        // Lazily creates the default provider on first access.
        val provider: MarkStyleProvider
            get() {
                if (cachedProvider == null) {
                    cachedProvider = DefaultMarkStyleProvider()
                }
                return cachedProvider!!
            }

        private class DefaultMarkStyleProvider : MarkStyleProvider {
        }
    }
}
