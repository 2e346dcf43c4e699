/*
 * Three boolean hooks: back to home, init player, init home.
 */
package player.module;

public interface HomeNavigator {

    boolean backToHome();

    boolean initPlayer();

    boolean initHome();
}
