/*
 * Empty abstract base, so concrete tasks implement all three PlayerTask methods themselves.
 */
package core.task;

public abstract class PlayerTaskBase implements PlayerTask {



}
