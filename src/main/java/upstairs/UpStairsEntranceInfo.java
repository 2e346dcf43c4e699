package upstairs;

/** The entrance a host asks the player module to load "up stairs" info into; this player loads none. */
public class UpStairsEntranceInfo {
}
