/*
 * Four bar-visibility choices: hide status, hide navigation, hide both, or show.
 */
package app.statusbar;

public enum WindowFlag {
    FLAG_HIDE_STATUS_BAR,
    FLAG_HIDE_NAVIGATION_BAR,
    FLAG_HIDE_BAR,
    FLAG_SHOW_BAR
}
