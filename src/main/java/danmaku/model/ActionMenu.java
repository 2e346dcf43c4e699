package danmaku.model;

/**
 * The actions a system item offers when it is tapped (kind 11 items may carry one).
 */
public class ActionMenu {
}
