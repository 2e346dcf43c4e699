/*
 * Provides one shared TypedInfo constant, UNKNOWN, whose getType returns 103.
 */
package player.info;

/**
 * Fallback information
 */
public class FallbackInfo {
    public static final TypedInfo UNKNOWN = new TypedInfo() {
        @Override
        public int getType() {
            return 103;
        }
    };
}
