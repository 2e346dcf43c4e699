/*
 * An empty base class that ActivityRouteRuleBuilder extends. It declares no members.
 */
package app.router.activity;

public class RouteRuleBuilder
{
}
