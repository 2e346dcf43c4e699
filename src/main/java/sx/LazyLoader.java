package sx;

/** Loads player parts that are set up only when first needed; the host may hand in its own. */
public interface LazyLoader {
    boolean isNeedLoad();

    void load();
}
