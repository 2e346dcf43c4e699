package buy.view;

/**
 * The VIP trial / buy tips presenter, as its layer views see it.
 */
public interface TipsController {
}
