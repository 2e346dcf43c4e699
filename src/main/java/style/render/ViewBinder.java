package style.render;

/**
 * Binds render parameters onto a value of type V.
 */
public interface ViewBinder<V> {

    public void bind(V v, RenderParams baseStyleRender);

}
