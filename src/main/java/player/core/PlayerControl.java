package player.core;

/** A part of the player screen that follows the activity's lifecycle. */
public interface PlayerControl {

    void onActivityCreate();

    void onActivityStart();

    void onActivityResume();

    void onActivityPause();

    void onActivityStop();

    void onActivityDestroy();
}
