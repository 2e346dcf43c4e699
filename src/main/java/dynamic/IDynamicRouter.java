package dynamic;

/**
 * A router that takes its routes from the server; the app router uses it when one is set.
 */
public interface IDynamicRouter {
}
