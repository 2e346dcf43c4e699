package rotateview;

/**
 * The rotation controller's state as its settings (see RotateConfig).
 */
public class RotateState extends RotateConfig {
}
