package rotateview;

/**
 * The settings a rotation controller works with; its one kind here is RotateState, which the
 * controller makes when it starts and reads nothing from.
 */
public class RotateConfig {
}
