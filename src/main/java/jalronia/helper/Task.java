/*
 * Single-method callback interface: run takes no arguments and returns nothing.
 */
package jalronia.helper;

public interface Task {
    void run();
}
