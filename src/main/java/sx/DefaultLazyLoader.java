package sx;

/** The lazy loader used until the host sets one: everything is set up at init. */
public class DefaultLazyLoader implements LazyLoader {
    @Override
    public boolean isNeedLoad() {
        return false;
    }

    @Override
    public void load() {
    }
}
