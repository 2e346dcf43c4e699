/*
 * Singleton holding a fixed set of levels, each with a name suffix and a parent level. The base
 * level is LEVEL_0, which has no parent.
 */
package resolution;

public final class LevelHolder {

    public static final LevelHolder INSTANCE = new LevelHolder();

    private LevelHolder() {
    }

    public final LevelHolder.Level2 getBaseLevel() {
        return LevelHolder.Level2.LEVEL_0;
    }

    public enum Level2 {
        LEVEL_0("", null),
        LEVEL_1("_l", LEVEL_0),
        LEVEL_2("_xl", LEVEL_1),
        LEVEL_3("_xxl", LEVEL_2),
        LEVEL_4("_xxxl", LEVEL_2);

        private final String suffix;
        private final LevelHolder.Level2 parent;

        Level2(String suffix, Level2 parent) {
            this.suffix = suffix;
            this.parent = parent;
        }
    }
}
