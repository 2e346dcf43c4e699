package webutil;

/** The web container's dp-to-pixel helper: the app's own DensityUtils under the name the web code uses. */
public class DensityUtils extends io.DensityUtils {
}
