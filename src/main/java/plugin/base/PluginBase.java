/*
 * Empty abstract base type with no members of its own.
 */
package plugin.base;

public abstract class PluginBase {
}
