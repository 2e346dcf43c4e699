package qimocore;

/** A lock object guarding the cast service's state. */
public final class StateHolder {
}
